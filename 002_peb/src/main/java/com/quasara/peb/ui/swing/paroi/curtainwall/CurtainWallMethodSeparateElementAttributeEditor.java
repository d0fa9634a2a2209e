/*
 * Edits a curtain wall whose links are treated apart from the panels: list tabs for glass, opaque
 * panels and links only, with no frame or beam tabs. A railing tab is added only when no project
 * is loaded or the project is of the RB kind. Unlike the components editor, no change listeners
 * are attached.
 */
package com.quasara.peb.ui.swing.paroi.curtainwall;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.ui.swing.component.form.GuiOptionalAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class CurtainWallMethodSeparateElementAttributeEditor extends AttributeEditor<CurtainWall> {

	private GTabbedPane tabPane;

	public CurtainWallMethodSeparateElementAttributeEditor(CurtainWall curtainWall, EditorContext editorContext) {
		super(curtainWall, editorContext);
		initialize();
		setNameVisible(false);
	}

	@Override
	protected void initialize() {
		tabPane = new GTabbedPane(entity);
		addGui(tabPane, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0D);
		tabPane.addTab("Glasss", createGuiListAttribute(entity, Glass.class, context));
		tabPane.addTab("OpaquePanels", createGuiListAttribute(entity, OpaquePanel.class, context));
		tabPane.addTab("Module", createGuiListAttribute(entity, Link.class, context));
		Project project=EnergyStructureModel.getInstance().getProject();
		// Same rule as the components editor: a missing project still shows the railing tab.
		if (project == null || project.isRB()) {
			tabPane.addTab("Railing", new GuiOptionalAttribute<>(entity, Railing.class, context));
		}
		getLabelPreferredSize(this);
		labelizeAttribute(this);
	}
}
