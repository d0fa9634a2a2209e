/*
 * Edits two fields of a document. HEAT_P_NEED_ADD is taken from the entity's functional zone, and
 * HEAT_P_NEED_ADD_DESCRIPTION is added with no owner argument. The constructor passes only the
 * entity to super, leaving the context arguments unused. It sets noUndo and the visibility
 * validator before initialize runs.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

/**
 * Editeur dédié aux chaudières optimisées. Il permet de modifier
 * l'élément ElementAttributes.HEAT_P_NEED_ADD et sa description.
 */
public class Boiler_Optimisation_AttributeEditor extends AttributeEditor<DocumentElements> {

	public Boiler_Optimisation_AttributeEditor(DocumentElements entity, EditorContext... context) {
		super(entity);
		noUndo = true;
		setNameVisible(false);
		validator = getVisibilityValidator(Boiler_Optimisation_AttributeEditor.this);
		initialize();
	}

	@Override
	protected void initialize() {
		// This value belongs to the functional zone, not to the document itself.
		addGuiAttribute(entity.getFunctionalZone(), ElementAttributes.HEAT_P_NEED_ADD);
		addGuiAttribute(ElementAttributes.HEAT_P_NEED_ADD_DESCRIPTION);
		addFiller();
		labelizeAttribute();
		commonValidation();
	}
}
