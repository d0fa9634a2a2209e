/*
 * Database toolbar for an airtightness measurement editor, moving the editor's entity to and from
 * element libraries. The constructor takes the entity and the editor from the passed editor before
 * initialize runs. The import and export handlers go through the shared DatabaseServices library
 * context, so each library read or write depends on which context was switched on last. After any
 * copy into the entity, the editor's attributes and the reference name field are refreshed so the
 * form shows the new values.
 */
package com.quasara.peb.ui.swing.elementattribute.editor;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.library.LibrarySelectionForm;
import com.quasara.peb.ui.swing.paroi.AbstractDbToolbarPanel;

import java.awt.event.ActionListener;

public class DbToolbarAirtightnessMeasurePanel extends AbstractDbToolbarPanel<AirtightnessMeasureComponent> {

	public DbToolbarAirtightnessMeasurePanel(AirtightnessMeasureEditor airtightnessMeasureEditor, EditorContext context) {
		super(context);
		this.entity = airtightnessMeasureEditor.getEntity();
		this.context = context;
		this.editor = airtightnessMeasureEditor;
		initialize();
	}

	@Override
	protected ActionListener initExportActionListener() {
		return e -> exportActionListenerInit("LibraryElement.AirtightnessMeasurements");
	}

	@Override
	protected ActionListener initImportActionListener() {
		// When the library is in project context, the chosen element is copied straight into the
		// entity. Otherwise it is copied and then saved to the project library under its own
		// reference name. A cancelled selection returns null and does nothing.
		return e -> {
			AirtightnessMeasureComponent airtightnessMeasureComponent = LibrarySelectionForm.showSelectionForm(AirtightnessMeasureComponent.class, context, true);

			if (airtightnessMeasureComponent != null) {
				if (DatabaseServices.getInstance().isProjectLibraryContext()) {
					importElement(airtightnessMeasureComponent);
				} else {
					exportElement(airtightnessMeasureComponent.getReferenceName(), true, airtightnessMeasureComponent);
				}
			}
		};
	}

	@Override
	protected void exportElement(String nameField, boolean projectLibrary, AirtightnessMeasureComponent copyFromDb) {
		if (copyFromDb != null) {
			// The context is switched with false before the lookup so the source element is read
			// from that library. Only after the copy is it switched to the requested library for
			// the write.
			DatabaseServices.getInstance().switchLibraryContext(false);
			AirtightnessMeasureComponent fromDB = ServicesFacade.getInstance().getLibraryServices()
				.getElement(copyFromDb);
			importElementFromDatabase(fromDB);
		}

		DatabaseServices.getInstance().switchLibraryContext(projectLibrary);
		exportEntityToDatabase(nameField);
		editor.refreshAttributes();
		setReferenceNameField();
		GuiContext.instance().getLibraryController().displayResult();
	}

	@Override
	protected void importElementFromDatabase(AirtightnessMeasureComponent fromDB) {
		DBToolbarServices.importFromDB(entity, fromDB, entity);
		editor.refreshAttributes();
		setReferenceNameField();
	}

	@Override
	protected void exportEntityToDatabase(String elementName) {
		DBToolbarServices.exportToDB(entity, elementName);
	}

	@Override
	protected void importElement(AirtightnessMeasureComponent airtightnessMeasureComponent) {
		// Unlike exportElement, no context switch happens here, so the lookup reads from whichever
		// library is currently active; afterwards the entity is handed to the display handler.
		AirtightnessMeasureComponent fromDB = ServicesFacade.getInstance().getLibraryServices()
			.getElement(airtightnessMeasureComponent);
		DBToolbarServices.importFromDB(entity, fromDB, entity);
		editor.refreshAttributes();
		setReferenceNameField();
		RequestDisplayHandler.getInstance().requestDisplay(entity);
	}

	@Override
	protected void exportActionListenerInit(String nameLabelKey) {
		// The single-argument form always passes true to the two-argument overload.
		exportActionListenerInit(nameLabelKey, true);
	}

}
