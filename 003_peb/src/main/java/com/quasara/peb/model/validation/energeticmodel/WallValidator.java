/*
 * Validates a wall using only the generic element rules, with no wall-specific checks.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;

/**
 * Validateur de l'objet Wall
 *
 */
public class WallValidator extends AbstractValidator<Wall> {

    @Override
    public void validate(final Wall wall, final IErrors errors) {
        // Every wall rule comes from the shared element validation.
        ExtendedValidationUtils.validateElement(wall, errors);
    }

}
