/*
 * Validates a ventilation opening of the VL study model only when the opening is visible: generic
 * element validation, system validation, a required name and the name length, in that order.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;
import com.quasara.peb.model.validation.framework.SizeValidator;
import com.quasara.peb.util.Messages;

/**
 * Validator for the Opening in the VL_EPB study model that are in ventilation configuration.
 */
public class VL_EPB_OpeningValidator 
	extends AbstractValidator<AbstractOpeningVentilation> {

	private SizeValidator sizeValidator = SizeValidator.getInstance();

	@Override
	public void validate(
		final AbstractOpeningVentilation opening, 
		final IErrors errors) {
		// A hidden opening produces no errors at all. For a visible one, an empty name gives an
		// "empty" error and the length check still runs afterwards.
		if (AbstractElementUtil.isOpeningVisible(opening)) {
			ExtendedValidationUtils.validateElement(opening, errors);
			// The system validator is looked up on every call and receives the opening itself as
			// the system to check.
			IValidator<ISystem> systemValidator = ValidationFactory.getSystemValidator();
			systemValidator.validate(opening, errors);
			// Mandatory name
			ExtendedValidationUtils.rejectIfEmpty(
				errors,
				"name",
				"empty",
				Messages.getError("validation.error.null_value", new Object[0]),
				opening);
			// Name length
			sizeValidator.validateMethod(opening, "getName", errors);
		}
	}
}
