/*
 * Answers questions about an emission system from its heating installation, which it finds with
 * getOneContextHolder: whether the installation emits air, whether a design supply temperature is
 * needed, and whether that temperature is below the return temperature. The need for the
 * temperature is the OR of four checks covering heat pumps, Combilus, surface heating and pipe
 * networks. Several of them take separate paths depending on whether the 2017 systems model is
 * active.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.HeatPumpService;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.Objects;

import lombok.NonNull;

public class EmissionSystemService extends AbstractService {

    private final EmissionSystem emissionSystem;

    public EmissionSystemService(EmissionSystem emissionSystem, ServiceOptions... serviceOptions) {
        this.emissionSystem = emissionSystem;
        addServiceOptions(serviceOptions);
    }

    public boolean isEmissionSystemAir() {

        // A missing installation or one with no production systems gives false. Null entries are
        // skipped and every remaining system must emit air, so a list holding only nulls gives
        // true.
        InstallationHeating installationHeating = emissionSystem.getOneContextHolder(InstallationHeating.class);
        if (installationHeating == null || installationHeating.getHeatProductionSystems().isEmpty())
            return false;

       return installationHeating.getHeatProductionSystems().stream().filter(Objects::nonNull).allMatch(this::isEmittingAir);

    }

    /**
     * A heat pump in air emission mode or a gas-engine heat pump counts as air; any other system
     * counts only if its generator type is GENERATOR_TYPE_AIR_CHAUD. A new HeatPumpService is
     * built on each call.
     */
    public boolean isEmittingAir(@NonNull HeatProductionSystem heatProductionSystem) {
        HeatPumpService heatPumpService = new HeatPumpService(heatProductionSystem);
        if (!heatPumpService.isHeatPumpEmmissionHeatModeAir() && !heatProductionSystem.isGazEngineHeatPump())
            return heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_TYPE_AIR_CHAUD;
        return true;
    }

    public boolean isThetaSupplyDesignNeeded() {

        // The OR short-circuits, so the later checks and their lookups run only while the earlier
        // ones return false.
        return isThetaDesignSupplyNeeded_ForHPSs() || isThetaDesignSupplyNeededForCombilus() || isThetaDesignSupplyNeededForSurfaceHeating() || isThetaDesignSupplyNeededForPipeNetwork();
    }

    private boolean isThetaDesignSupplyNeededForSurfaceHeating() {
        ElementAttributes typeSurfaceHeating = emissionSystem.getAttributeValue(ElementAttributes.GENERATOR_SURFACE_HEATING_TYPE, ElementAttributes.class);
        ElementAttributes calculationType = emissionSystem.getAttributeValue(ElementAttributes.CALCULATION_TYPE, ElementAttributes.class);

        // True only for a detailed calculation with the surface or radiator heating type.
        return calculationType == ElementAttributes.DETAILED_CALCUL &&
                (typeSurfaceHeating == ElementAttributes.GENERATOR_SURFACE_HEATING_SURFACE || typeSurfaceHeating == ElementAttributes.GENERATOR_SURFACE_HEATING_RADIATOR);
    }

    private boolean isThetaDesignSupplyNeededForCombilus() {
        boolean isConstTempIn = emissionSystem.getAttributeBooleanValue(ElementAttributes.HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE);
        boolean isPostMixing = emissionSystem.getAttributeBooleanValue(ElementAttributes.HEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES);
        InstallationHeating installationHeating = emissionSystem.getOneContextHolder(InstallationHeating.class);
        // Needs a heating installation context. True when it is connected to Combilus, unless both
        // the constant-temperature flag and the post-mixing flag are set.
        return (installationHeating.isConnectedToCombilus()) && (!isConstTempIn || !isPostMixing);
    }

    //Heat pumps are not counted when the installation is inside a cold production system

    private boolean isThetaDesignSupplyNeeded_ForHPSs() {

        InstallationHeating installationHeating = emissionSystem.getOneContextHolder(InstallationHeating.class);
        // Before 2017, a shared system that is non-residential always gives false, and a
        // residential one ignores whether the emission is air. Every other case also requires that
        // the emission system is not air, and this is evaluated again for each heat pump.
        if (!VersionDependantValues.getInstance().isSystems2017() && emissionSystem.isShared()) {
            if (!emissionSystem.isNonResidential()) {
                return installationHeating.getHeatProductionSystems().stream().anyMatch(hps ->
                        hps.isHeatPump() && !hps.getService().isFacteurThetaVisible() && !installationHeating.isInsideColdProductionSystem()
                );
            } else {
                return false;
            }


        } else {
            return installationHeating.getHeatProductionSystems().stream().anyMatch(hps ->
                    hps.isHeatPump() && !isEmissionSystemAir() && !hps.getService().isFacteurThetaVisible() && !installationHeating.isInsideColdProductionSystem()
            );
        }
    }


    private boolean isThetaDesignSupplyNeededForPipeNetwork() {
        boolean neededForPipeNetwork = false;
        // With the 2017 systems, the fluid comes from the project system, Combilus always counts
        // as water, four fluid types qualify, and no project system gives false. Otherwise any
        // pipe network whose HEAT_BEARING_FLUID is visible and set to water is enough.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            InstallationHeating installationHeating = emissionSystem.getOneContextHolder(InstallationHeating.class);
            ProjectSystem projectSystem = installationHeating.getProjectSystem();
            if (projectSystem != null) {

                ElementAttributes heat_bearing_fluid_type;

                if (projectSystem instanceof CombilusProjectSystem) {
                    heat_bearing_fluid_type = ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER;
                } else {
                    heat_bearing_fluid_type = installationHeating.getProjectSystem().getAttributeValue(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, ElementAttributes.class);
                }
                neededForPipeNetwork = (heat_bearing_fluid_type == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER ||
                        heat_bearing_fluid_type == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER ||
                        heat_bearing_fluid_type == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_COOLANT ||
                        heat_bearing_fluid_type == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_COOLANT);
            }

        } else {
            InstallationHeating installationHeating = emissionSystem.getOneContextHolder(InstallationHeating.class);
            neededForPipeNetwork = installationHeating.getPipeNetworks().stream().anyMatch(pipeNetwork -> AttributeDependency.attributeDependencyFactory(pipeNetwork).isVisible(ElementAttributes.HEAT_BEARING_FLUID)
                    && pipeNetwork.getAttributeValue(ElementAttributes.HEAT_BEARING_FLUID, ElementAttributes.class) == ElementAttributes.HEAT_BEARING_FLUID_WATER);
        }
        return neededForPipeNetwork;
    }

    /**
     * Gives false when the temperature is not needed or either value is null. Example: supply 45
     * with return 55 gives true, while 55 with 55 gives false.
     */
    public boolean isThetaDesignSupplyInferior() {
        if (isThetaSupplyDesignNeeded()) {
            Double thetaReturnDesign = emissionSystem.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN, Double.class, serviceOptions);
            Double theta_design = emissionSystem.getAttributeValue(ElementAttributes.THETA_DESIGN_SUPPLY, Double.class, serviceOptions);
            return thetaReturnDesign != null && theta_design != null && theta_design < thetaReturnDesign;
        }

        return false;
    }


}
