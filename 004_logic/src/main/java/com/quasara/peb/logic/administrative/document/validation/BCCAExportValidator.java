/*
 * Validates a document for the ventilation report export. The framework resolves property paths
 * against the BCCAExportInfo held by BCCAExportContainer. setErrorTypes applies to the validate
 * calls that follow it, so call order decides the type of each error. Names and ventilation
 * systems are flagged DEFAULT, VOS and VVO. The remaining checks are flagged DEFAULT and VOS.
 * Project information, address and participants are flagged DEFAULT only, through commonValidator.
 * Moving a line across a setErrorTypes call changes which counts in BCCAExportModel include it.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.validation.administrative.ParticipantValidator;
import com.quasara.peb.model.validation.framework.AbstractContainer;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.validation.project.AddressValidator;
import com.quasara.peb.model.validation.project.ProjectInformationValidator;

import java.util.function.Predicate;

public class BCCAExportValidator extends AbstractDocumentValidator{

	@Override
	protected AbstractContainer getContainer(DocumentElements documentElements) {
		return new BCCAExportContainer(documentElements);
	}

	@Override
	public void validate(AbstractContainer target, IErrors errors) {
		commonValidation();

		// These three types stay in force until the narrowing below, so only the checks between
		// these two calls can produce VVO errors.
		setErrorTypes(ErrorType.DEFAULT, ErrorType.VOS, ErrorType.VVO);

		validate("top.project.name");
		validate("top.buildings[].name");
		validate("top.functionalZones[].name");
		validate("top.functionalZones[].ventilationZones[].name");
		validate("top.functionalZones[].ventilationZones[].ventilationSystems[].name");
		// The dedicated validator also runs the unset-attribute check on each system, so no
		// separate UnsetAttributeValidator call is needed for systems.
		validate("top.functionalZones[].ventilationZones[].ventilationSystems[]", new BccaVentilationSystemExportValidator());

		setErrorTypes(ErrorType.DEFAULT, ErrorType.VOS);

		// commonValidator restores DEFAULT and VOS afterwards, so the checks that follow keep
		// those types.
		commonValidator(("top.project.projectInformation"), new ProjectInformationValidator());
		commonValidator("top.project.projectInformation.address", new AddressValidator());

		commonValidator("top.buildings[].functionalZones[].rolesList[].participantList[]", new ParticipantValidator());

		// Unset attributes on the filtered buildings are reported under DEFAULT and VOS.
		validate("top.buildings[]", new UnsetAttributeValidator());
		validate("top.functionalZones[].number");
		validate("top.functionalZones[].ventilationZones[].ventilationSystems[].ventilators[].name");
		validate("top.functionalZones[].ventilationZones[].ventilationSystems[].ventilators[]", new
				UnsetAttributeValidator());

		// all spaces VOS DEFAULT
		validate("top.functionalZones[].ventilationZones[].energeticSectorReference.functionalPartReference.spacesHandler.spaces[].spaceVentilation", new UnsetAttributeValidator());
		// Covers the space itself, after its ventilation sub-object on the preceding line.
		validate("top.functionalZones[].ventilationZones[].energeticSectorReference.functionalPartReference.spacesHandler.spaces[]", new UnsetAttributeValidator());

		// skipped for spaces not taken into account
		validateCalculation("top.functionalZones[].ventilationZones[].energeticSectorReference.functionalPartReference.spacesHandler.spaces[]", Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE, ((Predicate<Space>) SpaceServices::isEspaceNotTakenIntoAccount).negate());

		// Accepts every space, so the calculations below run on all spaces. The
		// supply-minimum-per-space check above, by contrast, skips spaces not taken into account.
		Predicate<Space> alwaysValidate = space -> true;

		// VOS DEFAULT
		validateCalculation("top.functionalZones[].ventilationZones[].energeticSectorReference.functionalPartReference.spacesHandler.spaces[]", Calculation.HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE, alwaysValidate);
		validateCalculation("top.functionalZones[].ventilationZones[].energeticSectorReference.functionalPartReference.spacesHandler.spaces[]", Calculation.HYGIENIC_VENTILATION_TRANSFER_SPACE, alwaysValidate);
		validateCalculation("top.functionalZones[].ventilationZones[].energeticSectorReference.functionalPartReference.spacesHandler.spaces[]", Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE, alwaysValidate);
		validateCalculation("top.functionalZones[].ventilationZones[].energeticSectorReference.functionalPartReference.spacesHandler.spaces[]", Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE, alwaysValidate);

		// The same spaces path and the accept-all predicate are reused for the remaining hygienic
		// ventilation calculations.
		validateCalculation("top.functionalZones[].ventilationZones[].energeticSectorReference.functionalPartReference.spacesHandler.spaces[]", Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN, alwaysValidate);
		validateCalculation("top.functionalZones[].ventilationZones[].energeticSectorReference.functionalPartReference.spacesHandler.spaces[]", Calculation.HYGIENIC_VENTILATION_SUPPLY_NEW, alwaysValidate);
		validateCalculation("top.functionalZones[].ventilationZones[].energeticSectorReference.functionalPartReference.spacesHandler.spaces[]", Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN, alwaysValidate);
		validateCalculation("top.functionalZones[].ventilationZones[].energeticSectorReference.functionalPartReference.spacesHandler.spaces[]", Calculation.HYGIENIC_VENTILATION_EXTRACT_NEW, alwaysValidate);
	}


	/**
	 * Validates the field with the DEFAULT error type only, then restores the previous error types.
	 */
	private void commonValidator(String field, IValidator validator) {
		// The saved array is handed back unchanged. At the project information call, for example,
		// DEFAULT and VOS are restored after the DEFAULT-only check.
		ErrorType[] initialErrorTypes = getErrorTypes();
		setErrorTypes(ErrorType.DEFAULT);
		validate(field, validator);
		setErrorTypes(initialErrorTypes);
	}

}
