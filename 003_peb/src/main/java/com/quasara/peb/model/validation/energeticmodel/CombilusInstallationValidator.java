/*
 * Validates a combilus installation as an element and, when the storage efficiency is entered
 * manually, checks that the value lies strictly between 0 and 1.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Validator for Combilus Installation. Validates the element and the manual storage efficiency.
 * 
 */
public class CombilusInstallationValidator extends AbstractValidator<CombilusInstallation> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(CombilusInstallation combilusInstallation, IErrors errors) {


        // Generic element validation always runs, whether or not the efficiency is entered
        // manually.
        ExtendedValidationUtils.validateElement(combilusInstallation, errors);

        // If combilus storage rendement is manual
        if (combilusInstallation.getAttributeBooleanValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT)) {

            Double efficiency = combilusInstallation.getAttributeValue(ElementAttributes.HEATING_STORAGE_RENDEMENT, Double.class);

            // The bounds are exclusive and a null value is skipped. For example, 0.85 passes while
            // 0.0 and 1.0 are rejected, and the message shows the range as 0 to 100 percent.
            if (efficiency != null && (efficiency <= 0.0 || efficiency >= 1.0)) {

                errors.extendedRejectValue(ElementAttributes.HEATING_STORAGE_RENDEMENT, "MinMax", Messages.getError("validation.error.value.in.between.to.percent", 0, 100),
                        combilusInstallation);

            }

        }

    }

}
