/*
 * Edits a ProjectSystem by delegating to a ProjectSystemEditorService built for the system's
 * runtime class. The editor places the service's system-specific components and then its primary
 * distributor editor. It forwards attribute-change notifications and addNotify to the service.
 */
package com.quasara.peb.ui.swing.system.systems2017;

import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.notification.AttributeChangeListener;
import com.quasara.peb.ui.swing.component.form.GuiAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

import javax.swing.JComponent;

public class ProjectSystemAttributeEditor extends AttributeEditor<ProjectSystem> implements AttributeChangeListener {

	private ProjectSystemEditorService projectSystemEditorService;

	public ProjectSystemAttributeEditor(ProjectSystem projectSystem, EditorContext... contexts) {
		super(projectSystem, contexts);
		// The service must exist before initialize runs, because initialize reads its components;
		// this editor is also passed in.
		projectSystemEditorService = new ProjectSystemEditorService(projectSystem, projectSystem.getClass(), this, contexts);
		initialize();
	}

	@Override
	protected void initialize() {
		for (JComponent jComponent : projectSystemEditorService.getSystemSpecificComponent()) {
			// GuiAttribute components go through addGuiAttribute, and every other component is
			// added as plain GUI.
			if (jComponent instanceof GuiAttribute) {
				addGuiAttribute((GuiAttribute) jComponent);
			} else {
				addGui(jComponent);
			}
		}

		addGui(projectSystemEditorService.getPrimaryDistributorEditor());

		// The service refresh happens only after all of its components have been added.
		projectSystemEditorService.refresh();

		labelizeAttribute(this);
		commonValidation();
		addFiller();
		refreshAttributes();
	}

	@Override
	public void attributeChanged(Object object, Object attribute) {
		projectSystemEditorService.attributeChanged(object, attribute);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// The service is notified after the superclass has attached the component.
		projectSystemEditorService.addNotify();
	}

}
