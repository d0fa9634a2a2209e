/*
 * Checks that a functional part's gross surface covers the summed usage surfaces of its spaces.
 * This happens only in the LONG_NON_RESIDENTIAL_2017 structure view mode; in every other mode it
 * returns before any check, including the generic element checks.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class FunctionalPartValidator extends AbstractValidator<FunctionalPart> {

	@Override
	public void validate(final FunctionalPart functionalPart, final IErrors errors) {

		if (functionalPart.getStructureViewMode() != StructureViewMode.LONG_NON_RESIDENTIAL_2017) {
			return;
		}

		ExtendedValidationUtils.validateElement(functionalPart, errors);

		final Double total_space_area;
		Double area;

		// A missing gross surface counts as 0, so any counted space with a positive surface then
		// triggers the error.
		if (functionalPart.isValuePresent(ElementAttributesExtend.FP_SURFACE_GROSS)) {
			area = functionalPart.getAttribute(ElementAttributesExtend.FP_SURFACE_GROSS, Double.class);
		} else {
			area = 0.;
		}

		// Seuls les espaces dont la surface est nécessaire sont comptés
		total_space_area = functionalPart.getSpaces()
				.stream()
				.reduce(
						0.0, // initial value
						(sum, space) -> {
							// Spaces without a usage surface, or for which
							// SpaceServices.isSurfaceNeeded is false, add nothing. Example: needed
							// spaces of 40 and 60 plus an unneeded one of 30 sum to 100, so a
							// gross surface of 90 is rejected with 100 in the message.
							final Double space_area = space.getAttributeValue(ElementAttributes.USAGE_SURFACE, Double.class);
							return (space_area == null || !SpaceServices.isSurfaceNeeded(space))
									? sum
									: sum + space_area;
						},
						Double::sum // combiner
				);


		// A gross surface equal to the sum passes; only a strictly smaller one is reported as
		// tooSmall.
		if (area != null && area < total_space_area) {
			errors.extendedRejectValue(ElementAttributesExtend.FP_SURFACE_GROSS,
					"tooSmall",
					Messages.getError("validation.error.functionalPart.area_smaller_than_spaces", total_space_area),
					functionalPart);
		}
	}
}
