/*
 * Checks an unprotected volume: generic element rules always run, and for RB volumes the
 * unprotected building area must also be filled in.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Validateur de l'objet unprotectedvolume
 */
public class UnProtectedVolumeValidator extends AbstractValidator<UnProtectedVolume> {

    /**
     * Realise la validation spécifique d'un objet unprotectedVolume
     *
     * @param volume Objet unprotectedVolume
     * @param errors Gestionnaire d'erreurs
     */
    @Override
    public void validate(final UnProtectedVolume volume, final IErrors errors) {

        // Validation de l'element
        ExtendedValidationUtils.validateElement(volume, errors);

        // Only RB volumes carry this requirement; other volumes get just the generic element
        // checks.
        if (volume.isRB()) {
            // The single error is tagged with both DEFAULT and RW_INITIAL_STAGE types, so it is
            // reported under either classification.
            ExtendedValidationUtils.rejectIfEmpty(errors, volume.getBuildingAreaUnprotected(), "empty",
                    Messages.getError("validation.error.null_value"), volume,
                    ErrorType.DEFAULT, ErrorType.RW_INITIAL_STAGE);
        }
    }

}
