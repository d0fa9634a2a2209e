/*
 * Builds a form for a party address: six named text attributes from street to country, all without
 * undo, then labels them and runs the shared validation.
 */
package com.quasara.peb.ui.swing.participant;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.participant.PartyAddress;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class PartyAddressEditor extends AttributeEditor<PartyAddress> {

    public PartyAddressEditor(PartyAddress partyAddress, EditorContext... context) {
        super(partyAddress, context);
        initialize();
    }

    @Override protected void initialize() {
        addGuiAttribute(entity, "street", this, noUndo);
        addGuiAttribute(entity, "number", this, noUndo);
        addGuiAttribute(entity, "box", this, noUndo);
        addGuiAttribute(entity, "postalCode", this, noUndo);
        addGuiAttribute(entity, "town", this, noUndo);
        addGuiAttribute(entity, "country", this, noUndo);

        // Labels and validation run after every attribute has been added, so they cover all six
        // fields.
        labelizeAttribute(this);
        commonValidation();
    }
}
