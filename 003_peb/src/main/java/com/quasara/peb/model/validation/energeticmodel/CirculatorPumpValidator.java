/*
 * Checks whether a circulator pump's generator pump type fits the heating installation it belongs
 * to. `validate` first decides whether the pump needs checking at all, using the enclosing heating
 * installation. If it does, `validate` runs the generic element validation and calls
 * `compatibilityCheck`. `compatibilityCheck` picks one of six rule sets from the heating type, the
 * combilus connection and the storage setting, and applies it to each heat production system. A
 * single matching system is enough to accept the pump. Each rule set rejects some generator kinds
 * outright and then decides by a switch over the pump type.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.Messages;

/**
 * Circulator pump validator
 * 
 */
public class CirculatorPumpValidator extends AbstractValidator<CirculatorPump> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(CirculatorPump circulatorPump, IErrors errors) {

        // A null result means the pump has no enclosing heating installation, and then nothing at
        // all is validated for it.
        InstallationHeating installationHeating = circulatorPump.getOneContextHolder(InstallationHeating.class);
        SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
        // Validation only runs when all of these hold: the installation is residential, its
        // heating type is not local or none, it has no cold production system as context holder,
        // and not all of its heat pumps use direct condensation.
        if (installationHeating != null && installationHeating.isResidential() && !installationHeating.isHeatingTypeLocalOrNone()
                && installationHeating.getOneContextHolder(ColdProductionSystem.class) == null && !systemServices.isAllPacWithDirectCondensation(installationHeating)) {
            // The generic element validation sits inside the gate, so pumps outside the covered
            // installations are not validated at all.
            ExtendedValidationUtils.validateElement(circulatorPump, errors);

            // A null pump type skips the compatibility check, so the helper switches below never
            // see a null value from this path.
            ElementAttributes generatorPumpType = circulatorPump.getAttributeValue(ElementAttributes.GENERATOR_PUMP_TYPE, ElementAttributes.class);
            // Check compatibility between heatProductionSystem installation and
            // circulatorPump
            if (generatorPumpType != null && !(compatibilityCheck(installationHeating, circulatorPump))) {
                // Each call reports at most one error, on the `generatorPumpType` field.
                errors.extendedRejectValue(ElementAttributes.GENERATOR_PUMP_TYPE, "generatorPumpType", //
                        Messages.getError("validation.error.circulatorPump.generatorPumpType.notApplicable"), circulatorPump);
            }
        }
    }

    /**
     * circulatorPump generatorPumpType validation regarding installation type (individual/collective and generator type).
     * 
     * @param installationHeating
     *            associated installationHeating
     * @param circulatorPump
     *            associated circulatorPump
     * @return true if GeneratorPumpType is compatible with installation else otherwise
     */
    private boolean compatibilityCheck(final InstallationHeating installationHeating, final CirculatorPump circulatorPump) {

        // `compatible` starts false and is only set for central or collective heating types. Any
        // other heating type therefore rejects every pump type.
        boolean compatible = false;
        ElementAttributes heatingType = installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class);
        // The storage setting is read as a plain `Object` and compared by identity with
        // `HEATING_STORAGE_NONE`. If it is null, the loop is skipped and the method returns false,
        // so an error is raised.
        Object heatingStorage = installationHeating.getAttributeValue(ElementAttributes.HEATING_STORAGE);
        if (heatingStorage != null) {
            // Any single compatible production system is enough. For example, with a hot-air
            // generator and a boiler under central heating with storage, the first system fails
            // and the second accepts a `GENERATOR_PUMP_OTHER_WITH_TANK_STORAGE` pump. An empty
            // list gives false.
            for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {

                // Individual installation
                if (heatingType == ElementAttributes.HEATING_CHAUFFAGE_CENTRAL) {

                    // Any storage value other than `HEATING_STORAGE_NONE` counts as having a
                    // storage tank.
                    if (heatingStorage != ElementAttributes.HEATING_STORAGE_NONE) {
                        compatible = compatibilityCheckCentralHeatingWithStorage(circulatorPump, heatProductionSystem);
                    } else {
                        compatible = compatibilityCheckCentralHeatingWithoutStorage(circulatorPump, heatProductionSystem);
                    }
                }

                // Collective installation
                else if (heatingType == ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF) {

                    // Collective installation with connection to combilus
                    if (installationHeating.isConnectedToCombilus()) {
                        // Combilus-connected collective heating uses its own pair of rule sets,
                        // which never check for hot-air generators.
                        if (heatingStorage != ElementAttributes.HEATING_STORAGE_NONE) {
                            compatible = compatibilityCombilusLocalWithStorage(circulatorPump, heatProductionSystem);
                        } else {
                            compatible = compatibilityCombilusLocalWithoutStorage(circulatorPump, heatProductionSystem);
                        }
                    }
                    // Collective installation without connection to combilus
                    else {
                        // This is the collective heating path without a combilus connection, again
                        // split on whether storage is present.
                        if (heatingStorage != ElementAttributes.HEATING_STORAGE_NONE) {
                            compatible = compatibilityCheckSharedHeatingSeparatedWithStorage(circulatorPump, heatProductionSystem);
                        } else {
                            compatible = compatibilityCheckSharedHeatingSeparatedWithoutStorage(circulatorPump, heatProductionSystem);
                        }
                    }
                }

                // Earlier iterations would already have returned on success, so a false value here
                // means only the current system failed and the loop moves on to the next one.
                if (compatible) {
                    return true;
                }
            }
        }

        // Reached when storage is null, when there are no production systems, or when none of them
        // accepts the pump type.
        return false;
    }

    /**
     * located heating, with storage tank: check generatorPumpType compatibility
     * 
     * @param circulatorPump
     *            associated circulatorPump
     * @param heatProductionSystem
     *            associated heatProductionSystem
     * @return true if GeneratorPumpType is compatible with installation else otherwise
     */
    private boolean compatibilityCheckCentralHeatingWithStorage(CirculatorPump circulatorPump, HeatProductionSystem heatProductionSystem) {
        // The generator type comes from the production system, while the pump type used in the
        // switch comes from the pump.
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        HeatPumpService heatPumpService = new HeatPumpService(heatProductionSystem);

        // generatorType air
        if (generatorType == ElementAttributes.GENERATOR_TYPE_AIR_CHAUD) {
            // Hot-air generators, air/air electric heat pumps and direct-evaporation heat pumps
            // are rejected before the pump type is looked at, so for them every pump type fails.
            return false;
        }
        // heat pump air/air
        if (heatPumpService.isElectricalHeatPumpAirAir()) {
            return false;
        }
        // heat pump direct evaporation
        if (heatPumpService.isHeatPumpDirectEvaporation()) {
            return false;
        }
        // Switching on an enum requires a non-null value. `validate` guarantees this by checking
        // the pump type before it calls `compatibilityCheck`.
        switch (circulatorPump.getAttributeValue(ElementAttributes.GENERATOR_PUMP_TYPE, ElementAttributes.class)) {
            case GENERATOR_PUMP_SINGLE_LIVING_UNIT_NON_REGULATED:
            case GENERATOR_PUMP_SINGLE_LIVING_UNIT_REGULATED:
            case GENERATOR_PUMP_OTHER_WITH_TANK_STORAGE:
            case GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX:
            case GENERATOR_PUMP_OTHER_BETWEEN_PIPE_AND_CHAUDIERE:
                return true;
            case GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_ONLY:
            case GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_AND_SANITARY:
                // Multi-living-unit pump types are rejected for individual central heating with
                // storage. The `default` branch also rejects any enum value not listed here.
                return false;
            default:
                return false;
        }
    }

    /**
     * located heating, without storage tank: check generatorPumpType compatibility
     * 
     * @param circulatorPump
     *            associated circulatorPump
     * @param heatProductionSystem
     *            associated heatProductionSystem
     * @return true if GeneratorPumpType is compatible with installation else otherwise
     */
    private boolean compatibilityCheckCentralHeatingWithoutStorage(CirculatorPump circulatorPump, HeatProductionSystem heatProductionSystem) {
        // Both attributes are read up front because the pump type is needed in the air/air
        // exception and again in the switch.
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        ElementAttributes generatorPumpType = circulatorPump.getAttributeValue(ElementAttributes.GENERATOR_PUMP_TYPE, ElementAttributes.class);

        // generatorType air
        if (generatorType == ElementAttributes.GENERATOR_TYPE_AIR_CHAUD) {
            return false;
        }
        // heat pump air/air
        else if (new HeatPumpService(heatProductionSystem).isElectricalHeatPumpAirAir()
                && generatorPumpType != ElementAttributes.GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX) {
            // An air/air heat pump is rejected unless the pump is
            // `GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX`. With that pump type the code reaches the
            // switch, which returns true.
            return false;
        } else {
            // This differs from the with-storage case in two ways: the tank-storage pump type is
            // rejected here, and direct-evaporation heat pumps are not excluded.
            switch (generatorPumpType) {
                case GENERATOR_PUMP_SINGLE_LIVING_UNIT_NON_REGULATED:
                case GENERATOR_PUMP_SINGLE_LIVING_UNIT_REGULATED:
                case GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX:
                case GENERATOR_PUMP_OTHER_BETWEEN_PIPE_AND_CHAUDIERE:
                    return true;
                case GENERATOR_PUMP_OTHER_WITH_TANK_STORAGE:
                case GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_ONLY:
                case GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_AND_SANITARY:
                    return false;
                default:
                    return false;
            }
        }
    }

    /**
     * shared heating: check GeneratorPumpType compatibility
     * 
     * @param circulatorPump
     *            associated circulatorPump
     * @param heatProductionSystem
     *            associated heatProductionSystem
     * @return true if GeneratorPumpType is compatible with installation else otherwise
     */
    private boolean compatibilityCheckSharedHeatingSeparatedWithStorage(CirculatorPump circulatorPump, HeatProductionSystem heatProductionSystem) {
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        ElementAttributes generatorPumpType = circulatorPump.getAttributeValue(ElementAttributes.GENERATOR_PUMP_TYPE, ElementAttributes.class);
        // One service instance is reused for both heat pump tests.
        HeatPumpService heatPumpService = new HeatPumpService(heatProductionSystem);

        // generatorType air
        if (generatorType == ElementAttributes.GENERATOR_TYPE_AIR_CHAUD) {
            return false;
        }
        // heat pump air/air
        else if (heatPumpService.isElectricalHeatPumpAirAir() && generatorPumpType != ElementAttributes.GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX) {
            // The same air/air exception applies: only the air treatment box pump type gets past
            // it to the switch.
            return false;
        }
        // heat pump direct evaporation
        else if (heatPumpService.isHeatPumpDirectEvaporation()) {
            return false;
        } else {

            // For collective heating without combilus and with storage, single-living-unit pumps
            // and the multi-unit heating-and-sanitary pump are rejected. The tank, air treatment
            // box, between-pipe-and-boiler and multi-unit heating-only types are accepted.
            switch (generatorPumpType) {
                case GENERATOR_PUMP_SINGLE_LIVING_UNIT_NON_REGULATED:
                case GENERATOR_PUMP_SINGLE_LIVING_UNIT_REGULATED:
                case GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_AND_SANITARY:
                    return false;
                case GENERATOR_PUMP_OTHER_WITH_TANK_STORAGE:
                case GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX:
                case GENERATOR_PUMP_OTHER_BETWEEN_PIPE_AND_CHAUDIERE:
                case GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_ONLY:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * shared heating: check GeneratorPumpType compatibility
     * 
     * @param circulatorPump
     *            associated circulatorPump
     * @param heatProductionSystem
     *            associated heatProductionSystem
     * @return true if GeneratorPumpType is compatible with installation else otherwise
     */
    private boolean compatibilityCheckSharedHeatingSeparatedWithoutStorage(CirculatorPump circulatorPump, HeatProductionSystem heatProductionSystem) {
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        ElementAttributes generatorPumpType = circulatorPump.getAttributeValue(ElementAttributes.GENERATOR_PUMP_TYPE, ElementAttributes.class);
        HeatPumpService heatPumpService = new HeatPumpService(heatProductionSystem);

        // Generator type air
        if (generatorType == ElementAttributes.GENERATOR_TYPE_AIR_CHAUD) {
            return false;
        }
        // Heat pump air/air
        else if (heatPumpService.isElectricalHeatPumpAirAir() && generatorPumpType != ElementAttributes.GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX) {
            return false;
        } else {
            // This matches the with-storage rules except for two points: the tank-storage pump
            // type is rejected, and direct-evaporation heat pumps are not excluded.
            switch (generatorPumpType) {
                case GENERATOR_PUMP_SINGLE_LIVING_UNIT_NON_REGULATED:
                case GENERATOR_PUMP_SINGLE_LIVING_UNIT_REGULATED:
                case GENERATOR_PUMP_OTHER_WITH_TANK_STORAGE:
                case GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_AND_SANITARY:
                    return false;
                case GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX:
                case GENERATOR_PUMP_OTHER_BETWEEN_PIPE_AND_CHAUDIERE:
                case GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_ONLY:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Combilus: local heating, with storage tank: check generatorPumpType compatibility
     * 
     * @param circulatorPump
     *            associated circulatorPump
     * @param heatProductionSystem
     *            associated heatProductionSystem
     * @return true if GeneratorPumpType is compatible with installation else otherwise
     */
    private boolean compatibilityCombilusLocalWithStorage(CirculatorPump circulatorPump, HeatProductionSystem heatProductionSystem) {
        // heat pump air/air
        if (new HeatPumpService(heatProductionSystem).isElectricalHeatPumpAirAir()) {
            // In this rule set only air/air heat pumps are excluded, with no air treatment box
            // exception and no hot-air generator check.
            return false;
        } else {
            switch (circulatorPump.getAttributeValue(ElementAttributes.GENERATOR_PUMP_TYPE, ElementAttributes.class)) {
                case GENERATOR_PUMP_SINGLE_LIVING_UNIT_NON_REGULATED:
                case GENERATOR_PUMP_SINGLE_LIVING_UNIT_REGULATED:
                case GENERATOR_PUMP_OTHER_WITH_TANK_STORAGE:
                case GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX:
                    // Both multi-living-unit pump types fall through to `default` and are
                    // rejected.
                    return true;
                case GENERATOR_PUMP_OTHER_BETWEEN_PIPE_AND_CHAUDIERE:
                    return false;
                default:
                    return false;
            }
        }
    }

    /**
     * Combilus: local heating, without storage tank: check generatorPumpType compatibility
     * 
     * @param circulatorPump
     *            associated circulatorPump
     * @param heatProductionSystem
     *            associated heatProductionSystem
     * @return true if GeneratorPumpType is compatible with installation else otherwise
     */
    private boolean compatibilityCombilusLocalWithoutStorage(CirculatorPump circulatorPump, HeatProductionSystem heatProductionSystem) {
        ElementAttributes generatorPumpType = circulatorPump.getAttributeValue(ElementAttributes.GENERATOR_PUMP_TYPE, ElementAttributes.class);

        // heat pump air/air
        if (new HeatPumpService(heatProductionSystem).isElectricalHeatPumpAirAir() && generatorPumpType != ElementAttributes.GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX) {
            // An air/air heat pump passes only with the air treatment box pump type. With that
            // type the switch below returns true.
            return false;
        } else {
            switch (generatorPumpType) {
                case GENERATOR_PUMP_SINGLE_LIVING_UNIT_NON_REGULATED:
                case GENERATOR_PUMP_SINGLE_LIVING_UNIT_REGULATED:
                case GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX:
                    return true;
                case GENERATOR_PUMP_OTHER_WITH_TANK_STORAGE:
                case GENERATOR_PUMP_OTHER_BETWEEN_PIPE_AND_CHAUDIERE:
                    // Without storage, the tank-storage type is rejected. The multi-living-unit
                    // types are rejected through `default`.
                    return false;
                default:
                    return false;
            }
        }
    }
}
