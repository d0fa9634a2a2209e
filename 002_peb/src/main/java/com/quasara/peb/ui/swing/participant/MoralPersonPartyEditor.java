/*
 * Builds a form for a moral-person party: four named text attributes without undo, then a nested
 * address editor for its party address that shares the same editor context, followed by labelling
 * and validation.
 */
package com.quasara.peb.ui.swing.participant;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.participant.MoralPersonParty;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class MoralPersonPartyEditor extends AttributeEditor<MoralPersonParty> {

	public MoralPersonPartyEditor(MoralPersonParty MoralPersonParty, EditorContext... context) {
		super(MoralPersonParty, context);
		initialize();
	}

	@Override
	protected void initialize() {
		addGuiAttribute(entity, "name", this, noUndo);
		addGuiAttribute(entity, "phone", this, noUndo);
		addGuiAttribute(entity, "fax", this, noUndo);
		addGuiAttribute(entity, "email", this, noUndo);

		// The address editor gets the same context varargs, so both editors work in one editing
		// context.
		addGui(new PartyAddressEditor(entity.getPartyAddress(), context),this, nullInsets);
		labelizeAttribute(this);
		commonValidation();
	}
}
