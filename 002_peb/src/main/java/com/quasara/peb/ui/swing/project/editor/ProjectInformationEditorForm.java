/*
 * Edits a clone of a ProjectInformation in a dialog form, so the original is left as it is until
 * OK. The constructor keeps the original, builds a ProjectInformationEditor on the copy and
 * validates it. onCheckOK passes the edited copy and the original to the core services and closes
 * the frame.
 */
package com.quasara.peb.ui.swing.project.editor;

import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.component.form.fwk.ObjectEditorForm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProjectInformationEditorForm extends ObjectEditorForm {

	private static final Logger log = LogManager.getLogger(ProjectInformationEditorForm.class);

	private ProjectInformation entitySavedRef = null;

	private ProjectInformation entity = null;

	private CoreServices coreServices = ServicesFacade.getInstance().getCoreServices();

	public ProjectInformationEditorForm(ProjectInformation cfeObject) throws CloneNotSupportedException {
		super();
		log.debug("participant before updateObject was : " + cfeObject.toString()); //$NON-NLS-1$
		entitySavedRef = cfeObject;
		// If the entity cannot be cloned, the CloneNotSupportedException propagates to the caller
		// and no form is built.
		entity = cfeObject.clone();

		attributeEditor = new ProjectInformationEditor(entity);

		formName = "ProjectInformationEditorForm";
		WIDTH = 480;
		initialize();
		attributeEditor.commonValidation();
	}

	@Override
	protected void onCheckOK() {
		// Both the edited copy and the original reference are passed, so the service receives the
		// new values alongside the object they replace.
		coreServices.updateProjectInformation(entity, entitySavedRef);
		frame.dispose();
	}
}
