/*
 * Checks a window frame. It runs the generic element checks and requires a window profile group.
 * For the metal-without-thermal-break group only, it also requires each projected frame area to be
 * no larger than the matching developed area, checking the inner side and the outer side
 * separately. When U_DIRECT is set the area checks are skipped, but the profile-group check has
 * already run by then.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class FrameValidator extends AbstractValidator<Frame> {

	@Override
	public void validate(Frame frame, IErrors errors) 
	{
		ExtendedValidationUtils.validateElement(frame, errors);

		ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.WINDOW_PROFILE_GROUP,
				"empty", Messages.getError("validation.error.null_value"), frame);

		// Si U direct est coché alors on ne valide pas.
		if (frame.getAttributeBooleanValue(ElementAttributes.U_DIRECT))
			return;

		final IElementAttributes grp = frame.getAttributeValue(ElementAttributes.WINDOW_PROFILE_GROUP,
				ElementAttributes.class);

		// Identity comparison works because the group is read as an ElementAttributes constant;
		// any other group, or none, ends validation here.
		if (grp != null && grp == ElementAttributes.WINDOW_PROFILE_TYPE_METAL_SANS_COUPURE_THERMIQUE)
		{
			// Each side is checked only when both of its areas are present, and equal areas pass.
			// Example: Ad_i 1.2 with Af_i 1.5 flags both attributes, each with its own message,
			// while Af_i 1.2 passes.
			if (frame.isValuePresent(ElementAttributes.Ad_i) && frame.isValuePresent(ElementAttributes.Af_i))
			{
				final double ad_i = frame.getAttributeValue(ElementAttributes.Ad_i, Double.class);
				final double af_i = frame.getAttributeValue(ElementAttributes.Af_i, Double.class);

				if (af_i > ad_i)
				{
					errors.extendedRejectValue(ElementAttributes.Af_i, "biggerThan",
							Messages.getError("validation.error.frame.AireProjeteeInterieur.smallerThan"), frame);

					errors.extendedRejectValue(ElementAttributes.Ad_i, "smallerThan",
							Messages.getError("validation.error.frame.AireDevelopeeInterieur.biggerThan"), frame);
				}
			}

			if (frame.isValuePresent(ElementAttributes.Ad_e) && frame.isValuePresent(ElementAttributes.Af_e))
			{
				final double ad_e = frame.getAttributeValue(ElementAttributes.Ad_e, Double.class);
				final double af_e = frame.getAttributeValue(ElementAttributes.Af_e, Double.class);

				if (af_e > ad_e)
				{
					errors.extendedRejectValue(ElementAttributes.Af_e, "biggerThan",
							Messages.getError("validation.error.frame.AireProjeteeExterieur.smallerThan"), frame);

					errors.extendedRejectValue(ElementAttributes.Ad_e, "smallerThan",
							Messages.getError("validation.error.frame.AireDevelopeeExterieur.biggerThan"), frame);
				}
			}
		}
	}
}
