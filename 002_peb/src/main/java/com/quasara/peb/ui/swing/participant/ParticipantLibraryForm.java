/*
 * Holds an attribute-editor field and a private method that opens a CRUD form around a
 * moral-person editor built on a new, empty MoralPersonParty.
 */
package com.quasara.peb.ui.swing.participant;

import com.quasara.peb.model.libraries.participant.MoralPersonParty;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.elementattribute.editor.CrudForm;

public class ParticipantLibraryForm {

	AttributeEditor attributeEditor;

	//TODO for test Purpose
	private void test(){
		new CrudForm(new MoralPersonPartyEditor(new MoralPersonParty()));
	}

}
