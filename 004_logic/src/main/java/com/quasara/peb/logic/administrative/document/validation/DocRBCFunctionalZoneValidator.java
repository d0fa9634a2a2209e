/*
 * Validates a functional zone for the document in two independent steps. For RL or RS zones under
 * the RBC rules whose new-frame answer is false, the answer is rejected if a visible window is
 * being renovated or has a U requirement. Under the 2015-or-later RBC regulation, it then
 * validates the zone's AT and surface-encoding attributes. It also requires an
 * installation-replacement answer for non-new constructions and runs the energetic-model coherence
 * check. The second step runs whatever the first one found.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.energeticmodel.FunctionalZoneValidator;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

public class DocRBCFunctionalZoneValidator extends AbstractValidator<FunctionalZone> {

	public DocRBCFunctionalZoneValidator() {
		super(FunctionalZone.class);
	}

	@Override
	public void validate(FunctionalZone fz, IErrors errors) {
		if (fz.isRL_RBC() || fz.isRS_RBC()) {
			Boolean newFrame = fz.getAttributeValue(
					ElementAttributes.SPACES_WITH_NEW_FRAME_RB, Boolean.class);
			// A null answer skips the window scan; only an explicit false is tested against the
			// windows.
			if (newFrame != null && !newFrame) {
				for (Paroi p : AbstractElementUtil.getAllVisibleElement(fz, Paroi.class)) {
					if (p.getTypeOf() == ParoiType.TypeOf.WINDOW) {
						boolean rejectValue = false;
						// Either condition alone flags the window: an applicable renovation-type
						// question answered with anything other than unchanged, or an applicable
						// new-wall question on a window with a U requirement.
						if (ParoiClassifier.isParoiRenovationTypeQuestionToBeAsked(p)) {
							if (p.getAttributeValue(ElementAttributes.PAROI_RENOVATION_TYPE) != ElementAttributes.PAROI_RENOV_TYPE_UNCHANGED) {
								rejectValue = true;
							}
						}
						if (ParoiClassifier.isNewParoiQuestionToBeAsked(p)) {
							if (p.getAttributeBooleanValue(ElementAttributes.PAROI_HAS_U_EXIGENCE)) {
								rejectValue = true;
							}
						}
						if (rejectValue) {
							errors.extendedRejectValue(
									ElementAttributes.SPACES_WITH_NEW_FRAME_RB,
									"noNeedNewWindow",
									Messages.getError("validation.error.building.RBC_rules.noNeedNewWindow", new Object[] { fz }),
									fz);
							// Only one error is added per zone, because the scan ends at the first
							// offending window.
							break;
						}
					}
				}
			}
		}
		if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
			ExtendedValidationUtils.validateElement(fz, errors, false, ElementAttributes.FZ_DOCUMENT_AT, ElementAttributes.FZ_DOCUMENT_AT_RENOV_DIVIDE_AT,
					ElementAttributesExtend.FZ_DOCUMENT_AT_RENOV_DIVIDE_AT_CALCULATED, ElementAttributesExtend.SURFACE_ENCODING_METHOD,
					ElementAttributesExtend.FZ_DOCUMENT_AT_SANS_TRAVAUX);

			if (!ConstructionTypeService.isRBCConstructionOfType(fz, ConstructionType.NEW)) {
				// From July 2017, the answer is required for all technical installations under a
				// separate attribute; earlier regulations use the single-installation attribute,
				// so exactly one of the two is required.
				if (VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
					ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED,
							"empty", Messages.getError("validation.error.null_value"), fz);
				} else {
					ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED, "empty",
							Messages.getError("validation.error.null_value"), fz);
				}
			}
			// Runs for every zone under the 2015-or-later regulation, new construction included.
			FunctionalZoneValidator.validateRBCCoherence(fz, errors);
		}
	}

}
