/*
 * Form that shows the project-information editor with labels, or a single message label when there
 * is no project information; a filler is added last in both cases.
 */
package com.quasara.peb.ui.swing.project;

import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.ui.swing.component.form.fwk.ExtendedBasicForm;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;
import com.quasara.peb.ui.swing.project.editor.ProjectInformationEditor;

public class ProjectInformationView extends ExtendedBasicForm {

	protected ProjectInformation projectInformation;
	
	protected AttributeEditor attributeEditor;
	
	public ProjectInformationView(ProjectInformation projectInformation) {
		this.projectInformation = projectInformation;
		
		// Null project information leaves attributeEditor null, and initialize then takes the
		// label branch instead of adding the editor.
		if (this.projectInformation!=null){
			attributeEditor = new ProjectInformationEditor(this.projectInformation);
		}
		initialize();
	}
	
	private void initialize(){
		if (projectInformation!=null){
			addGui(attributeEditor, this);
			labelizeAttribute(this);
		} else {
			addLabel("ProjectInformationView.noProjectInformation");
		}
		addFiller();
	}
	
	@Override
	public void detachChildren() {
		super.detachChildren();
	}
}
