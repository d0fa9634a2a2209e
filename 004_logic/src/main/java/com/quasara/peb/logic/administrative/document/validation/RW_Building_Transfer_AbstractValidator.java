package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.validation.administrative.DocumentRolesValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.project.AddressValidator;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * Template for RW transfer documents. The common checks run first, then the document-specific
 * hook.
 */
public abstract class RW_Building_Transfer_AbstractValidator extends AbstractDocumentValidator {

	@Override
	public void validate(final AbstractContainer target, final IErrors errors) {
		commonValidation();

		// Validation de la facade
		
		// Contrôle de l’adresse
		validate("top.project.projectInformation.address", new AddressValidator());
		
		// Validation du building
		validate("top.subdivision_buidingInfos[].building", new RW_BuildingCommonValidator());

		// The building owner role is required on the building only before the 2015 RW regulation.
		if(!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()){
			// Validation des participants
			validate("top.subdivision_buidingInfos[].building", new DocumentRolesValidator(new String[] { "MAITRE_OUVRAGE_RW" }));
		}

		// Subclass checks run after all common ones.
		validateRwDOCSpecial(target, errors);
		
	}
	
	/**
	 * Methode permettant de faire des vérifications éventuelles spécifiques
	 * Notamment relativ au document cible, donc abstract avec le template pattern
	 */
	public abstract void validateRwDOCSpecial(AbstractContainer target, IErrors errors);
}
