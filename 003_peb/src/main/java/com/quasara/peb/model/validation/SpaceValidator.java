/*
 * Validates a space with the generic element checks. Under the July 2017-or-later RBC regulation,
 * a space counted as non-residential is additionally rejected when its usage surface exceeds 75.
 */
package com.quasara.peb.model.validation;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

/**
 * Space AbstractValidator.
 */
public class SpaceValidator extends AbstractValidator<Space> {
	@Override
	@SuppressWarnings("checkstyle:magicnumber")
	public void validate(Space space, IErrors errors) {
		ExtendedValidationUtils.validateElement(space, errors);

		// Either non-residential test is enough, and both require the regulation flag to be set.
		if ((space.shouldBeTreatedAsNonResidentialSpace() || SpaceServices.isEspaceNonResidentiel(space)) && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
			Double space_area = space.getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class);

			// A missing surface is skipped and the limit is strict: 75 passes, while 75.5 is
			// rejected.
			if (space_area != null && space_area > 75) {
				errors.extendedRejectValue(ElementAttributes.USAGE_SURFACE, "space", Messages.getError("validation.error.shouldBePEN.nonResidential"), space);
			}
		}
	}
}
