/*
 * Checks that a ventilated space's declared supply, exhaust and transfer flags agree with the
 * ventilation openings attached to it, recording errors in the supplied IErrors. The isEF flag is
 * fixed at construction and changes two things: the ventilation requirement check is skipped, and
 * element validation is tagged with particular error types. After general element validation, the
 * space is checked in up to three passes, for supply, exhaust and transfer. Each pass gathers
 * openings by concrete type and compares the list with a Boolean attribute. A flag left null skips
 * its pass.
 */
package com.quasara.peb.model.validation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AlimentationOpening;
import com.quasara.peb.model.core.EvacuationOpening;
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.AnnotationBasedValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.List;

public class SpaceVentilationValidator extends AbstractValidator<SpaceVentilation> {

	private AnnotationBasedValidator<AbstractElement> annotationBasedValidator;
	/**
	 * When true, validate runs even if the ventilation requirement does not apply to the space.
	 */
	private boolean isEF;

	/**
	 * Same as passing false to the other constructor.
	 */
	public SpaceVentilationValidator() {
		
		annotationBasedValidator = new AnnotationBasedValidator<AbstractElement>();
		this.isEF = false;
	}

	public SpaceVentilationValidator(boolean isEF) {
		
		annotationBasedValidator = new AnnotationBasedValidator<AbstractElement>();
		this.isEF = isEF;
	}

	@Override
	public void validate(SpaceVentilation sv, IErrors errors) {
		
		// Without isEF, spaces where the ventilation requirement is not applicable produce no
		// errors at all.
		if (!(isEF || sv.isExigenceApplicable(Exigence.VENTILATION)))
			return;
		// Spaces not counted as calculated are skipped, even in isEF mode.
		if (!AbstractElementUtil.isEspaceCalculated(sv))
			return;

		// In isEF mode, general element errors are raised with DEFAULT and RW_INITIAL_STAGE.
		// Otherwise the overload's own defaults are used.
		if (isEF)
			ExtendedValidationUtils.validateElement(sv, errors, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
		else
			ExtendedValidationUtils.validateElement(sv, errors);

		// A null attribute means the flag was never set, so the supply check is skipped. The null
		// test must come first because the flag is unboxed in the conditions below.
		Boolean hasAlimentation = sv.getAttributeValue(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class);
		if (hasAlimentation != null) {
			List<AlimentationOpening> openings = new ArrayList<AlimentationOpening>();
			openings.addAll(sv.getOpeningVentilation(AlimentationReglableOpening.class));
			openings.addAll(sv.getOpeningVentilation(AlimentationMecaniqueOpening.class));
			openings.addAll(sv.getOpeningVentilation(AlimentationRecyclingOpening.class));
			// Transfer openings count as supply only for non-residential spaces or spaces treated
			// as such. Residential spaces have them judged in the transfer pass instead.
			if (!sv.isResidential() || sv.shouldBeTreatedAsNonResidentialSpace()) {
				openings.addAll(sv.getOpeningVentilation(AlimentationTransferOpening.class));
			}
			// The flag and the list must agree. True with no openings gives "missing", while false
			// with, say, one mechanical supply opening gives "notEmpty".
			if (hasAlimentation && openings.isEmpty()) {
				errors.extendedRejectValue("openings", "missing",
						Messages.getError("validation.error.openings.alimentation.mandatory",  
								new Object[] { }),
						sv, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			}
			if (!hasAlimentation && (!openings.isEmpty())) {
				errors.extendedRejectValue("openings", "notEmpty",
						Messages.getError("validation.error.openings.alimentation.shouldBeEmpty",
								new Object[] { }),
						sv, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
			}
		}

		// The exhaust and transfer passes depend on this condition, while the supply pass above
		// runs regardless of it.
		if (AbstractElementUtil.isAllVentilationOpeningsActive(sv)) {
			Boolean hasEvacuation = sv.getAttributeValue(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class);
			if (hasEvacuation != null) {
				List<EvacuationOpening> openings = new ArrayList<EvacuationOpening>();
				openings.addAll(sv.getOpeningVentilation(EvacuationReglableOpening.class));
				openings.addAll(sv.getOpeningVentilation(EvacuationMecaniqueOpening.class));
				openings.addAll(sv.getOpeningVentilation(EvacuationRecyclingOpening.class));
				// Same residential rule as for supply, so exhaust-side transfer openings join this
				// list only outside the residential case.
				if (!sv.isResidential() || sv.shouldBeTreatedAsNonResidentialSpace()) {
					openings.addAll(sv.getOpeningVentilation(EvacuationTransferOpening.class));
				}
				if (hasEvacuation && openings.isEmpty()) {
					errors.extendedRejectValue("openings", "missing",
							Messages.getError("validation.error.openings.evacuation.mandatory",
									new Object[] { }),
							sv, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
				}
				if (!hasEvacuation && (!openings.isEmpty())) {
					errors.extendedRejectValue("openings", "notEmpty",
							Messages.getError("validation.error.openings.evacuation.shouldBeEmpty", 
									new Object[] { }),
							sv, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
				}
			}

			Boolean hasTransfert = sv.getAttributeValue(ElementAttributes.SPACE_HAS_TRANSFERT, Boolean.class);
			// This condition is the negation of the one used for the supply and exhaust lists.
			// Transfer openings are therefore judged either there or here, never in both places.
			if (sv.isResidential() && !sv.shouldBeTreatedAsNonResidentialSpace() && (hasTransfert != null)) {
				// Both supply-side and exhaust-side transfer openings count toward the single
				// transfer flag.
				List<TransferOpening> openings = new ArrayList<TransferOpening>();
				openings.addAll(sv.getOpeningVentilation(AlimentationTransferOpening.class));
				openings.addAll(sv.getOpeningVentilation(EvacuationTransferOpening.class));
				if (hasTransfert && openings.isEmpty()) {
					errors.extendedRejectValue("openings", "missing",
							Messages.getError("validation.error.openings.transfert.mandatory",
									new Object[] { }),
							sv, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
				}
				if (!hasTransfert && (!openings.isEmpty())) {
					errors.extendedRejectValue("openings", "notEmpty",
							Messages.getError("validation.error.openings.transfert.shouldBeEmpty",
									new Object[] { }),
							sv, ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
				}
			}
		}
	}
}
