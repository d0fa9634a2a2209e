/*
 * Edits a participant contact's family name, given name and telephone in a titled panel. The
 * entity name is hidden, and each field is added with the noUndo option.
 */
package com.quasara.peb.ui.swing.participant.participanteditor;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.administrative.ParticipantContact;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.util.Messages;

import javax.swing.BorderFactory;

public class PersonneContactEditor extends AttributeEditor<ParticipantContact> {

	public PersonneContactEditor(ParticipantContact entity, EditorContext... contexts) {
		super(entity, contexts);
		// The name is hidden before initialize adds the fields.
		setNameVisible(false);
		initialize();
	}

	private boolean modeEdition = false;

	@Override
	protected void initialize() {
		setBorder(BorderFactory.createTitledBorder(Messages.getString("Administrative.Document.PersonneContact")));
		addGuiAttribute(entity, "participantContactFamilyName", noUndo);
		addGuiAttribute(entity, "participantContactGivenName", noUndo);
		addGuiAttribute(entity, "participantContactTelephone", noUndo);
		// Labels and validation are applied after the three fields exist.
		labelizeAttribute();
		commonValidation();

	}
}
