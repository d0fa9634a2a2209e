/*
 * Editor for the technical equipments node, which adds an informational label only when the node's
 * isVL() is true, followed by a filler.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems2017.ProjectTechnicalEquipmentsNode;
import com.quasara.peb.ui.swing.component.label.InfoLabel;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class ProjectTechnicalEquipmentsNodeEditor extends AttributeEditor<ProjectTechnicalEquipmentsNode> {

	//***************************************
	// CONSTRUCTOR
	//***************************************
	public ProjectTechnicalEquipmentsNodeEditor(final ProjectTechnicalEquipmentsNode projectTechnicalEquipmentsNode, final EditorContext... contexts) {
		super(projectTechnicalEquipmentsNode, contexts);
		setNameVisible(false);
		initialize();
		addFiller();
	}

	@Override
	protected void initialize() {
		// When isVL() is false, the editor contains only the filler added by the constructor.
		if (entity.isVL()) {
			addGui(new InfoLabel("technical.installations.not.to.be.encoded"));
		}
	}
}
