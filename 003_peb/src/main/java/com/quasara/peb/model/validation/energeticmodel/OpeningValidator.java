/*
 * Checks a ventilation opening and records each problem in the given error collector. validate
 * returns with no errors when the ventilation requirement does not apply (outside EF mode), when
 * the zone is a common area without ventilated common spaces, or when the enclosing space
 * ventilation is not calculated. Otherwise it runs, in order, the generic element checks, the
 * zero-flow check, the name and system checks for visible openings, the minimum section check for
 * adjustable extraction openings, the EPBD validity-date message and the 10 Pa consistency check
 * between connected transfer openings. The flag fixed at construction decides whether the exigence
 * gate runs and which error types the generic checks use.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.services.EPBDElementService;
import com.quasara.peb.model.services.LibraryUtils;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.DateUtil;
import com.quasara.peb.util.Messages;

import java.util.Objects;

public class OpeningValidator extends AbstractValidator<Opening> {

	/**
	 * Set only by the constructors (the no-arg one leaves it false). When true, the VENTILATION
	 * exigence gate is skipped and generic element checks run with DEFAULT and RW_INITIAL_STAGE
	 * error types.
	 */
	private boolean isEF;

	public OpeningValidator() {
		this.isEF = false;
	}

	public OpeningValidator(final boolean isEF) {
		this.isEF = isEF;
	}

	@Override
	public void validate(final Opening opening, final IErrors errors) {
		if (!isEF) {
			// Outside EF mode, an opening without the VENTILATION exigence gets no errors at all,
			// not even generic ones.
			if (!opening.isExigenceApplicable(Exigence.VENTILATION)) {
				return;
			}
		}

		final FunctionalZone fz = opening.getFunctionalZone();
		if (fz.isCommonAreas() && !fz.getAttributeBooleanValue(ElementAttributes.COMMON_PART_SPACES_WITH_VENTILATION)) {
			return;
		}

		// sv is null when the opening has no SpaceVentilation holder; validation then goes on, but
		// the adjustable extraction section rules further down are skipped.
		final SpaceVentilation sv = opening.getOneContextHolder(SpaceVentilation.class);
		if (sv != null && !AbstractElementUtil.isEspaceCalculated(sv)) {
			return;
		}

		if (isEF) {
			ExtendedValidationUtils.validateElement(opening, errors, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
		} else {
			ExtendedValidationUtils.validateElement(opening, errors);
		}

		// Runs in both modes before the visibility-dependent checks, so flow errors are reported
		// even for openings that are not visible.
		debitInferiorToZeroValidation(opening, errors);

		// The name is required only for visible VL openings, while the system validator runs for
		// every visible opening.
		if (AbstractElementUtil.isOpeningVisible(opening)) {
			if (opening.isVL()) {
				ExtendedValidationUtils.rejectIfEmpty(errors, "name", "empty",
						Messages.getError("validation.error.null_value"), opening);
			}

			ValidationFactory.getSystemValidator().validate(opening, errors);
		}

		if (opening instanceof EvacuationReglableOpening) {
			final boolean isLibrary = LibraryUtils.isInLibraryContext(opening);
			// Library openings and openings without a space ventilation skip the section rules; a
			// null SPACE_HAS_EVACUATION counts as false.
			if (!isLibrary && sv != null) {
				final Boolean hasEvac = sv.getAttributeValue(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class);
				if (hasEvac != null && hasEvac) {
					ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.SECTION_ER, "empty",
							Messages.getError("validation.error.null_value"), opening, ErrorType.DEFAULT,
							ErrorType.RW_INITIAL_STAGE);
					final Double sectionMini = opening.getAttributeValue(ElementAttributes.SECTION_ER_MINI, Double.class);
					final Double section = opening.getAttributeValue(ElementAttributes.SECTION_ER, Double.class);
					// Example: SECTION_ER_MINI 20 and SECTION_ER 15 gives a tooSmall error quoting
					// 20, while 20 and 20 passes. An empty section is skipped here because
					// rejectIfEmpty above already reports it.
					if (sectionMini != null && section != null && section < sectionMini) {
						errors.extendedRejectValue(ElementAttributes.SECTION_ER, "tooSmall",
								Messages.getError("validation.error.opening.sectionMini.tooSmall",
										new Object[] { sectionMini }),
								opening, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
					}
				}
			}
		}

		// No blocking validation for EPBD features
		final boolean isLibrary = LibraryUtils.isInLibraryContext(opening);
		// isEPBD() must hold only for IEPBDElement instances, or the cast throws
		// ClassCastException. The message shows the element's validity end date and the first day
		// of the current validity period.
		if (!isLibrary && opening.isEPBD() && !EPBDElementService.isValide_nonBlocking((IEPBDElement) opening)) {
			errors.extendedRejectValue("validityEndDateEPBD", "errors",
					Messages.getError("validation.error.epbd.validaty.end.date",
							new Object[] { DateUtil.getFormattedDate(opening.getValidityEndDateEPBD()),
									DateUtil.getFormattedDate(EPBDElementService.getFirstDayOfValidityPeriod()),
									ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE }),
					opening);
		}
		
		if(opening instanceof TransferOpening) {
			final TransferOpening currentOpening = (TransferOpening) opening;
			AttributeDependency<TransferOpening> transferOpeningAttributeDependency = AttributeDependency.attributeDependencyFactory(currentOpening);
			// The 10 Pa comparison runs only when the dependency rules make OPENING_DESIGNED_10PA
			// visible on this opening.
			if (transferOpeningAttributeDependency.isVisible(ElementAttributes.OPENING_DESIGNED_10PA)) {
				// Connected openings must share the same OPENING_DESIGNED_10PA value
				final TransferOpening remoteOpening = currentOpening.getRemoteOpening();
				// Objects.equals treats two unset values as equal, while one set and one unset is
				// a mismatch. The error is attached to the current opening only.
				if (remoteOpening != null && !Objects.equals(currentOpening.getAttributeValue(ElementAttributes.OPENING_DESIGNED_10PA, Boolean.class), remoteOpening.getAttributeValue(ElementAttributes.OPENING_DESIGNED_10PA, Boolean.class))) {
					errors.extendedRejectValue(ElementAttributes.OPENING_DESIGNED_10PA, "connected.openings.with.different.values", Messages.getError("connected.openings.with.different.values"), currentOpening, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
				}
			}
		}
	}

	/**
	 * Validate Opening's debit
	 * 
	 * Common implementation between DPE (Opening) and EF (AbstractOpeningVentilation)
	 * 
	 * @param opening to validate
	 * @param errors to fill
	 */
	public static void debitInferiorToZeroValidation(final AbstractOpeningVentilation opening,
			final IErrors errors) {
		// Only the first ventilation system of the zone decides the exemption; no zone or an empty
		// system list means no exemption.
		final VentilationZone vz = opening.getOneContextHolder(VentilationZone.class);
		boolean isPenC1OrC2QualityAirMC2022 = false;
		if (vz != null && !vz.getVentilationSystems().isEmpty()) {
			final VentilationSystem vs = vz.getVentilationSystems().get(0);
			isPenC1OrC2QualityAirMC2022 = vs.getService().isPenC1OrC2QualityAirMC2022();
		}

		if (opening instanceof AlimentationMecaniqueOpening) {
			Object debitAlimMecanique = opening.getAttributeValue(ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE);
			// Only a value exactly equal to 0.0 is rejected, e.g. 0.5 passes, and an unset flow is
			// skipped. The exemption from the zone's first system suppresses the error.
			if (debitAlimMecanique != null && (double) debitAlimMecanique == 0.0 && !isPenC1OrC2QualityAirMC2022) {
				errors.extendedRejectValue(ElementAttributes.DEBIT_ALIMENTATION_MECANIQUE, "errors",
						Messages.getError("validation.error.value.debit.alimentation.mecanique.inferior",
								new Object[] { 0.0 }),
						opening);
			}
		}

		if (opening instanceof EvacuationMecaniqueOpening) {
			Object debitEvacMecanique = opening.getAttributeValue(ElementAttributes.DEBIT_EVACUATION_MECANIQUE);
			// The same zero-flow rule applied to the mechanical extraction flow, reusing the
			// supply-flow message key.
			if (debitEvacMecanique != null && (double) debitEvacMecanique == 0.0 && !isPenC1OrC2QualityAirMC2022) {
				errors.extendedRejectValue(ElementAttributes.DEBIT_EVACUATION_MECANIQUE, "errors",
						Messages.getError("validation.error.value.debit.alimentation.mecanique.inferior",
								new Object[] { 0.0 }),
						opening);
			}
		}

	}
}
