/*
 * Checks only that a non-shared SolarEnergySystem is connected to its own functional zone, as
 * reported by checkSolarSysConnectedToFZ. Shared systems are never rejected here. The same rule is
 * also the last branch of the connection chain in SolarEnergySystemValidator.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * <p>
 * Description: Validator for {@link SolarEnergySystem} objects.
 * </p>
 */
public class SolarEnergySystemConnectedValidator extends AbstractValidator<SolarEnergySystem> {

    @Override
    public void validate(final SolarEnergySystem solarEnergySystem, final IErrors errors) {

        if (!solarEnergySystem.isShared() && !solarEnergySystem.checkSolarSysConnectedToFZ(solarEnergySystem.getFunctionalZone())) {
            errors.extendedRejectValue("functionalZone", "missing",
                    Messages.getError("validation.error.solarEnergySystem.localFZ.empty", solarEnergySystem), solarEnergySystem);
        }
    }
}
