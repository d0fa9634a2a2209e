/*
 * Validates a technical meter after the generic element checks by walking a chain of yes/no
 * answers, where each true answer makes the next one required. The chain runs from presence, to
 * installed and conform, to an associated space. It only applies when the meter has no cooling
 * installation among its context holders, or when the system services say the electrical meter is
 * visible for that cooling installation.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

public class ET_MeterValidator extends AbstractValidator<ET_Meter> {

    @Override
    public void validate(ET_Meter et_meter, IErrors errors) {

        ExtendedValidationUtils.validateElement(et_meter, errors);

        ET_InstallationCooling et_installationCooling = null;

        // Only the first cooling installation holder is considered when several exist.
        if (et_meter.getContextHolders(ET_InstallationCooling.class).size() != 0)
            et_installationCooling = et_meter.getContextHolders(ET_InstallationCooling.class).get(0);

        SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();

        // A meter that is not visible for its cooling installation skips every field check below.
        if (et_installationCooling == null || (et_installationCooling != null && systemServices.isElectricalMeterVisibleForCooling(et_installationCooling))) {

            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.IS_PRESENT, "empty", Messages.getError("validation.error.null_value"), et_meter);

            // A null or false presence answer stops the chain, so the later fields stay optional.
            if (et_meter.getAttributeValue(ElementAttributesExtend.IS_PRESENT, Boolean.class) != null && et_meter.getAttributeValue(ElementAttributesExtend.IS_PRESENT, Boolean.class)) {

                ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.IS_INSTALLED_AND_CONFORM, "empty", Messages.getError("validation.error.null_value"), et_meter);

                if (et_meter.getAttributeValue(ElementAttributesExtend.IS_INSTALLED_AND_CONFORM, Boolean.class) != null
                    && et_meter.getAttributeValue(ElementAttributesExtend.IS_INSTALLED_AND_CONFORM, Boolean.class)) {

                    ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributesExtend.ASSOCIATED_SPACE, "empty", Messages.getError("validation.error.null_value"),
                            et_meter);
                }
            }
        }
    }
}
