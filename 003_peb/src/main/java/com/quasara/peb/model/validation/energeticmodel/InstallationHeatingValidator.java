/*
 * Checks one heating installation and records each problem it finds on the given IErrors instead
 * of throwing, so a single call can report several rejections. After the generic element checks,
 * validate runs a series of independent rules: heat production systems must exist, and a detailed
 * pipe network needs segments. A new residential solar setup needs storage, and older
 * non-residential systems need regulation per space. A ventilator-for-heating strategy needs a
 * suitable generator, a direct storage efficiency must be in range, and residential generators
 * need circulator pumps or ventilators. The ventilation rule reads the first ventilation system of
 * the installation's ventilation zone and uses energeticSectorIsSelected to match ventilators to
 * the installation's energetic sector.
 */
package com.quasara.peb.model.validation.energeticmodel;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.framework.AbstractValidator;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedValidationUtils;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

public class InstallationHeatingValidator extends AbstractValidator<InstallationHeating> {

    @Override
    public void validate(InstallationHeating installationHeating, IErrors errors) {
        // Generic element checks run first; the rules below keep adding to the same error
        // collection, and none of them return early.
        ExtendedValidationUtils.validateElement(installationHeating, errors);

        // An empty list is rejected as "missing" on heatProductionSystems, but validation goes on,
        // so later loops over the systems just do nothing.
        if (installationHeating.getHeatProductionSystems().size() == 0) {
            errors.extendedRejectValue("heatProductionSystems", "missing", Messages.getError("validation.error.heating.heatProductionSystem.empty"), installationHeating);
        }

        PipeNetwork pipeNetwork = installationHeating.getPipeNetwork();
        // Only a network set to detailed calculation must have segments; a null network or any
        // other calculation type is skipped.
        if (pipeNetwork != null && pipeNetwork.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class) == ElementAttributes.DETAILED_CALCUL
                && pipeNetwork.getSegments().size() == 0) {
            errors.extendedRejectValue("pipeNetwork", "missing", Messages.getError("validation.error.pipeNetwork.distribution.segments.empty"), installationHeating);
        }

