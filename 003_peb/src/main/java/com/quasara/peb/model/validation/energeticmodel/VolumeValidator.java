/*
 * Checks a volume in two independent parts after the generic element rules. The floor walls' areas
 * must not sum above the volume's own area. For an "other"-type volume held by an unprotected
 * volume, it must have a wall to ground or exterior whenever it borders another volume. For VL
 * volumes, the new-volume flag is required, and a description is required when that flag is true.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiRole;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Volume validator
 *
 */
public class VolumeValidator extends AbstractValidator<Volume> {

    @Override
    public void validate(final Volume volume, final IErrors errors) {

        // Validation de l'element
        ExtendedValidationUtils.validateElement(volume, errors);

        // La somme des surfaces des parois inférieures ne doit pas dépasser la surface du volume
        final Double volumeArea = volume.getAttributeValue(ElementAttributes.AREA, Double.class);
        // With no volume area set, the floor-area rule is skipped entirely.
        if (volumeArea != null) {
            double areaSum = 0.0d;
            // Only bottom-position walls are summed; walls with no area add nothing.
            for (final Paroi p : volume.getParois(ParoiRole.Position.BOTTOM)) {
                final Double val = p.getAttributeValue(ElementAttributes.AREA, Double.class);
                if (val != null) {
                    areaSum += val;
                }
            }
            // Example: a volume area of 50 with floors of 30 and 25 gives 55 > 50, an error; a sum
            // of exactly 50 passes.
            if (areaSum > volumeArea) {
                errors.extendedRejectValue(ElementAttributes.AREA, //$NON-NLS-1$
                        "biggerThan", //$NON-NLS-1$
                        Messages.getError("validation.error.volume.SurfaceBiggerThanFloorsArea"), volume); //$NON-NLS-1$
            }
        }

        // The checks below apply only when the volume sits inside an unprotected volume.
        UnProtectedVolume unProtectedVolume = volume.getOneContextHolder(UnProtectedVolume.class);
        if (unProtectedVolume != null) {
            final ElementAttributes volumeType = volume.getAttributeValue(ElementAttributes.VOLUME_TYPE, ElementAttributes.class);
            if (volumeType != null) {
                // Only the "other" volume type carries the wall and VL rules.
                if(volumeType == ElementAttributes.VOLUME_TYPE_OTHER) {
                    int n = 0;
                    boolean adjParoiPresent = false;

                    for (final Paroi paroi : volume.getParois()) {
                        // Il doit exister une paroi en contact avec l'environnement extérieur ou le sol
                        if(ParoiClassifier.isGroundEnvironment(paroi) || ParoiClassifier.isExternalEnvironment(paroi)) {
                            // Counts walls touching ground or outside.
                            n++;
                        }

                        // Le volume doit toucher à un autre volume
                        if(paroi.getVolumes() != null && paroi.getVolumes().size() == 2 && ParoiClassifier.getVolumeECN(paroi) == volume) {
                            // Set when a wall is shared by exactly two volumes and this volume is
                            // that wall's ECN side.
                            adjParoiPresent = true;
                        }
                    }

                    // A volume with no such adjacent wall gets no error here, even without
                    // exterior or ground walls.
                    if(adjParoiPresent && n == 0) {
                        errors.extendedRejectValue("parois",
                                "missing", Messages.getError("validation.error.ecn.paroi.missing", volume), volume);
                    }

                    // Applies to VL volumes whether or not the wall rule above failed.
                    if (volume.isVL()) {
                        // attribut ecn_is_new_vl non vide
                        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.ECN_IS_NEW_VL, "empty", Messages.getError("validation.error.null_value"), volume);

                        final Boolean isNewECN = volume.getAttributeValue(ElementAttributes.ECN_IS_NEW_VL, Boolean.class);
                        // A null flag skips the description rule, since the empty flag was already
                        // reported just above.
                        if (isNewECN != null && isNewECN) {
                            // DESCRIPTION non vide
                            ExtendedValidationUtils.rejectIfEmpty(errors, "description", "empty", Messages.getError("validation.error.null_value"), volume);
                        }
                    }
                }

            }

        }
    }

}
