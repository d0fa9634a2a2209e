/*
 * Singleton that decides whether reception heating rules apply to a project and whether a given
 * reception heating system is under reception. Under-reception status depends only on the mixed
 * production systems in the system's connected elements, each judged by its producer type, fuel
 * and generator power.
 */
package com.quasara.peb.model.core.systems2017.receptionheatingsystem;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ReceptionHeatingSystemService {

    private static final Logger log = LogManager.getLogger(ReceptionHeatingSystemService.class);

    // Singleton

    private static ReceptionHeatingSystemService instance;

    private ReceptionHeatingSystemService() {
        // nothing
    }

    /**
     * Created lazily on the first call, and every later call returns that same instance.
     */
    public static ReceptionHeatingSystemService getInstance() {
        if (instance == null) {
            instance = new ReceptionHeatingSystemService();
        }
        return instance;
    }

    // Methods
    public boolean receptionHeatingSystemsApplicable(Project project) {
        // Both conditions must hold. The loop then returns true at the first functional zone whose
        // CEP exigence is applicable, and a project with no such zone yields false.
        if (project.isRB() && VersionDependantValues.getInstance().isSystems2017()) {
            for (FunctionalZone functionalZone : AbstractElementUtil.getAllElement(project, FunctionalZone.class)) {
                if (functionalZone.getExigence(Exigence.CEP).isApplicable()) {
                    return true;
                }
            }
        }
        return false;
    }


    public boolean isUnderReception(ReceptionHeatingSystem receptionHeatingSystem) {
        // True as soon as one connected mixed production system qualifies, and false when none is
        // connected.
        return receptionHeatingSystem.getFilterConnectedElements(MixedProductionSystem.class).stream()
                .map(MixedProductionSystem.class::cast)
                .anyMatch(this::isSystemUnderReception);
    }

    private boolean isSystemUnderReception(MixedProductionSystem mixedProductionSystem) {
        IElementAttributes type = mixedProductionSystem.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_TYPE, IElementAttributes.class);
        IElementAttributes fuelType = mixedProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, IElementAttributes.class);

        // A combustion machine burning natural gas or mazout qualifies whatever its power,
        // provided it serves heating or ECS.
        if ((mixedProductionSystem.isUsedFor(InstallationHeating.class) || mixedProductionSystem.isUsedFor(InstallationECS.class)) &&
                type == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE &&
                (fuelType == ElementAttributes.FUEL_NATURAL_GAS || fuelType == ElementAttributes.FUEL_MAZOUT)) {
            return true;
        } else {
            // A heat pump serving heating qualifies only if its heating-side power is strictly
            // above 12.0. For example, 12.5 qualifies but 12.0 or a missing value does not.
            if (mixedProductionSystem.isUsedFor(InstallationHeating.class) && type == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE) {
                Double power = mixedProductionSystem.getHeating().getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
                if (power != null && power > 12.0) {
                    return true;
                }
            }

            // The ECS side is checked separately, so a heat pump serving both qualifies if either
            // side exceeds 12.0.
            if (mixedProductionSystem.isUsedFor(InstallationECS.class) && type == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE) {
                Double power = mixedProductionSystem.getEcs().getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class);
                if (power != null && power > 12.0) {
                    return true;
                }
            }
        }

        return false;
    }
}
