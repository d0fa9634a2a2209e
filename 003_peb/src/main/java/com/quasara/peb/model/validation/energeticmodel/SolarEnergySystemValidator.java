/*
 * Validates a SolarEnergySystem. It first exits early for residential systems flagged as connected
 * to a swimming pool, but only when isTextPERPEN2018() holds. It then runs the generic element
 * checks and requires panels for residential systems. Next comes a chain of connection checks (ECS
 * installations, energetic sectors, own functional zone) that reports at most one failure. Finally
 * it compares the total panel area with a limit that grows with the number of connected functional
 * zones, raising CERTIFICATE-type errors whose message depends on isRW, isRB and isVL.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.Set;

/**
 * <p>
 * Description: Validator for {@link SolarEnergySystem} objects.
 * </p>
 */
public class SolarEnergySystemValidator extends AbstractValidator<SolarEnergySystem> {

    @Override
    public void validate(final SolarEnergySystem solarSys, final IErrors errors) {
        // residential systems connected to a swimming pool are not validated
        if (VersionDependantValues.getInstance().isTextPERPEN2018() && solarSys.isResidential()
                && solarSys.getAttributeValue(ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL, Boolean.class) != null
                && solarSys.getAttributeValue(ElementAttributesExtend.CONNECTED_TO_SWIMMING_POOL, Boolean.class)) {
            return;
        }

        ExtendedValidationUtils.validateElement(solarSys, errors);

        // The panel-presence rule applies only to residential systems.
        if (solarSys.isResidential()) {
            if (solarSys.getSolarPanels().isEmpty()) {
                errors.extendedRejectValue("solarPanels", "missing", Messages.getError("validation.error.solarSystem.panel.empty"), solarSys);
            }
        }

        // The three connection checks form an else-if chain, so only the first failing one is
        // reported. E.g. a system lacking both ECS installations and energetic sectors gets only
        // the installationECSs error.
        if (!SystemServices.isHeatingAndHumidificationConnectedToRightECS2019(solarSys)) {
            errors.extendedRejectValue("installationECSs", "missing",
                    Messages.getError("validation.error.solarEnergySystem.installationECSs.empty", solarSys), solarSys);
        } else if (!VersionDependantValues.getInstance().isPEN2017() && solarSys.isNonResidential() && solarSys.getEnergeticSectors().isEmpty()
                && solarSys.getHumidificationSystems().isEmpty()) {
            errors.extendedRejectValue("energeticSectors", "missing", Messages.getError("validation.error.solarEnergySystem.energeticSectors.empty", solarSys),
                    solarSys);
        } else if (!solarSys.isShared() && !solarSys.checkSolarSysConnectedToFZ(solarSys.getFunctionalZone())) {
            errors.extendedRejectValue("functionalZone", "missing",
                    Messages.getError("validation.error.solarEnergySystem.localFZ.empty", solarSys), solarSys);
        }

        Double sumSurface = solarSys.getSumAreaSolarPanel();

        Set<FunctionalZone> fzConnected = solarSys.getConnectedFunctionalZones();
        if (!fzConnected.isEmpty()) {
            // The limit is 6 per connected zone for isRB systems and 8 otherwise. E.g. three zones
            // on a non-RB system allow 24, so a sum of 24 passes and 24.5 fails.
            double value = solarSys.isRB() ? 6 : 8;
            value *= fzConnected.size();
            // sum the areas of the connected residential functional zones
            double areaFZs = 0;
            for (FunctionalZone fz : fzConnected) {
                if (fz.isResidential()) {
                    Double areaFZ = null;
                    // For isRW the heating floor area is read, but a later isRB or isVL lookup
                    // overwrites it. Non-residential zones and null areas add nothing to the sum.
                    if (solarSys.isRW()) {
                        areaFZ = fz.getAttributeValue(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, Double.class);
                    }
                    if (solarSys.isRB() || solarSys.isVL()) {
                        // The attribute key for the area is supplied by the zone itself through
                        // getFunctionalZoneArea().
                        areaFZ = fz.getAttributeValue(fz.getFunctionalZoneArea(), Double.class);
                    }
                    if (areaFZ != null) {
                        areaFZs += areaFZ;
                    }
                }

            }
            // A null total area skips the limit check. Each of isRW, isRB and isVL that holds adds
            // its own error, so a system matching several gets several errors and one matching
            // none gets none.
            if (sumSurface != null && sumSurface.doubleValue() > value) {
                if (solarSys.isRW()) {
                    errors.extendedRejectValue("solarPanels", Messages.getError("validation.error.code.area.panel"),
                            Messages.getError("validation.error.certification.area.panel.rw", solarSys.getName(), sumSurface, fzConnected.size(), areaFZs),
                            solarSys, ErrorType.CERTIFICATE);
                }
                if (solarSys.isRB()) {
                    errors.extendedRejectValue("solarPanels", Messages.getError("validation.error.code.area.panel"),
                            Messages.getError("validation.error.certification.area.panel.rb", solarSys.getName(), sumSurface, fzConnected.size(), areaFZs),
                            solarSys, ErrorType.CERTIFICATE);
                }
                if (solarSys.isVL()) {
                    errors.extendedRejectValue("solarPanels", Messages.getError("validation.error.code.area.panel"),
                            Messages.getError("validation.error.certification.area.panel.vl", solarSys.getName(), sumSurface, fzConnected.size(), areaFZs),
                            solarSys, ErrorType.CERTIFICATE);
                }
            }
        }

    }
}
