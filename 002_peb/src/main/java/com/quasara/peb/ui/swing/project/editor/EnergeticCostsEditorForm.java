/*
 * Dialog form of 480 by 480 that edits an EnergeticCosts through EnergeticCostsEditor and, on OK,
 * passes the edited object and the saved reference to the core services before disposing the
 * frame.
 */
package com.quasara.peb.ui.swing.project.editor;

import com.quasara.peb.model.project.EnergeticCosts;
import com.quasara.peb.model.services.CoreServices;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.ui.swing.component.form.fwk.ObjectEditorForm;

public class EnergeticCostsEditorForm extends ObjectEditorForm {

	private EnergeticCosts entitySavedRef = null;
	private EnergeticCosts entity = null;
	private CoreServices coreServices = ServicesFacade.getInstance()
	.getCoreServices();
	

	
	/** Constructeur
	 * @param energeticCosts
	 */
	public EnergeticCostsEditorForm(EnergeticCosts energeticCosts) {
		super();
		// Both fields point to the same object, so updateEnergeticCosts receives one instance
		// twice.
		entitySavedRef = energeticCosts;
		entity = energeticCosts;
		attributeEditor = new EnergeticCostsEditor(entity);
		formName = "EnergeticCostsEditorForm";
		WIDTH = 480;
		HEIGHT = 480;
		
		initialize();

		// Validation runs once more after initialize has built the form around the editor.
		attributeEditor.commonValidation();
	}


	@Override
	protected void onCheckOK(){
		coreServices.updateEnergeticCosts(entity, entitySavedRef);
		frame.dispose();
	}

}
