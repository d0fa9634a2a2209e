/*
 * Validates a Segment's diameters and depth after the generic element checks. These extra checks
 * apply only when the segment is not in the ET case with air as transport medium and
 * SEGMENT_R_DIRECT is present and false. Segments at the ground location get both the diameter and
 * the depth check. Other segments get only the diameter check, and only when the duct type is
 * round.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class SegmentValidator extends AbstractValidator<Segment> {

    @Override
    public void validate(final Segment segment, final IErrors errors) {
        ExtendedValidationUtils.validateElement(segment, errors);

        // isValuePresent is tested before the Boolean is unboxed by the negation, so the && order
        // matters here.
        if (!segment.getService().isSegmentInETWithTransportMediumAir() && segment.isValuePresent(ElementAttributes.SEGMENT_R_DIRECT)
                && !segment.getAttributeValue(ElementAttributes.SEGMENT_R_DIRECT, Boolean.class)) {
            // Ground location is tested first, so a ground segment with a round duct still gets
            // both checks rather than the diameter check alone.
            if (segment.getAttributeValue(ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class) == ElementAttributes.SEGMENT_LOCATION_GROUND) {
                validateDej(segment, errors);
                validateHej(segment, errors);
            } else if (segment.getAttributeValue(ElementAttributes.CONDUITE_GAINE_TYPE, ElementAttributes.class) == ElementAttributes.CONDUITE_GAINE_RONDE) {
                validateDej(segment, errors);
            }
        }

    }

    /**
     * Rejects a depth he_j not greater than half the external diameter
     * (de_j, given in mm).
     * 
     * @param segment
     * @param errors
     */
    private void validateHej(Segment segment, final IErrors errors) {
        Double de_j_mm = segment.getAttributeValue(ElementAttributes.DE_J, Double.class);
        Double he_j = segment.getAttributeValue(ElementAttributes.HE_J, Double.class);

        if ((de_j_mm != null) && (he_j != null)) {
            // de_j is divided by 1000 to leave millimetres. E.g. de_j 200 mm gives 0.2, so he_j
            // must exceed 0.1, and exactly 0.1 is rejected.
            final Double de_j = de_j_mm / 1000;
            if (he_j <= (de_j / 2)) {
                errors.extendedRejectValue(ElementAttributes.HE_J, "tooSmall", Messages.getError("validation.error.ecs.segment.hej.tooSmall"), segment);
            }
        }
    }

    /**
     * Rejects an external diameter de_j smaller than the internal diameter di_j.
     * 
     * @param segment
     * @param errors
     */
    private void validateDej(Segment segment, final IErrors errors) {
        Double de_j = segment.getAttributeValue(ElementAttributes.DE_J, Double.class);
        Double di_j = segment.getAttributeValue(ElementAttributes.DI_J, Double.class);

        // Equal diameters pass and only a strictly smaller de_j is rejected, e.g. de_j 20 with
        // di_j 22. A missing value on either side skips the check.
        if ((de_j != null) && (di_j != null) && (de_j < di_j)) {
            errors.extendedRejectValue(ElementAttributes.DE_J, "tooSmall", Messages.getError("validation.error.ecs.segment.dej.tooSmall"), segment);
        }
    }
}
