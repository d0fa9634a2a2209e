/*
 * Requires a gross surface on every functional part of a functional zone, only when the zone is
 * shown in the LONG_NON_RESIDENTIAL_2017 structure view mode; other modes add no errors.
 */
package com.quasara.peb.logic.administrative.document.validation;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.services.StructureViewMode;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class RW_FunctionalZoneCommonValidator extends AbstractValidator<FunctionalZone> {

    @Override
    public void validate(FunctionalZone functionalZone, IErrors errors) {

        // Only this view mode is checked. Zones in any other mode pass without errors.
        if (functionalZone.getStructureViewMode() == StructureViewMode.LONG_NON_RESIDENTIAL_2017) {
            // Running index used to build each part's nested path.
            int i = 0;
            for (FunctionalPart functionalPart : functionalZone.getFunctionalParts()) {
                // Push and pop must stay paired so later errors keep the right path. For example,
                // the third part reports under "functionalParts[2]".
                errors.pushNestedPath("functionalParts[" + i++ + "]");
                // Raises an "empty" error with the null-value message when the part's gross
                // surface is empty.
                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.FP_SURFACE_GROSS, "empty", Messages.getError("validation.error.null_value"), functionalPart, new ErrorType[0]);
                errors.popNestedPath();
            }
        }


    }
}
