/*
 * Validates a functional zone for the VL study model. The simple-renovation and
 * ventilation-report-date checks are delegated to the general functional zone validator. Then, for
 * IER zones, each visible attribute of a fixed list that has no value is rejected as missing.
 */
package com.quasara.peb.model.validation.administrative.vl;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.validation.energeticmodel.FunctionalZoneValidator;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.List;
import java.util.Objects;

/**
 * Validator for FunctionalZone
 */
public class VL_EPB_FunctionalZoneValidator extends AbstractValidator<FunctionalZone> {
	
	/**
	 * Supplies the general checks reused for the two VL-specific rules.
	 */
	private FunctionalZoneValidator functionalZoneValidator = new FunctionalZoneValidator();
	
	/**
	 * The six attributes required on IER zones; the list order is the order of any resulting
	 * errors.
	 */
	private static final List<IElementAttributes> ierMandatoryAttributes = List.of(
		ElementAttributesExtend.INTENSE_VENTILATION_IN_DRY_SPACE,
		ElementAttributesExtend.CAPACITY_OF_IMPORTANT_VENTILATION,
		ElementAttributesExtend.ONE_OPENING_CAN_BE_REACHED_FROM_OUTSIDE,
		ElementAttributesExtend.ALL_OUTSIDE_OPENINGS_ARE_SECURED,
		ElementAttributesExtend.CAN_OPENINGS_BE_MODULATED_FOR_EVERY_SPACE,
		ElementAttributesExtend.ONE_AUTOMATIC_MODULATED_OPENING_IS_PRESENT
	);
		
	@Override
	public void validate(
		final FunctionalZone functionalZone, 
		final IErrors errors) {

		functionalZoneValidator.validateVLSimpleRenovation(functionalZone, errors);
		functionalZoneValidator.validateVLVentilationReportDate(functionalZone, errors);
		validateIerMandatoryAttributes(functionalZone, errors);
	}

	private void validateIerMandatoryAttributes(FunctionalZone functionalZone, IErrors errors) {
		AttributeDependency<FunctionalZone> functionalZoneAttributeDependency = AttributeDependency
			.attributeDependencyFactory(functionalZone);
		// Without an attribute dependency nothing is checked, since visibility cannot be decided;
		// non-IER zones are also skipped.
		if (functionalZone.isIER() && functionalZoneAttributeDependency != null) {
			// For example, if four attributes are visible and two of them are null, exactly two
			// "missing" errors are added, one per attribute, all on the zone itself.
			ierMandatoryAttributes.stream()
				.filter(functionalZoneAttributeDependency::isVisible)
				.filter(attribute -> Objects.isNull(functionalZone.getAttributeValue(attribute)))
				.forEach(attribute -> errors.extendedRejectValue(
					attribute,
					"missing",
					Messages.getError("validation.error.null_value_option", new Object[0]),
					functionalZone));
		}
	}
}
