/*
 * Connects a participant editor to the library database toolbar, moving participant data between
 * the edited entity and the library. Import lets the user pick a library participant. In the
 * project library context it is copied straight into the entity. Otherwise it is copied in and
 * then exported to the project library under its reference name. Every import and export writes
 * through DBToolbarServices into the shared entity, then refreshes the editor and the
 * reference-name field.
 */
package com.quasara.peb.ui.swing.participant;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.library.LibrarySelectionForm;
import com.quasara.peb.ui.swing.paroi.AbstractDbToolbarPanel;
import com.quasara.peb.ui.swing.participant.participanteditor.ParticipantEditor;

import java.awt.event.ActionListener;

public class DbToolbarParticipantPanel extends AbstractDbToolbarPanel<Participant> {

	private ParticipantEditor editor;

	public DbToolbarParticipantPanel(ParticipantEditor editor, EditorContext source) {
		super(source);
		this.editor = editor;
		// The entity is the editor's own object, so imports below change what the editor shows
		// directly; it is set before initialize() runs.
		entity = editor.getEntity();
		initialize();
	}

	@Override
	protected ActionListener initExportActionListener() {
		return e -> exportActionListenerInit("DbToolbar.ExportParticipant.ChooseName");
	}

	@Override
	protected ActionListener initImportActionListener() {
		return e -> {
			// A null result means the user picked nothing, and the action then does nothing.
			Participant participant = LibrarySelectionForm.showSelectionFormParticipant(Participant.class, context);

			if (participant != null) {
				if(DatabaseServices.getInstance().isProjectLibraryContext()) {
					importElement(participant);
				}else{
					// The export name falls back to toString() when the participant has no
					// reference or no reference name.
					String nameField = participant.getReference() != null && participant.getReference().getReferenceName() != null ?
							participant.getReference().getReferenceName() : participant.toString();
					exportElement(nameField, true, participant);
				}
			}
		};
	}

	@Override
	protected void importElement(Participant participant) {
		// The selection is resolved through library services first, so the entity receives the
		// element as the library returns it.
		Participant fromDB = ServicesFacade.getInstance().getLibraryServices().getElement(participant);
		DBToolbarServices.importFromDB(entity, fromDB);
		editor.setEntity(entity);
		setReferenceNameField();
		editor.refreshAttributes();
		editor.updateAttrVisibility();
		// Unlike importElementFromDatabase, this path also resets the editor's entity and runs
		// validation.
		editor.commonValidation();
	}

	@Override
	protected void importElementFromDatabase(Participant fromDB ){
		DBToolbarServices.importFromDB(entity, fromDB);
		editor.updateAttrVisibility();
		editor.refreshAttributes();
		setReferenceNameField();
	}

	@Override
	protected void exportEntityToDatabase(String elementName) {
		DBToolbarServices.exportToDB(entity, elementName);
	}

	@Override
	protected void exportElement(String nameField,boolean projectLibrary, Participant copyFromDb) {
		if(copyFromDb != null){
			DatabaseServices.getInstance().switchLibraryContext(false);
			Participant fromDB = ServicesFacade.getInstance().getLibraryServices().getElement(copyFromDb);
			importElementFromDatabase(fromDB);
		}

		DatabaseServices.getInstance().switchLibraryContext(projectLibrary);
		exportEntityToDatabase(nameField);

		editor.refreshAttributes();
		setReferenceNameField();
		GuiContext.instance().getLibraryController().displayResult();
	}

	@Override
	public void setReferenceNameField(){
		// The sync status is updated only when a reference name exists; otherwise the field is
		// just cleared.
		if(entity.getReference() != null && entity.getReference().getReferenceName() != null) {
			referenceNameField.setText(entity.getReference().getReferenceName());
			updateSyncStatus();
		} else {
			referenceNameField.setText("");
		}
	}
}
