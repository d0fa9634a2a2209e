/*
 * Builds an editor panel for a person party: fields for name, firstname, phone, fax and email
 * bound to the entity, then a nested address editor, then labels and common validation. The
 * constructor calls initialize after the superclass has stored the entity and contexts.
 */
package com.quasara.peb.ui.swing.participant;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.participant.PersonParty;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class PersonPartyEditor extends AttributeEditor<PersonParty> {

    public PersonPartyEditor(PersonParty personParty, EditorContext... contexts) {
        super(personParty, contexts);
        initialize();
    }

    @Override
    protected void initialize() {
        // add the GUI attributes
        addGuiAttribute(entity, "name", this, noUndo);
        addGuiAttribute(entity, "firstname", this, noUndo);
        addGuiAttribute(entity, "phone", this, noUndo);
        addGuiAttribute(entity, "fax", this, noUndo);
        addGuiAttribute(entity, "email", this, noUndo);

        addGui(new PartyAddressEditor(entity.getPartyAddress(), context), this, nullInsets);

        // arrange this panel
        labelizeAttribute(this);

        commonValidation();
    }

}
