/*
 * Validates an on-demand ventilation element. Validation is skipped when the linked ventilation
 * system has the ventilation requirement not applicable, or when its service does not allow
 * on-demand ventilation. Otherwise the generic element and system checks run, and for residential
 * elements the reduction factor is checked as well. Which factor check runs depends on isAM2016:
 * without that flag the factor need only lie between 0 and 1, and with it the factor must equal a
 * value from the fixed tables. Simple-extraction systems accept an extra table.
 */
package com.quasara.peb.model.validation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * AbstractValidator for an OnDemandVentilation.
 */
public class OnDemandVentilationValidator extends AbstractValidator<OnDemandVentilation> {
	// Values in table 1 for the reduction factor of ventilation
	private static List<Double> fReducVentHeatZoneTabel1 = Arrays.asList(0.0, 0.35, 0.38, 0.42, 0.41, 0.45, 0.49, 0.51, 0.56, 0.61, 0.6, 0.65, 0.7, 0.43, 0.48, 0.53, 0.75, 0.81, 0.87, 0.81, 0.87, 0.93, 0.54,
			0.6, 0.64, 0.63, 0.67, 0.72, 0.76, 0.82, 0.88, 0.87, 0.93, 1.0, 0.66, 0.72, 0.78, 0.87, 0.93, 1.0, 0.9, 0.95, 1.0);

	// Values in table 2 for the reduction factor of ventilation
	private static List<Double> fReducVentHeatZoneTabel2 = Arrays.asList(0.43, 0.47, 0.51, 0.5, 0.55, 0.59, 0.61, 0.66, 0.71, 0.79, 0.85, 0.91, 0.81, 0.87, 0.93, 0.9, 0.95, 1.0);

	/**
	 * Extra table used instead of fReducVentHeatZoneTabel2 for simple extraction when any of the
	 * later-regulation flags tested in isValidReductionFactor is set.
	 */
	private static List<Double> fReducVentHeatZoneTabel2_2020 = Arrays.asList(0.4, 0.44, 0.48, 0.43, 0.47, 0.51, 0.49, 0.53, 0.58, 0.6, 0.65, 0.7, 0.5, 0.55, 0.59, 0.61, 0.66, 0.71, 0.79, 0.85, 0.91,
			0.81, 0.87, 0.93, 0.9, 0.95, 1.0);

	@Override
	@SuppressWarnings("checkstyle:magicnumber")
	public void validate(OnDemandVentilation onDemandVentilation, IErrors errors) {
		VentilationSystem ventilationSystem = onDemandVentilation.getVentilationSystem();
		// With no ventilation system, validation always continues; with one, either failing
		// condition ends validation before any error is recorded.
		if (ventilationSystem != null && (!ventilationSystem.isExigenceApplicable(Exigence.VENTILATION) || !ventilationSystem.getService().isOnDemandVentilationApplicable())) {
			return; // no more validation required -> early return
		}

		// Generic element checks run before the system validator, and both run regardless of
		// residential status.
		ExtendedValidationUtils.validateElement(onDemandVentilation, errors);
		ValidationFactory.getSystemValidator().validate(onDemandVentilation, errors);

		if (ventilationSystem == null || ventilationSystem.getService().isOnDemandVentilationApplicable()) {
			// Non-residential elements get no reduction factor check.
			if (onDemandVentilation.isResidential()) {
				if (VersionDependantValues.getInstance().isAM2016()) {
					validateReductionFactorAfter2016(onDemandVentilation, errors);
				} else {
					validateReductionFactorBefore2016(onDemandVentilation, errors);
				}
			}
		}
	}

	/**
	 * Returns true when isAM2016 is off or the factor is null. Otherwise the factor must be in
	 * table 1, plus the regulation-dependent second table for simple extraction. For example, 0.44
	 * appears only in the 2020 table, so it passes only for simple extraction under a later
	 * regulation.
	 */
	public static boolean isValidReductionFactor(Double reductFact, OnDemandVentilation onDemandVentilation) {
		// Without a ventilation system there is no ventilation type, so only table 1 applies.
		VentilationSystem ventilationSystem = onDemandVentilation.getVentilationSystem();
		IElementAttributes ventilationType = ventilationSystem == null ? null : ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);

		if (VersionDependantValues.getInstance().isAM2016() && reductFact != null) {
			List<Double> validValues = fReducVentHeatZoneTabel1;
			if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019() || VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2021()
					|| VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2021()) {
				if (SystemServices.isSimpleExtraction(ventilationType)) {
					// Concatenation builds a new list, so the static tables are never modified.
					validValues = Stream.concat(validValues.stream(), fReducVentHeatZoneTabel2_2020.stream()).collect(Collectors.toList());
				}
			} else {
				if (SystemServices.isSimpleExtraction(ventilationType)) {
					validValues = Stream.concat(validValues.stream(), fReducVentHeatZoneTabel2.stream()).collect(Collectors.toList());
				}
			}

			// List.contains compares by Double.equals, so the match is exact: 0.35 passes, while
			// 0.36 or 0.3500001 fails.
			if (!validValues.contains(reductFact)) {
				return false;
			}
		}

		return true;
	}

	private void validateReductionFactorBefore2016(OnDemandVentilation onDemandVentilation, IErrors errors) {
		// A missing factor is not an error here.
		if (onDemandVentilation.getAttributeValue(ElementAttributes.REDUCTION_FACTOR_V_DEDIC, ElementAttributes.class) != null) {
			double reductionFacteurValue = onDemandVentilation.getAttributeValue(ElementAttributes.REDUCTION_FACTOR_V_DEDIC, double.class);
			// Both bounds are inclusive: 0 and 1 pass, while -0.1 and 1.2 are rejected.
			if (reductionFacteurValue < 0 || 1 < reductionFacteurValue) {
				errors.extendedRejectValue(ElementAttributes.REDUCTION_FACTOR_V_DEDIC, "value_must_be_between",
						Messages.getError("validation.error.value.in.between.to", 0, 1), onDemandVentilation);
			}
		}
	}

	private static void validateReductionFactorAfter2016(OnDemandVentilation onDemandVentilation, IErrors errors) {
		// A null factor passes, because isValidReductionFactor accepts null.
		if (!isValidReductionFactor(onDemandVentilation.getAttributeValue(ElementAttributes.REDUCTION_FACTOR_V_DEDIC, Double.class), onDemandVentilation)) {
			errors.extendedRejectValue(ElementAttributes.REDUCTION_FACTOR_V_DEDIC, "valueNotValid", Messages.getError("validation.error.system.ventilator.valid.values"), onDemandVentilation);
		}
	}
}