        // A new residential installation connected to solar energy systems needs a heating storage
        if (installationHeating.isNewBuilding() && installationHeating.isResidentialStrict() && !installationHeating.isHeatingTypeLocalOrNone() && installationHeating.getOneContextHolder(ColdProductionSystem.class) == null
             && !AbstractElementUtil.getConnectedSolarEnergySystems(installationHeating.getEnergeticSector()).isEmpty() && !installationHeating.getAttributeValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT, Boolean.class)
             && installationHeating.getAttributeValue(ElementAttributes.HEATING_STORAGE, ElementAttributes.class) != null && installationHeating.getAttributeValue(ElementAttributes.HEATING_STORAGE, ElementAttributes.class) == ElementAttributes.HEATING_STORAGE_NONE) {
           
            // This is a CERTIFICATE error that names the installation and the first connected
            // solar system. get(0) is safe because the condition already required that list to be
            // non-empty. It fires only when storage is set explicitly to NONE and direct
            // efficiency is off.
            errors.extendedRejectValue(ElementAttributes.HEATING_STORAGE, Messages.getError("validation.error.code.heatproduction.need.stockage"), 
                  Messages.getError("validation.error.certification.heatproduction.need.stockage", installationHeating.getName(), AbstractElementUtil.getConnectedSolarEnergySystems(installationHeating.getEnergeticSector()).get(0).getName()), installationHeating, ErrorType.CERTIFICATE);
        }

        // Applies only before the 2017 systems version, to non-residential central heating with no
        // cold production holder in its context.
        if (!VersionDependantValues.getInstance().isSystems2017() && installationHeating.isNonResidential() && !installationHeating.isHeatingTypeLocalOrNone() && installationHeating.getOneContextHolder(ColdProductionSystem.class) == null) {
            ExtendedValidationUtils.rejectIfEmpty(errors, ElementAttributes.GENERATOR_REGULATION_PER_SPACE, "empty", Messages.getError("validation.error.null_value"), installationHeating);
        }

        SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
        // The ventilator-for-heating rule is skipped for non-residential installations and
        // whenever isAllPacWithDirectCondensation holds for this installation.
        if (installationHeating.isResidential() && !systemServices.isAllPacWithDirectCondensation(installationHeating)) {
            VentilationZone ventilationZone = installationHeating.getOneContextHolder(VentilationZone.class);
            if (ventilationZone != null && !ventilationZone.getVentilationSystems().isEmpty()) {
                // Only the first ventilation system of the zone is inspected; any others are
                // ignored.
                VentilationSystem ventilationSystem = ventilationZone.getVentilationSystems().get(0);
                // The dependency tells whether the flag is visible, so a stored true value on a
                // hidden attribute is not counted.
                AttributeDependency<VentilationSystem> ventilationSystemAttributeDependency = AttributeDependency
                        .attributeDependencyFactory(ventilationSystem);

                // At least one ventilator (selection)
                boolean atLeastOneVentilator = ventilationSystemAttributeDependency.isVisible(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING)
                        && ventilationSystem.getAttributeBooleanValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING);

                // Or at least one ventilator which is selectable in the list
                if (!atLeastOneVentilator && ventilationSystem.getService().isVentilatorListVisible()) {
                    // The fallback scans visible residential ventilators; a mode of
                    // heating-and-ventilation or heating-only is enough, and the scan stops at the
                    // first match.
                    for (Ventilator ventilator : ventilationSystem.getVisibleResidentialVentilators()) {
                        ElementAttributesExtend ventilatorMode = ventilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_MODE, ElementAttributesExtend.class);
                        if (ventilatorMode == ElementAttributesExtend.VENTILATOR_MODE_HEATING_AND_VENTILATION
                                || ventilatorMode == ElementAttributesExtend.VENTILATOR_MODE_ONLY_HEATING) {
                            atLeastOneVentilator = true;
                            break;
                        }
                    }
                }

                // One of the ventilators must be assigned to the energetic sector
                boolean isEnergeticSectorConnectedToVentilator =
                        ventilationSystem.getVisibleResidentialVentilators()
                                .stream()
                                .anyMatch(visibleVentilator -> energeticSectorIsSelected(visibleVentilator, installationHeating.getEnergeticSector()));

                // Both conditions are needed: heating by ventilator is declared, and some visible
                // ventilator serves this installation's sector. The loop then looks for a
                // generator that makes that strategy applicable.
                if (atLeastOneVentilator && isEnergeticSectorConnectedToVentilator) {
                    boolean systemFound = false;
                    for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {
                        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
                        // External heat supply or a special generator qualifies on its own,
                        // whatever the storage settings.
                        if (generatorType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE || generatorType == ElementAttributes.GENERATOR_SPECIAL) {
                            // the strategy is applicable if we have a special system
                            systemFound = true;
                            break;
                        }
                        // Air heating, or an electric air-air heat pump, qualifies only when
                        // storage uses default values, is unset, or is NONE. With real storage the
                        // loop moves on to the next system.
                        if (generatorType == ElementAttributes.GENERATOR_TYPE_AIR_CHAUD || new HeatPumpService(heatProductionSystem).isElectricalHeatPumpAirAir()) {
                            boolean usesDefaultValues = installationHeating.getAttributeBooleanValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT);
                            IElementAttributes heatingStorage = installationHeating.getAttributeValue(ElementAttributes.HEATING_STORAGE, IElementAttributes.class);
                            if (usesDefaultValues || heatingStorage == null || heatingStorage == ElementAttributes.HEATING_STORAGE_NONE) {
                                systemFound = true;
                                break;
                            }
                        }
                    }
                    // If no system qualified, the error is attached to the ventilator flag with
                    // code generatorPumpType, not to a generator.
                    if (!systemFound) {
                        errors.extendedRejectValue(ElementAttributes.AT_LEAST_ONE_VENTILATOR_FOR_HEATING, "generatorPumpType", Messages.getError("validation.error.ventilator.notApplicable"),
                                installationHeating);
                    }
                }
            }
        }

        // The efficiency range check applies only to central heating types (not none, not local,
        // not null) and only when direct efficiency entry is on.
        IElementAttributes heatingType = installationHeating.getAttributeValue(ElementAttributes.HEATING_TYPE, IElementAttributes.class);
        if (heatingType != null && heatingType != ElementAttributes.HEATING_CHAUFFAGE_NONE && heatingType != ElementAttributes.HEATING_CHAUFFAGE_LOCAL
            && installationHeating.getAttributeBooleanValue(ElementAttributes.HEATING_STORAGE_RENDEMENT_DIRECT)) {
            Double efficiency = installationHeating.getAttributeValue(ElementAttributes.HEATING_STORAGE_RENDEMENT, Double.class);
            // The efficiency is a fraction and must be strictly between 0 and 1, while the message
            // states it as 0 to 100 percent. For example, 0.85 passes, 0 and 1.0 are rejected, and
            // null is not checked.
            if (efficiency != null && (efficiency <= 0 || efficiency >= 1)) {
                errors.extendedRejectValue(ElementAttributes.HEATING_STORAGE_RENDEMENT, "MinMax", Messages.getError("validation.error.value.in.between.to.percent", 0, 100),
                        installationHeating);
            }
        }

        // The pump rules cover residential, non-shared, central installations that are not
        // connected to a combilus.
        if (installationHeating.isResidential() && !installationHeating.isShared() && !installationHeating.isHeatingTypeLocalOrNone() && !installationHeating.isConnectedToCombilus()) {
            boolean pumpOrVentilatorMissing = false;
            boolean circulatorPumpMissing = false;
            for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {
                ElementAttributes type = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
                if (type != null) {
                    switch (type) {
                        case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
                        case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
                        case GENERATOR_TYPE_COGENERATION_SUR_SITE:
                            // Once the flag is true it is not recomputed. The sector check does
                            // not depend on the system, so the first boiler or cogeneration unit
                            // decides it.
                            if (!pumpOrVentilatorMissing) {
                                pumpOrVentilatorMissing = !installationHeating.getEnergeticSector().hasCirculatorPumpForHeating()
                                        && !installationHeating.getEnergeticSector().hasVentilatorForHeating();
                            }
                            break;
                        default:
                            break;
                    }

                    // An electric heat pump that emits through WATER needs a circulator pump
                    // specifically; a heating ventilator does not satisfy this rule.
                    if (heatProductionSystem.isElectricalHeatPump() && !circulatorPumpMissing) {
                        ElementAttributes emissionMode = heatProductionSystem.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);
                        if (emissionMode != null && emissionMode == ElementAttributes.WATER) {
                            circulatorPumpMissing = !installationHeating.getEnergeticSector().hasCirculatorPumpForHeating();
                        }
                    }
                }
            }

            // Each flag records its own rejection, so when both conditions hold, two entries with
            // the same field and code are added.
            if (pumpOrVentilatorMissing) {
                errors.extendedRejectValue("circulatorPumps", "CirculatorPumpsEnergieAux", Messages.getError("validation.error.heating.circulatorPumpOrVentilator.empty"), installationHeating);
            }

            if (circulatorPumpMissing) {
                errors.extendedRejectValue("circulatorPumps", "CirculatorPumpsEnergieAux", Messages.getError("validation.error.heating.circulatorPumpOrVentilator.empty"), installationHeating);
            }
        }
    }

    /**
     * Before the 2017 systems version, a shared ventilator counts as serving every sector.
     * Otherwise the sector must appear in the ventilator's energetic sector debits.
     */
    private static boolean energeticSectorIsSelected(Ventilator ventilator, EnergeticSector energeticSector) {
        if (ventilator.isShared() && !VersionDependantValues.getInstance().isSystems2017()) {
            return true;
        }
        return ventilator.getEnergeticSectorDebits().contains(energeticSector);
    }
}
