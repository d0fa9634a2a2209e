/*
 * Requires a spaces handler to hold at least one space when its enclosing functional zone is long
 * non-residential and ventilation requirements apply to it; otherwise, or when no functional zone
 * holds the handler, nothing is reported.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * SpacesHandler validator
 *
 */
public class SpacesHandlerValidator extends AbstractValidator<SpacesHandler> {

    @Override
    public void validate(final SpacesHandler sh, final IErrors errors) {

        final FunctionalZone fz = sh.getOneContextHolder(FunctionalZone.class);

        // All four conditions must hold; a handler outside any functional zone is skipped because
        // fz is checked for null first.
        if (fz != null && fz.getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL && fz.isExigenceApplicable(Exigence.VENTILATION) && sh.getSpaces().isEmpty()) {
            errors.extendedRejectValue("spaces", "missing", Messages.getError("validation.error.spaces.mandatory"), sh);
        }
    }

}
