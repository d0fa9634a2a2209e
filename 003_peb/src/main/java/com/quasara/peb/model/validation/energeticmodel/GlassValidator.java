/*
 * Validates a glazing element in three stages. First come system checks when it is a visible glass
 * of its openable holder. Next come certificate bounds on its solar factor GG_I for new strictly
 * residential buildings. Last come the generic element checks and an area check against the
 * enclosing paroi. The area check uses the first editor context only.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.IOpenableUserParoi;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

import java.util.List;

public class GlassValidator extends AbstractValidator<Glass> {

	@Override
	public void validate(final Glass glass, final IErrors errors)
	{
		final IOpenableUserParoi openableUserParoi = glass.getOneContextHolder(IOpenableUserParoi.class);
		// A glass with no openable holder, or not among that holder's visible glasses, skips the
		// system validator.
		if (openableUserParoi != null && openableUserParoi.getVisibleGlasses().contains(glass))
			ValidationFactory.getSystemValidator().validate(glass, errors);

		final Double g = glass.getAttributeValue(ElementAttributes.GG_I, Double.class);

		// The limits are inclusive: 0.35 to 0.8 outside VL and 0.2 to 0.8 under VL. Example: g 0.3
		// is a certificate error outside VL but passes under VL. A missing g is never reported.
		if (glass.isNewBuilding() && glass.isResidentialStrict()) {
			if (!glass.isVL() && g != null && (g < 0.35 || g > 0.8))
				errors.extendedRejectValue(ElementAttributes.GG_I, "", Messages.getError("validation.error.certification.g.out.limit", glass.getParoi(), g),
						glass,
						ErrorType.CERTIFICATE);

			if (glass.isVL() && g != null && (g < 0.2 || g > 0.8))
				errors.extendedRejectValue(ElementAttributes.GG_I, "", Messages.getError("validation.error.certification.g.out.limit.vl", glass.getParoi(), g),
						glass,
						ErrorType.CERTIFICATE);
		}

		// Validation standard
		ExtendedValidationUtils.validateElement(glass, errors);

		final Double ag = glass.getAttributeValue(ElementAttributes.Ag, Double.class);
		final List<EditorContext> lst = glass.getContexts();
		if (lst != null && lst.size() > 0)
		{
			final EditorContext ctxt = glass.getContexts().get(0);
			if (ctxt != null)
			{
				final Paroi p = ctxt.getContextParent(Paroi.class);
				// With no Paroi parent, or a ParoiTypeGroup parent, no area check is made.
				if (p != null && !(p instanceof ParoiTypeGroup))
				{
					final Double area = p.getAttributeValue(ElementAttributes.AREA, Double.class);
					final ParoiType type = p.getType();
					if (type instanceof Window) {
						// This return is the last step left, so only the area check is skipped
						// when the window type has this flag set.
						if (type.getAttributeValue(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION, Boolean.class)) {
							return;
						}
					}

					// The glass area must not exceed the paroi AREA, and equal values pass.
					// Windows and other paroi types get different messages; the latter names the
					// paroi's type.
					if (ag != null && area != null && ag > area) {
						if (type instanceof Window)
							errors.extendedRejectValue(ElementAttributes.Ag, "biggerThan", Messages.getError("validation.error.window.Aireglass.biggerThan"), glass);
						else
							errors.extendedRejectValue(ElementAttributes.Ag, "biggerThan", Messages.getError("validation.error.translucid.Aireglass.biggerThan", glass.getParoi().getTypeOf()), glass);
					}
				}
			}
		}
	}
}
