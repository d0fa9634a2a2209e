/*
 * Validates a Protection unless its wall reports protection and shady angle unavailable; in that
 * case nothing is checked, not even the generic element checks. Otherwise it runs the generic
 * checks and, when the Fc factor method is direct introduction, requires GG_I_PS to lie within 0
 * to 1.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class ProtectionValidator extends AbstractValidator<Protection> {

    @Override
    public void validate(final Protection protection, final IErrors errors) {

        Paroi paroi = protection.getParoi();

        // skip validation when the wall has protection and shady angle unavailable
        if (paroi != null && paroi.isProtectionAndShadyAngleUnavailable()) {
            return;
        }

        ExtendedValidationUtils.validateElement(protection, errors);
        IElementAttributes methodeFc = protection.getAttributeValue(ElementAttributes.FACTEUR_FC_LIST, ElementAttributes.class);
        Double ggi = protection.getAttributeValue(ElementAttributes.GG_I_PS, Double.class);

        // Both bounds are inclusive, so 0 and 1 pass while -0.1 or 1.2 fail; a null value or any
        // other Fc method skips the check.
        if (methodeFc != null && (methodeFc == ElementAttributes.FACTEUR_FC_INTRODUCTION_DIRECTE) && (ggi != null && (ggi < 0 || ggi > 1))) {
            errors.extendedRejectValue(ElementAttributes.GG_I_PS, "value_must_be_between",
                    Messages.getError("validation.error.value.in.between.to", 0, 1), protection);
        }
    }
}
