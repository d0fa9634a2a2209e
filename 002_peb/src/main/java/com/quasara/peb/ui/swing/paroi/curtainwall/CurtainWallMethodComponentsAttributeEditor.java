/*
 * Edits a curtain wall by its components: a tabbed pane with one list tab each for glass, frames,
 * opaque panels, beams and links ("Module"). A railing tab is added as an optional single element
 * only when no project is loaded or the project is of the RB kind. Every list tab gets a listener
 * that calls updateLinkPanel when its contents change; the same method runs once after the tabs
 * are built.
 */
package com.quasara.peb.ui.swing.paroi.curtainwall;

import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.ui.swing.common.ValueChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.component.form.GuiOptionalAttribute;
import com.quasara.peb.ui.swing.component.pane.GTabbedPane;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class CurtainWallMethodComponentsAttributeEditor extends AttributeEditor<CurtainWall> {
	private GTabbedPane tabPane;

	public CurtainWallMethodComponentsAttributeEditor(CurtainWall curtainWall, EditorContext editorContext) {
		super(curtainWall, editorContext);
		// initialize runs before setNameVisible here, unlike the top-level editor.
		initialize();
		setNameVisible(false);
	}

	@Override
	protected void initialize() {
		tabPane = new GTabbedPane(entity);
		addGui(tabPane, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0D);
		tabPane.visible(true);
		tabPane.addTab("Glass", createGuiListAttributeWithListener(Glass.class));
		tabPane.addTab("Frame", createGuiListAttributeWithListener(Frame.class));
		tabPane.addTab("OpaquePanel", createGuiListAttributeWithListener(OpaquePanel.class));
		tabPane.addTab("Beam", createGuiListAttributeWithListener(Beam.class));
		tabPane.addTab("Module", createGuiListAttributeWithListener(Link.class));
		Project project=EnergyStructureModel.getInstance().getProject();
		// A null project also shows the railing tab, so library editing without an open project
		// still offers it.
		if (project == null || project.isRB()) {
			tabPane.addTab("Railing",
			               new GuiOptionalAttribute<>(entity, Railing.class, context));
		}
		updateLinkPanel();
		getLabelPreferredSize(this);
		labelizeAttribute(this);
	}

	/**
	 * Creates the list editor for one component class of the curtain wall and attaches the change
	 * listener that calls updateLinkPanel.
	 */
	private <T extends AbstractElement> GuiListAttribute<CurtainWall, T> createGuiListAttributeWithListener(Class<T> clazz) {
		GuiListAttribute<CurtainWall, T> tab = createGuiListAttribute(entity, clazz, context);
		tab.addListener(new ValueChangeListener() {
			@Override
			public void somethingChange(GuiAttribute gui) {
				updateLinkPanel();
			}
		});
		return tab;
	}

	private void updateLinkPanel() {
	}

}
