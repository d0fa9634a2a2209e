/*
 * Wraps a BuildingSoumisRenovationEditor for the same building and context, followed by a filler;
 * it adds no fields of its own.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class BuildingWorkAttributeEditor extends AttributeEditor<Building> {

	public BuildingWorkAttributeEditor(Building building, EditorContext... context) {
		super(building, context);
		initialize();
	}

	@Override
	protected void initialize() {
		// Clears the panel first, so a repeated initialize does not add a second inner editor.
		removeAll();
		addGui(new BuildingSoumisRenovationEditor(entity, context));

		addFiller();
		labelizeAttribute();
	}

}
