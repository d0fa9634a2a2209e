/*
 * Validates a Roof with the shared generic element checks only, adding no Roof-specific rule.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;

/**
 * <p>Description: Validator for {@link Roof} objects.</p>
 */
public class RoofValidator extends AbstractValidator<Roof> {
    
    @Override
    public void validate(final Roof roof, final IErrors errors) {
        ExtendedValidationUtils.validateElement(roof, errors);
    }
}
