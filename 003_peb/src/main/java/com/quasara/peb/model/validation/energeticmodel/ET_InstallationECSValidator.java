/*
 * Validates a technical ECS installation after the generic element checks. The electrical
 * resistance heating flag is always required, and setting it to true makes generator output power
 * and the gross heated surface required. Independently, a circulation pipe marked present makes
 * the insulation provisions answer required.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class ET_InstallationECSValidator extends AbstractValidator<ET_InstallationECS> {

    @Override
    public void validate(ET_InstallationECS et_installationECS, IErrors errors) {

        ExtendedValidationUtils.validateElement(et_installationECS, errors);

        ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.ET_ECS_BASED_ON_ELECTRICAL_RESISTANCE_HEATING, "empty",
                Messages.getError("validation.error.null_value"), et_installationECS);

        // The flag is read after its own empty check, so an empty flag yields only that empty
        // error and no dependent requirements.
        Boolean basedOnElec = et_installationECS.getAttributeValue(ElementAttributesExtend.ET_ECS_BASED_ON_ELECTRICAL_RESISTANCE_HEATING, Boolean.class);

        if (basedOnElec != null && basedOnElec) {

            // Power required
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.GENERATOR_POWER_OUT, "empty", Messages.getError("validation.error.null_value"),
                    et_installationECS);

            // Gross heated surface required
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.HEAT_SURFACE_GROSS, "empty", Messages.getError("validation.error.null_value"),
                    et_installationECS);
        }

        // This check does not depend on the heating flag above; a null or false circulation value
        // requires nothing more.
        Boolean circPresent = et_installationECS.getAttributeValue(ElementAttributes.CONDUITE_CIRCULATION_PRESENTE, Boolean.class);

        if (circPresent != null && circPresent) {

            // Insulation provisions required
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.MEET_INSULATION_PROVISIONS, "empty", Messages.getError("validation.error.null_value"),
                    et_installationECS);
        }
    }
}
