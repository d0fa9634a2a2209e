/*
 * Checks only the length of a functional zone's description through the shared SizeValidator. This
 * lets it run alone or as one step inside the full administration validator.
 */
package com.quasara.peb.model.validation.administrative;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.SizeValidator;

public class FunctionalZoneAdministrationDescriptionValidator extends AbstractValidator<FunctionalZone> {

    private SizeValidator sizeValidator = SizeValidator.getInstance();

    @Override
    public void validate(FunctionalZone fonctionalZone, IErrors errors) {
        sizeValidator.validateField(fonctionalZone, "description", errors);
    }
}
