/*
 * Shows the project's work acts as a list inside a technical-dossier document editor. The project
 * is looked up among the document element's context holders, and the list is built over its
 * ProjectInformation with ProjectWorkAct items and a new EditorContext that wraps this document
 * element.
 */
package com.quasara.peb.ui.swing.administrative.document.documenteditor;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProjectWorkAct;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.ui.swing.component.form.GuiListAttribute;
import com.quasara.peb.ui.swing.elementattribute.editor.AttributeEditor;

public class RBC_Dossier_Tech_AttributeEditor extends AttributeEditor<DocumentElements> {

	/***********************************************************
	 * Constructor
	 ***********************************************************/
	public RBC_Dossier_Tech_AttributeEditor(DocumentElements entity, EditorContext... contexts) {
		super(entity, contexts);
		setNameVisible(false);
		initialize();
	}

	/***********************************************************
	 * Initialisation
	 ***********************************************************/
	@Override
	protected void initialize() {
		Project project = entity.getOneContextHolder(Project.class);
		// The EditorContext passed here carries the document element along with the list it
		// builds.
		GuiListAttribute<ProjectInformation, ProjectWorkAct> listActs = createGuiListAttribute(project.getProjectInformation(),
				ProjectWorkAct.class, new EditorContext(entity));
		addGui(listActs);
		addFiller();
	}
}
