/*
 * Edits a single attribute of an RW building-transfer declaration,
 * DOC_ELEM_RW_BUILDING_TRANSFER_DS_HAS_ARCH, with undo turned off and a visibility validator.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class RW_Declaration_SimpleAttributeEditor extends AttributeEditor<DocumentElements> {

	/***********************************************************
	 * Constructor
	 ***********************************************************/
	public RW_Declaration_SimpleAttributeEditor(DocumentElements entity, EditorContext... contexts) {
		super(entity);
		// Set before initialize, which passes noUndo to the only field it creates.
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
		addGuiAttribute(entity, ElementAttributes.DOC_ELEM_RW_BUILDING_TRANSFER_DS_HAS_ARCH, noUndo);
		addFiller();
		labelizeAttribute();
		commonValidation();
	}
}
