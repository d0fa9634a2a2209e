/*
 * Edits the start date and duration of an RBC start-of-work notification with undo off and a
 * visibility validator, and can rebuild itself in place through reload.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class RBC_Notification_AttributeEditor extends AttributeEditor<DocumentElements> {

	/***********************************************************
	 * Constructor
	 ***********************************************************/
	public RBC_Notification_AttributeEditor(DocumentElements entity, EditorContext... contexts) {
		super(entity);
		this.noUndo = true;
		setNameVisible(false);
		validator = getVisibilityValidator(this);
		initialize();
	}

	/***********************************************************
	 * Initialisation
	 ***********************************************************/
	@Override
	protected void initialize() {
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RBC_NOTIF_START_WORK_START_DATE, noUndo);
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RBC_NOTIF_START_WORK_DURATION, noUndo);
		addFiller();
		labelizeAttribute();
		commonValidation();
	}

	/**
	 * Marks the editor as closing, drops references and children, removes every component, then
	 * repeats the constructor's setup before initialize so the rebuilt form shows the entity's
	 * current values.
	 */
	@Override
	public void reload() {
		setClosing();
		_clearReferences();
		_detachChildren();
		removeAll();
		// These settings must be restored before initialize, as in the constructor, because the
		// fields read noUndo when built.
		this.noUndo = true;
		setNameVisible(false);
		validator = getVisibilityValidator(this);
		initialize();
	}

	/**
	 * Left empty; reload uses _clearReferences for its own cleanup.
	 */
	@Override
	public void clearReferences() {
		// Nothing to do
	}
}
