/*
 * Builds a short RBC declaration form with a start date, a duration and a descriptive note, all on
 * the given document element, with undo turned off and a visibility validator.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class RBC_Declaration_Simple_AttributeEditor extends AttributeEditor<DocumentElements> {

	/***********************************************************
	 * Constructor
	 ***********************************************************/
	public RBC_Declaration_Simple_AttributeEditor(DocumentElements entity, EditorContext... contexts) {
		super(entity);
		// Both noUndo and the validator are set before initialize, so the first two fields are
		// created with noUndo true.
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
		// Added through the single-argument overload rather than with the explicit entity and
		// noUndo used above.
		addGuiAttribute(ElementAttributes.DOC_ELEM_RBC_DEC_SIMP_NOTE_DESCRIPTIVE);
		addFiller();
		labelizeAttribute();
		commonValidation();
	}
}
