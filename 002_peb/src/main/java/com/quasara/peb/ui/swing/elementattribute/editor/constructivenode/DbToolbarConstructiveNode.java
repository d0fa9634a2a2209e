/*
 * Drives the library toolbar for one linear or punctual constructive node shown in an attribute
 * editor. Import opens the library selection form for the entity's class. In project-library
 * context the entity's data is replaced by the chosen element. Otherwise the element is copied
 * into the entity, which is then exported to the project library under the element's reference
 * name. Export writes a freshly converted copy of the entity to the database. After an import or
 * export the editor and the reference name field are refreshed.
 */
package com.quasara.peb.ui.swing.elementattribute.editor.constructivenode;

import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.DBToolbarServices;
import com.quasara.peb.model.services.DatabaseServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.common.GuiContext;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.library.LibrarySelectionForm;
import com.quasara.peb.ui.swing.paroi.AbstractDbToolbarPanel;

import java.awt.event.ActionListener;
import java.util.function.BiFunction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DbToolbarConstructiveNode<T extends AbstractConstructiveNode> extends AbstractDbToolbarPanel<T>{
	private static final Logger log = LogManager.getLogger(DbToolbarConstructiveNode.class);

	public DbToolbarConstructiveNode(final AttributeEditor<T> editor, final T entity, final EditorContext context) {
		super(context);
		// Both fields are assigned before initialize runs, and the import and export listeners
		// read them when triggered.
		this.editor = editor;
		this.entity = entity;
		initialize();
	}

	@Override
	protected ActionListener initExportActionListener() {
		return e -> exportActionListenerInit("DbToolbar.ExportSystem.ChooseName");
	}

	@Override
	protected ActionListener initImportActionListener() {
		return (e) -> {
			// With no entity the import logs a warning and does nothing.
			if (entity == null) {
				log.warn("no entity ?");
				return;
			}
			AbstractConstructiveNode constructiveNode = LibrarySelectionForm.showSelectionForm(entity.getClass(), context);
			if (constructiveNode != null) {
				if (DatabaseServices.getInstance().isProjectLibraryContext()) {
					importElement(constructiveNode);
				}
				else {
					// Outside project-library context the picked element is copied into the entity
					// and then saved to the project library (true) under its own reference name.
					exportElement(constructiveNode.getReferenceName(), true, constructiveNode);
				}
			}
		};
	}

	@Override
	protected void exportElement(final String nameField, boolean projectLibrary, final AbstractConstructiveNode copyFromDb) {
		if (copyFromDb != null) {
			// Switches to the non-project library to fetch the source and copy it into the entity.
			// It then switches to the requested context before exporting, and leaves the context
			// there afterwards.
			DatabaseServices.getInstance().switchLibraryContext(false);
			var fromDB = ServicesFacade.getInstance().getLibraryServices().getElement(copyFromDb);
			importElementFromDatabase(fromDB);

		}
		DatabaseServices.getInstance().switchLibraryContext(projectLibrary);
		exportEntityToDatabase(nameField);
		editor.refreshAttributes();
		setReferenceNameField();
		GuiContext.instance().getLibraryController().displayResult();
	}

	@Override
	protected void exportEntityToDatabase(final String elementName) {
		// The export writes a new converted element; the entity itself keeps its own name.
		var newElement = convertToDBCompatibleElement().apply(entity, elementName);
		DBToolbarServices.exportToDB(entity, newElement, elementName);
	}


	@Override
	protected Object getObjectToSave(final String name) {
		return convertToDBCompatibleElement().apply(entity, name);
	}


	@Override
	protected BiFunction<T, String,T> convertToDBCompatibleElement(){
		// Punctual nodes are copied with copySkippingTypeCheck and linear ones through
		// ConstructiveNodeServices.copyConstructiveFromDB. Either way reference names and
		// descriptions are cleared and the given name is set. Any other type falls back to the
		// superclass conversion, and the unchecked casts to T rely on the entity being of the
		// matching kind.
		if (entity instanceof PunctualConstructiveNode){
			return (sourceConstructiveNode, elementName) -> {
				var abstractElement = new PunctualConstructiveNode();
				abstractElement.copySkippingTypeCheck(sourceConstructiveNode);
				abstractElement.clearAllReferenceName();
				abstractElement.clearAllDescription();
				abstractElement.setName(elementName);
				return (T) abstractElement;
			};
		}else if (entity instanceof LinearConstructiveNode ){
			return (sourceConstructiveNode, elementName) -> {
				var linearConstructiveNode = new LinearConstructiveNode();
				ConstructiveNodeServices.copyConstructiveFromDB(sourceConstructiveNode, linearConstructiveNode);
				linearConstructiveNode.clearAllReferenceName();
				linearConstructiveNode.clearAllDescription();
				linearConstructiveNode.setName(elementName);
				return (T) linearConstructiveNode;
			};
		}
		return super.convertToDBCompatibleElement();
	}

	@Override
	protected void importElement(final AbstractConstructiveNode constructiveNode){
		// Unlike importElementFromDatabase, this path assigns the library element through
		// CoreServices.setConstructiveNode and does not notify child observers.
		var fromDB = ServicesFacade.getInstance().getLibraryServices().getElement(constructiveNode);
		CoreServices.setConstructiveNode(fromDB, entity);
		editor.refreshAttributes();
		setReferenceNameField();
		RequestDisplayHandler.getInstance().requestDisplay(entity);
	}


	@Override
	protected void importElementFromDatabase(final AbstractConstructiveNode fromDB) {
		DBToolbarServices.importFromDB(entity, fromDB);
		editor.refreshAttributes();
		setReferenceNameField();
		NotificationsFacade.notifyChildObserver(entity);
		RequestDisplayHandler.getInstance().requestDisplay(entity);
	}
}
