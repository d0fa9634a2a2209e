/*
 * Decides, for one functional zone, whether each qualitative renewable-energy requirement holds:
 * thermal solar, photovoltaic, biomass, heat pump, external heat supply and renewal participation.
 * Each requirement has a presence test and a result method that returns OK, NOK or, where a needed
 * input is unset, CANNOT_CALCULATE; the results come from walking the zone's energetic sectors,
 * installations, production systems and panels and testing their attributes. Most thresholds and
 * branches depend on the active regulation and calculation version read from
 * VersionDependantValues, so the same model can yield different results under different settings.
 * getSubHE_ExigenceResultResume and isOneOfSubHeExigencesPresent map Exigence values onto these
 * methods, and isNeedCovered reads the project's stored calculation results.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.MonthlyAttributeValue;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.IntStream;

import static com.quasara.peb.model.attr.ElementAttributes.AMOUNT_OF_ENERGY_PARTICIPATION;
import static com.quasara.peb.model.attr.ElementAttributes.AMOUNT_OF_PARTICIPATION;
import static com.quasara.peb.model.attr.ElementAttributes.COGENERATION_RESPECT_QUALITATIVES_EXIGENCES;
import static com.quasara.peb.model.attr.ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.DEFAULT_EFFICIENCY;
import static com.quasara.peb.model.attr.ElementAttributes.EFFICIENCY_ACCORDING_DECREE;
import static com.quasara.peb.model.attr.ElementAttributes.EUROPEAN_A_ENERGY_EFFICIENCY;
import static com.quasara.peb.model.attr.ElementAttributes.FUEL_OTHER_FP;
import static com.quasara.peb.model.attr.ElementAttributes.FUEL_PELLETS;
import static com.quasara.peb.model.attr.ElementAttributes.FUEL_WOOD;
import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_FUEL_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_TYPE;
import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION;
import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION;
import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE;
import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_COGENERATION;
import static com.quasara.peb.model.attr.ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_FOURNITURE_CHALEUR_EXTERNE;
import static com.quasara.peb.model.attr.ElementAttributes.HEATING_TYPE_FOR_ABSORPTION;
import static com.quasara.peb.model.attr.ElementAttributes.HEATING_TYPE_INDIRECT;
import static com.quasara.peb.model.attr.ElementAttributes.MEET_MAXIMUM_CO_EMISSION;
import static com.quasara.peb.model.attr.ElementAttributes.NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS;
import static com.quasara.peb.model.attr.ElementAttributes.NEW_PROJECT_IN_PROVINCE;
import static com.quasara.peb.model.attr.ElementAttributes.PARTICIPATION_AMOUNT_IN_EURO;
import static com.quasara.peb.model.attr.ElementAttributes.PART_OF_EXTERNAL_RENEWAL_ENERGY;
import static com.quasara.peb.model.attr.ElementAttributes.PHI;
import static com.quasara.peb.model.attr.ElementAttributes.PHI_PANELS;
import static com.quasara.peb.model.attr.ElementAttributes.RENEWAL_PARTICIPATION;
import static com.quasara.peb.model.attr.ElementAttributes.THETA;
import static com.quasara.peb.model.attr.ElementAttributes.THETA_PANELS;
import static com.quasara.peb.model.attr.ElementAttributesExtend.ENERGY_EFFICIENT_DISTRICT_HEATING;
import static com.quasara.peb.model.attr.ElementAttributesExtend.FACTOR_SAME_FOR_EACH_MONTH;
import static com.quasara.peb.model.attr.ElementAttributesExtend.THERMAL_PRODUCER_TYPE;
import static com.quasara.peb.model.attr.ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY;
import static com.quasara.peb.model.result.Calculation.HEAT_GROSS_NEEDS_FZ;
import static com.quasara.peb.model.result.Calculation.HEAT_PRODUCTION_BRUT_FZ;
import static com.quasara.peb.model.result.Calculation.WATER_GROSS_NEEDS_BATH;
import static com.quasara.peb.model.result.Calculation.WATER_GROSS_RENEWABLE_ENERGY_ECS_BATH;

/**
 * Stateless service reached through getInstance; every answer is recomputed from the model on each
 * call, so nothing cached here goes stale when attributes change.
 */
public class QualitativeRequirementServices {

    /**
     * Created eagerly when the class loads; the private constructor below keeps this the only
     * instance.
     */
    private static final QualitativeRequirementServices instance = new QualitativeRequirementServices();

    private QualitativeRequirementServices() {

    }

    /**
     * Check if the solar energy systems exigence is OK or NOT for the functional zone.
     *
     * @param functionalZone
     * @return ExigenceResult.RESULT.OK or ExigenceResult.RESULT.NOK
     */

    public ExigenceResult.RESULT getExigenceResultForSolarSystem(FunctionalZone functionalZone) {
        // A zone with no connected solar energy system fails at once, before any panel is checked.
        if (isSolarSystemPresent(functionalZone)) {
            // One system that passes the angle rules is enough for OK; the others are not
            // consulted.
            if (!getRespectedSolarEnergySystems(functionalZone).isEmpty())
                return ExigenceResult.RESULT.OK;
        }
        return ExigenceResult.RESULT.NOK;
    }


    /**
     * Presence only means a system is connected; it says nothing about whether that system meets
     * the angle rules.
     */
    public boolean isSolarSystemPresent(FunctionalZone functionalZone) {
        return !AbstractElementUtil.getConnectedSolarEnergySystems(functionalZone).isEmpty();
    }


    /**
     * Keeps the connected systems, in their original order, for which
     * isRespected(SolarEnergySystem) holds; an empty list means none qualified.
     */
    public List<SolarEnergySystem> getRespectedSolarEnergySystems(FunctionalZone functionalZone) {
        List<SolarEnergySystem> solarEnergySystemList = new ArrayList<>();
        for (SolarEnergySystem solarEnergySystem : AbstractElementUtil.getConnectedSolarEnergySystems(functionalZone)) {
            if (isRespected(solarEnergySystem)) {
                solarEnergySystemList.add(solarEnergySystem);
            }
        }
        return solarEnergySystemList;
    }

    /**
     * Chooses between two checks: per-panel angles or the system's own THETA_PANELS and PHI_PANELS
     * values.
     */
    public boolean isRespected(SolarEnergySystem solarEnergySystem) {
        // Shared or residential systems, and any system under PEN2017, pass when at least one of
        // their panels passes; a system without panels then fails.
        if (solarEnergySystem.isShared() || solarEnergySystem.isResidential() || VersionDependantValues.getInstance().isPEN2017()) {
            return !getRespectedSolarPanels(solarEnergySystem).isEmpty();
        }

        // Other systems are judged on one pair of angles stored on the system itself, not on its
        // panels.
        return isRespected(solarEnergySystem.getAttributeValue(THETA_PANELS, Double.class),
                solarEnergySystem.getAttributeValue(PHI_PANELS, Double.class));
    }

    /**
     * Filters panels one by one with the panel-level angle rule; the result order follows
     * getSolarPanels.
     */
    public List<SolarPanel> getRespectedSolarPanels(SolarEnergySystem solarEnergySystem) {
        List<SolarPanel> solarPanelList = new ArrayList<>();
        for (SolarPanel solarPanel : solarEnergySystem.getSolarPanels()) {
            if (isRespected(solarPanel)) {
                solarPanelList.add(solarPanel);
            }
        }
        return solarPanelList;
    }

    public boolean isRespected(SolarPanel solarPanel) {
        return isRespected(solarPanel.getAttributeValue(THETA, Double.class),
                solarPanel.getAttributeValue(PHI, Double.class));
    }

    /**
     * Shared angle rule behind both the system-level and panel-level checks.
     */
    private boolean isRespected(Double theta, Double phi) {
        boolean thetaOK = false;
        boolean phiOK = false;

        // From the VL July 2017 regulation on, any orientation passes, including unset angles.
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfterJuly2017()) {
            thetaOK = true;
            phiOK = true;

        } else {
            // An unset theta leaves thetaOK false, so a panel missing either angle fails under
            // older rules.
            if (theta != null) {
                // Bounds are inclusive: theta 70 passes, theta 70.5 fails, and any negative theta
                // fails.
                thetaOK = theta >= 0 && theta <= 70;
            }

            if (phi != null) {
                // Phi passes from -90 to 90 inclusive; for example -90 passes and 95 fails.
                phiOK = phi >= -90 && phi <= 90;
            }
        }
        // Both angles must pass together; theta 30 with phi 120 fails on phi alone.
        return thetaOK && phiOK;
    }


    /**
     * Check if the PV panels exigence is OK or NOT for the functional zone.
     *
     * @param functionalZone
     * @return ExigenceResult.RESULT.OK or ExigenceResult.RESULT.NOK
     */

    public ExigenceResult.RESULT getExigenceResultForPV(FunctionalZone functionalZone) {
        // With no photovoltaic system the result is NOK without reading any panel.
        if (isPVPresent(functionalZone)) {
            // Only the first photovoltaic system of the zone is inspected; one panel in it that
            // passes the angle rule gives OK.
            if (!getRespectedSolarPanels(functionalZone.getPhotovoltaicSystems().getFirst()).isEmpty()) {
                return ExigenceResult.RESULT.OK;
            }
        }
        return ExigenceResult.RESULT.NOK;
    }

    /**
     * True as soon as the zone lists any photovoltaic system, whatever its panels.
     */
    public boolean isPVPresent(FunctionalZone functionalZone) {
        return !functionalZone.getPhotovoltaicSystems().isEmpty();
    }

    /**
     * Same filter as for thermal solar systems, applied with the panel-level angle rule to the
     * panels of a photovoltaic system.
     */
    public List<SolarPanel> getRespectedSolarPanels(PhotovoltaicSystem photovoltaicSystem) {
        List<SolarPanel> solarPanelList = new ArrayList<>();
        for (SolarPanel solarPanel : photovoltaicSystem.getSolarPanels()) {
            if (isRespected(solarPanel)) {
                solarPanelList.add(solarPanel);
            }
        }
        return solarPanelList;
    }


    /**
     * Check if the biomass generator exigence is OK or NOT for the functional zone.
     *
     * @param functionalZone
     * @param serviceOptions
     * @return ExigenceResult.RESULT.OK, ExigenceResult.RESULT.NOK or ExigenceResult.RESULT.CANNOT_CALCULATE
     */

    public ExigenceResult.RESULT getExigenceResultForBiomass(FunctionalZone functionalZone, ServiceOptions... serviceOptions) {
        // The presence test runs first so that a zone without biomass gives NOK even if some
        // system would report missing data.
        if (!isBiomassPresent(functionalZone))
            return ExigenceResult.RESULT.NOK;

        ExigenceResult.RESULT result = ExigenceResult.RESULT.NOK;
        // Scans every candidate system, not only the biomass ones; non-biomass systems give NOK
        // from the per-system check and leave the result unchanged.
        for (AbstractSystem productionSystem : getProductionSystemCouldBeBiomass(functionalZone)) {
            // A system with missing data stops the scan with CANNOT_CALCULATE, even if an earlier
            // system already gave OK.
            if (getExigenceResultForBiomass(productionSystem, serviceOptions) == ExigenceResult.RESULT.CANNOT_CALCULATE) {
                return ExigenceResult.RESULT.CANNOT_CALCULATE;
            }
            // OK is remembered but the loop continues, so a later system with missing data can
            // still turn the overall result into CANNOT_CALCULATE.
            if (getExigenceResultForBiomass(productionSystem, serviceOptions) == ExigenceResult.RESULT.OK) {
                result = ExigenceResult.RESULT.OK;
            }
        }

        return result;
    }

    /**
     * Presence uses the same candidate list as the result method, so cooling and humidification
     * systems count only for non-residential zones.
     */
    public boolean isBiomassPresent(FunctionalZone functionalZone) {
        for (AbstractSystem productionSystem : getProductionSystemCouldBeBiomass(functionalZone)) {
            if (isBiomass(productionSystem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Classifies one production system as biomass from its generator type and fuel; heat systems
     * are checked first, then cold systems.
     */
    public boolean isBiomass(AbstractSystem productionSystem) {
        if (productionSystem instanceof HeatProductionSystem) {
            HeatProductionSystem heatProductionSystem = (HeatProductionSystem) productionSystem;
            // Both attributes may be unset; a null generator type skips all heat-side checks,
            // including the cogenerator check.
            ElementAttributes generatorType = heatProductionSystem.getAttributeValue(GENERATOR_TYPE, ElementAttributes.class);
            ElementAttributes fuelType = heatProductionSystem.getAttributeValue(GENERATOR_FUEL_TYPE, ElementAttributes.class);

            if (generatorType != null) {
                switch (generatorType) {
                    // Wood and pellet stoves count as biomass whatever fuel is recorded.
                    case GENERATOR_TYPE_POELE_AU_BOIS, GENERATOR_TYPE_POELE_AU_PELLET -> {
                        return true;
                    }
                    // Hot-water boilers, condensing or not, count only with a bio fuel; otherwise
                    // control moves on to the cogenerator check below.
                    case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION,
                            GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION -> {
                        if (isBioFuel(fuelType)) {
                            return true;
                        }
                    }
                    // Combustion appliances count through their fuel only when the system is RW;
                    // for other systems only the cogenerator check can still qualify them.
                    case GENERATOR_OTHER_TYPE_APPAREIL_A_COMBUSTION, GENERATOR_TYPE_APPAREIL_A_COMBUSTION -> {
                        if (productionSystem.isRW()) {
                            if (isBioFuel(fuelType)) {
                                return true;
                            }
                        } //else check for Cogen
                    }
                    default -> {
                        //Handled by last if statement
                    }
                }

                // Reached by every heat system with a known generator type that the switch did not
                // accept; a cogenerator counts when its technology type is set and its fuel is a
                // bio fuel.
                if (heatProductionSystem.isCogenerator()) {
                    IElementAttributes cogenTec = heatProductionSystem.getAttributeValue(COGENERATOR_TECHNOLOGY_TYPE, ElementAttributes.class);
                    if (cogenTec != null && isBioFuel(fuelType)) {
                        return true;
                    }
                }
            }
        }

        //Before RW 2026, cold production systems can count as biomass when wood or pellets are used
        if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() && productionSystem instanceof ColdProductionSystem) {
            // Cold systems are considered only while the RW 2026 regulation is not active, as the
            // guard above requires.
            ColdProductionSystem coldProductionSystem = (ColdProductionSystem) productionSystem;
            ElementAttributes fuelType = coldProductionSystem.getAttributeValue(GENERATOR_FUEL_TYPE, ElementAttributes.class);

            // From calculation version V2 on, an absorption machine burning wood or pellets
            // qualifies; the generator type is not read.
            if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
                return coldProductionSystem.isTypeAbsorption() && (fuelType == FUEL_WOOD || fuelType == FUEL_PELLETS);
            } else {
                // In V1 and earlier the machine must be recorded as an absorption chiller on
                // cogeneration, and its fuel must be wood or pellets.
                ElementAttributes generatorType = coldProductionSystem.getAttributeValue(GENERATOR_TYPE, ElementAttributes.class);

                if (generatorType != null && generatorType == GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_COGENERATION) {
                    return fuelType == FUEL_WOOD || fuelType == FUEL_PELLETS;
                }
            }
        }
        return false;
    }

    /**
     * Decides whether a fuel counts as bio fuel; null and unlisted fuels give false.
     */
    private boolean isBioFuel(ElementAttributes fuelType) {
        if (fuelType != null) {
            switch (fuelType) {
                // Bio gas, bio liquid, biomass and vegetable oil count only while RW 2026 is not
                // active.
                case FUEL_BIO_GAS, FUEL_BIO_LIQUID, FUEL_BIOMASS, FUEL_VEGETABLE_OIL -> {
                    return !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026();
                }
                // Wood and pellets count under every regulation.
                case FUEL_WOOD, FUEL_PELLETS -> {
                    return true;
                }
                default -> {
                    return false;
                }
            }
        } //else return false
        return false;
    }

    /**
     * Boolean form of the per-system biomass result; CANNOT_CALCULATE counts as not respected, the
     * same as NOK.
     */
    public boolean isRespectedForBiomass(AbstractSystem productionSystem, ServiceOptions... serviceOptions) {
        return getExigenceResultForBiomass(productionSystem, serviceOptions) == ExigenceResult.RESULT.OK;
    }

    /**
     * Only systems that isBiomass accepts can reach OK or CANNOT_CALCULATE; any other system, or
     * any path that falls through, gives NOK.
     */
    public ExigenceResult.RESULT getExigenceResultForBiomass(AbstractSystem productionSystem, ServiceOptions... serviceOptions) {
        if (isBiomass(productionSystem)) {
            if (productionSystem instanceof HeatProductionSystem) {
                HeatProductionSystem heatProductionSystem = (HeatProductionSystem) productionSystem;

                // The cogenerator test uses the system's own service options, while the attribute
                // below is read with the options passed by the caller.
                if (heatProductionSystem.isCogenerator(heatProductionSystem.getServiceOptions())) {
                    Boolean cogenQualityExigenceRespected = heatProductionSystem.getAttributeValue(COGENERATION_RESPECT_QUALITATIVES_EXIGENCES, Boolean.class, serviceOptions);
                    //A cogenerator only continues when its qualitative requirements are confirmed as respected
                    if (cogenQualityExigenceRespected == null || !cogenQualityExigenceRespected) {
                        return ExigenceResult.RESULT.NOK;
                    }
                }
                // Biomass heat systems that need no European A energy efficiency check pass here;
                // for example a boiler on bio gas when the fuel question is shown.
                if (!needsEuropeanAEnergyEfficiencyVerification(heatProductionSystem)) {
                    return ExigenceResult.RESULT.OK;
                }
                // A required but unanswered European A efficiency attribute makes the result
                // undecidable rather than failing it.
                if (heatProductionSystem.getAttributeValue(EUROPEAN_A_ENERGY_EFFICIENCY, Boolean.class, serviceOptions) == null) {
                    return ExigenceResult.RESULT.CANNOT_CALCULATE;
                }
                // An answer of false falls through to NOK at the end.
                if (heatProductionSystem.getAttributeValue(EUROPEAN_A_ENERGY_EFFICIENCY, Boolean.class)) {
                    return ExigenceResult.RESULT.OK;
                }
            } else if (productionSystem instanceof ColdProductionSystem) {
                ColdProductionSystem coldProductionSystem = (ColdProductionSystem) productionSystem;

                // Cold cogenerators in V1 and earlier are judged only on the cogeneration
                // qualitative requirements answer; unset gives CANNOT_CALCULATE, false gives NOK.
                if (VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1) && coldProductionSystem.isCogenerator(coldProductionSystem.getServiceOptions())) {
                    if (coldProductionSystem.getAttributeValue(COGENERATION_RESPECT_QUALITATIVES_EXIGENCES, Boolean.class, serviceOptions) == null) {
                        return ExigenceResult.RESULT.CANNOT_CALCULATE;
                    }
                    if (coldProductionSystem.getAttributeValue(COGENERATION_RESPECT_QUALITATIVES_EXIGENCES, Boolean.class)) {
                        return ExigenceResult.RESULT.OK;
                    }
                } else {
                    // Other cold biomass systems need both the decree efficiency and the CO
                    // emission answer; either unset gives CANNOT_CALCULATE.
                    if (coldProductionSystem.getAttributeValue(EFFICIENCY_ACCORDING_DECREE, Double.class, serviceOptions) == null
                            || coldProductionSystem.getAttributeValue(MEET_MAXIMUM_CO_EMISSION, Boolean.class, serviceOptions) == null) {
                        return ExigenceResult.RESULT.CANNOT_CALCULATE;
                    }
                    // Efficiency must reach 0.85 and the CO limit must be met: 0.85 with true
                    // passes, 0.84 with true fails, 0.9 with false fails.
                    if (coldProductionSystem.getAttributeValue(EFFICIENCY_ACCORDING_DECREE, Double.class) >= 0.85
                            && coldProductionSystem.getAttributeValue(MEET_MAXIMUM_CO_EMISSION, Boolean.class)) {
                        return ExigenceResult.RESULT.OK;
                    }
                }
            }
        }
        return ExigenceResult.RESULT.NOK;
    }

    /**
     * Tells whether a biomass heat system must also prove European A energy efficiency; an unset
     * generator type gives false.
     */
    public boolean needsEuropeanAEnergyEfficiencyVerification(HeatProductionSystem heatProductionSystem) {
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(GENERATOR_TYPE, ElementAttributes.class);
        ElementAttributes fuelType = heatProductionSystem.getAttributeValue(GENERATOR_FUEL_TYPE, ElementAttributes.class);

        if (generatorType != null) {
            // When the fuel question is shown, fuel decides: pellets always need the check, and
            // wood needs it only for hot-water boilers, condensing or not.
            if (ServicesFacade.getInstance().getSystemServices().isFuelTypeQuestionVisible(heatProductionSystem)) {
                if (fuelType == FUEL_PELLETS) {
                    return true;
                }
                return fuelType == FUEL_WOOD && (generatorType == GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION || generatorType == GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION);
            } else {
                // When the fuel question is hidden, only wood and pellet stoves need the check.
                switch (generatorType) {
                    case GENERATOR_TYPE_POELE_AU_BOIS, GENERATOR_TYPE_POELE_AU_PELLET -> {
                        return true;
                    }
                    default -> {
                        //Handled by last if statement
                    }
                }
            }
        } //else return false
        return false;
    }

    /**
     * Collects the systems that may be biomass: heat production systems of each sector's heating
     * installation and, for non-residential zones only, cooling production systems and the heat
     * production systems of humidification systems.
     */
    private List<AbstractSystem> getProductionSystemCouldBeBiomass(FunctionalZone functionalZone) {
        List<AbstractSystem> productionSystemList = new ArrayList<>();
        for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
            // Sectors without a heating or cooling installation add nothing instead of failing.
            if (es.getInstallationHeating() != null) {
                productionSystemList.addAll(es.getInstallationHeating().getHeatProductionSystems());
            }

            if (!functionalZone.isResidential()) {
                if (es.getInstallationCooling() != null)
                    productionSystemList.addAll(es.getInstallationCooling().getColdProductionSystems());

                // Humidification systems are read only when the sector reports at least one
                // HumidificationsSystem.
                if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
                    for (HumidificationSystem humidificationSystem : es.getHumidificationSystem())
                        productionSystemList.addAll(humidificationSystem.getHeatProductionSystems());
                }
            }
        }

        return productionSystemList;
    }


    /**
     * Presence reuses the heat pump candidate list, so its regulation rules match those of the
     * result method.
     */
    public boolean isPACPresent(FunctionalZone functionalZone) {
        return !getPACHeatProductionSystems(functionalZone).isEmpty();
    }

    /**
     * OK as soon as one candidate passes the per-system heat pump rule; later candidates are not
     * checked.
     */
    public ExigenceResult.RESULT getExigenceResultForPAC(FunctionalZone functionalZone) {
        if (isPACPresent(functionalZone)) {
            for (HeatProductionSystem heatProductionSystem : getPACHeatProductionSystems(functionalZone)) {
                if (isRespectedForPAC(heatProductionSystem)) {
                    return ExigenceResult.RESULT.OK;
                }
            }
        }
        return ExigenceResult.RESULT.NOK;
    }

    public boolean isRespectedForPAC(FunctionalZone functionalZone) {
        return getExigenceResultForPAC(functionalZone) == ExigenceResult.RESULT.OK;
    }

    /**
     * Per-system heat pump rule; the result does not depend on the zone.
     */
    public boolean isRespectedForPAC(HeatProductionSystem heatProductionSystem) {
        // From VL 2018 on, any heat pump passes with no performance check.
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2018()) {
            return heatProductionSystem.isHeatPump();
        } else if (heatProductionSystem.isElectricalHeatPump()) {
            // Before VL 2018, an electrical heat pump passes only when the FPS formula gives a
            // value above 4: 4.2 passes, exactly 4 fails, and a missing value fails.
            Double fps = FormulaCalculatorService.getInstance().getFormulaFPS().calculate(heatProductionSystem);
            return fps != null && fps > 4;
        }
        return false;
    }

    /**
     * Candidates come from heating installations and, for non-residential zones, humidification
     * systems; electrical heat pumps always count, and other heat pumps only from VL 2018 on.
     */
    private List<HeatProductionSystem> getPACHeatProductionSystems(FunctionalZone functionalZone) {
        List<HeatProductionSystem> heatProductionSystemList = new ArrayList<>();
        for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
            if (es.getInstallationHeating() != null) {
                for (HeatProductionSystem heatProductionSystem : es.getInstallationHeating().getHeatProductionSystems()) {
                    if (heatProductionSystem.isElectricalHeatPump() || (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2018() && heatProductionSystem.isHeatPump()))
                        heatProductionSystemList.add(heatProductionSystem);
                }
            }

            // Humidification heat pumps are included only for non-residential zones that report a
            // HumidificationsSystem.
            if (!functionalZone.isResidential() && !es.getSystems(HumidificationsSystem.class).isEmpty()) {
                for (HumidificationSystem humidificationSystem : es.getHumidificationSystem()) {
                    for (HeatProductionSystem heatProductionSystem : humidificationSystem.getHeatProductionSystems()) {
                        if (heatProductionSystem.isElectricalHeatPump() || (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2018() && heatProductionSystem.isHeatPump()))
                            heatProductionSystemList.add(heatProductionSystem);
                    }
                }
            }
        }

        // From VL 2019 on, heat pumps of the zone's domestic hot water installations count as
        // well, with no electrical-only restriction.
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()) {
            for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
                for (HeatProductionSystem heatProductionSystem : installationECS.getHeatProductionSystems()) {
                    if (heatProductionSystem.isHeatPump()) {
                        heatProductionSystemList.add(heatProductionSystem);
                    }
                }
            }
        }

        return heatProductionSystemList;
    }


    /**
     * Check if the external energy system exigence is OK or NOT for the functional zone.
     *
     * @param functionalZone
     * @param serviceOptions
     * @return ExigenceResult.RESULT.OK, ExigenceResult.RESULT.NOK or ExigenceResult.RESULT.CANNOT_CALCULATE
     */

    public ExigenceResult.RESULT getExigenceResultForExternal(FunctionalZone functionalZone, ServiceOptions... serviceOptions) {
        // With no external heat supply among the candidate systems, the result is NOK before any
        // attribute is read.
        if (!isExternalPresent(functionalZone)) {
            return ExigenceResult.RESULT.NOK;
        }

        // Energy-efficient district heating whose heat production covers the gross needs passes
        // the whole zone without testing systems one by one.
        if (isExternalEnergyEfficientCityHeating(functionalZone) && isNeedCovered(functionalZone)) {
            return ExigenceResult.RESULT.OK;
        }

        // Same merge as for biomass: the first CANNOT_CALCULATE wins, otherwise any OK makes the
        // zone OK.
        ExigenceResult.RESULT result = ExigenceResult.RESULT.NOK;
        for (AbstractSystem abstractSystem : getSystemsCouldExternal(functionalZone)) {
            ExigenceResult.RESULT resultForExternal = getResultForExternal(abstractSystem, serviceOptions);
            if (resultForExternal == ExigenceResult.RESULT.CANNOT_CALCULATE) {
                return ExigenceResult.RESULT.CANNOT_CALCULATE;
            }
            if (resultForExternal == ExigenceResult.RESULT.OK) {
                result = ExigenceResult.RESULT.OK;
            }
        }

        return result;
    }

    /**
     * True when any candidate from heating, cooling or humidification is an external heat supply
     * by the isExternalEnergy rules.
     */
    public boolean isExternalPresent(FunctionalZone functionalZone) {
        return getSystemsCouldExternal(functionalZone).stream().anyMatch(this::isExternalEnergy);
    }

    /**
     * Boolean form of the per-system external result; CANNOT_CALCULATE is treated like NOK.
     */
    public boolean isRespectedForExternal(AbstractSystem system, ServiceOptions... serviceOptions) {
        return getResultForExternal(system, serviceOptions) == ExigenceResult.RESULT.OK;
    }

    /**
     * Non-external systems give NOK; for external ones the rule depends on the regulation text in
     * force.
     */
    public ExigenceResult.RESULT getResultForExternal(AbstractSystem system, ServiceOptions... serviceOptions) {
        if (isExternalEnergy(system)) {
            //If the system uses default efficiency, the system is not respecting the exigence of External renewal energy part
            if (VersionDependantValues.getInstance().isPER2016() && !(system instanceof ColdProductionSystem)) {
                // Only an explicit TRUE counts as using default efficiency; unset or false goes on
                // to the next checks.
                Boolean defaultEfficiencyValue = system.getAttributeValue(DEFAULT_EFFICIENCY, Boolean.class);
                if (Boolean.TRUE.equals(defaultEfficiencyValue)) {
                    return ExigenceResult.RESULT.NOK;
                }
            }

            // Under the PER/PEN 2018 text, no share threshold applies: before VL 2023 every
            // external system passes, and from VL 2023 its parent mixed system must carry valid
            // renewable factors.
            if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
                if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()) {
                    boolean hasValidExternalRenewalEnergyFactors = hasValidExternalRenewalEnergyFactors(system);
                    if (hasValidExternalRenewalEnergyFactors) {
                        return ExigenceResult.RESULT.OK;
                    } else {
                        return ExigenceResult.RESULT.NOK;
                    }
                } else {
                    return ExigenceResult.RESULT.OK;
                }
            } else {
                // Older texts read the renewable share with the caller's options; an unset share
                // cannot be judged.
                Double partEnergy = system.getAttributeValue(PART_OF_EXTERNAL_RENEWAL_ENERGY, Double.class, serviceOptions);
                if (partEnergy == null) {
                    return ExigenceResult.RESULT.CANNOT_CALCULATE;
                }
                // The share must reach 0.45: 0.45 and 0.6 pass, 0.44 falls through to NOK.
                if (partEnergy >= 0.45) {
                    return ExigenceResult.RESULT.OK;
                }
            }
        }
        return ExigenceResult.RESULT.NOK;
    }

    /**
     * From VL 2023 on, a heat system counts as energy-efficient district heating when its parent
     * mixed production system is an external heat supply and has the district heating flag set;
     * earlier, or without a parent, the answer is false.
     */
    public boolean isExternalEnergyEfficientCityHeating(AbstractSystem system) {
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023() && system instanceof HeatProductionSystem) {
            MixedProductionSystem parentMixedProductionSystem = ((HeatProductionSystem) system).getMixedProductionSystem();
            if (parentMixedProductionSystem != null) {
                ElementAttributesExtend thermalProducerType = parentMixedProductionSystem.getAttributeValue(THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
                boolean energyEfficientDistrictHeating = parentMixedProductionSystem.getAttributeBooleanValue(ENERGY_EFFICIENT_DISTRICT_HEATING);
                return thermalProducerType == THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY && energyEfficientDistrictHeating;
            }
        }
        return false;
    }

    /**
     * Only the first energetic sector that has a heating installation decides the answer; later
     * sectors are not examined.
     */
    public boolean isExternalEnergyEfficientCityHeating(FunctionalZone functionalZone) {
        for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
            if (es.getInstallationHeating() != null) {
                return es.getInstallationHeating().getHeatProductionSystems().stream().anyMatch(this::isExternalEnergyEfficientCityHeating);
            }
        }

        return false;
    }

    /**
     * Heat systems count as external when their generator type is external heat supply; cold
     * systems follow version rules; any other system type gives false.
     */
    public boolean isExternalEnergy(AbstractSystem system) {
        if (system instanceof HeatProductionSystem) {
            return isExternalEnergy((HeatProductionSystem) system);
        }

        if (system instanceof ColdProductionSystem) {
            ColdProductionSystem coldProductionSystem = (ColdProductionSystem) system;
            ElementAttributes generatorType =
                    coldProductionSystem.getAttributeValue(GENERATOR_TYPE, ElementAttributes.class);

            // Up to V1, a cold system counts only when its generator type is absorption chiller on
            // external heat supply.
            if (VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {
                // Later versions need an absorption machine with indirect heating; the heating
                // type is read twice, and the null check only short-circuits.
                return generatorType == GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_FOURNITURE_CHALEUR_EXTERNE;
            } else if (coldProductionSystem.isTypeAbsorption()
                    && coldProductionSystem.getAttributeValue(HEATING_TYPE_FOR_ABSORPTION, ElementAttributes.class) != null
                    && coldProductionSystem.getAttributeValue(HEATING_TYPE_FOR_ABSORPTION, ElementAttributes.class) == HEATING_TYPE_INDIRECT) {
                // An indirectly heated absorption machine counts when any heat production system
                // of its own heating installation is an external heat supply.
                for (HeatProductionSystem heatProductionSystem : coldProductionSystem.getInstallationHeating().getHeatProductionSystems()) {
                    if (isExternalEnergy(heatProductionSystem)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A heat system is external only by its generator type; fuel and other attributes are not
     * consulted.
     */
    private boolean isExternalEnergy(HeatProductionSystem heatProductionSystem) {
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(GENERATOR_TYPE, ElementAttributes.class);

        return generatorType == GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE;
    }

    /**
     * Same collection rules as the biomass candidates: heating always, cooling and humidification
     * only for non-residential zones.
     */
    private List<AbstractSystem> getSystemsCouldExternal(FunctionalZone functionalZone) {
        List<AbstractSystem> systemList = new ArrayList<>();
        for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
            if (es.getInstallationHeating() != null) {
                systemList.addAll(es.getInstallationHeating().getHeatProductionSystems());
            }

            if (!functionalZone.isResidential()) {
                if (es.getInstallationCooling() != null)
                    systemList.addAll(es.getInstallationCooling().getColdProductionSystems());

                if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
                    for (HumidificationSystem humidificationSystem : es.getHumidificationSystem())
                        systemList.addAll(humidificationSystem.getHeatProductionSystems());
                }
            }
        }

        return systemList;
    }

    /**
     * Check if the participation of development or renewal of RW is OK or NOT for the functional zone.
     *
     * @param functionalZone
     * @param serviceOptions
     * @return ExigenceResult.RESULT.OK or ExigenceResult.RESULT.NOK
     */

    public ExigenceResult.RESULT getExigenceResultForParticipation(FunctionalZone functionalZone, ServiceOptions... serviceOptions) {
        // Without a confirmed renewal participation the result is NOK, whatever amounts are
        // entered.
        if (isParticipationPresent(functionalZone)) {
            // Zones under the VL 2023 renewable energy rule need only the new-conditions flag,
            // because the energy amount check always passes for them.
            if (functionalZone.isVLRenewableEnergy2023()) {
                if (functionalZone.getAttributeBooleanValue(NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS, serviceOptions)) {
                    if (isAmountOfEnergyParticipationRespected(functionalZone, serviceOptions)) {
                        return ExigenceResult.RESULT.OK;
                    }
                }
            } else {
                // Other zones need a new project in the province and both the energy and the euro
                // minimum.
                if (functionalZone.getAttributeBooleanValue(NEW_PROJECT_IN_PROVINCE, serviceOptions)) {
                    if (isAmountOfEnergyParticipationRespected(functionalZone, serviceOptions) && isAmountOfEuroParticipationRespected(functionalZone, serviceOptions)) {
                        return ExigenceResult.RESULT.OK;
                    }
                }
            }
        } //else return NOK
        return ExigenceResult.RESULT.NOK;
    }

    public boolean isQualitativeRequirementRespectedForParticipation(FunctionalZone functionalZone, ServiceOptions... serviceOptions) {
        return getExigenceResultForParticipation(functionalZone, serviceOptions) == ExigenceResult.RESULT.OK;
    }

    /**
     * An unset participation amount is read as 0, so it passes only when the minimum is 0 or
     * lower.
     */
    private boolean isAmountOfEuroParticipationRespected(FunctionalZone functionalZone, ServiceOptions... serviceOptions) {
        Double participationAmountInEuro = functionalZone.getAttributeValue(AMOUNT_OF_PARTICIPATION, Double.class, 0d, serviceOptions);

        return participationAmountInEuro >= getMinimumEuroParticipation(functionalZone, serviceOptions);
    }

    /**
     * Minimum in euro is 20 per unit of the zone's area attribute, for example 150 gives 3000; an
     * unset area gives null.
     */
    public Double getMinimumEuroParticipation(FunctionalZone functionalZone, ServiceOptions... serviceOptions) {
        Double grossSurface = functionalZone.getAttributeValue(functionalZone.getFunctionalZoneArea(), Double.class, serviceOptions);
        Double minimumEuroParticipation = null;

        if (grossSurface != null) {
            minimumEuroParticipation = 20.0 * grossSurface;
        }
        return minimumEuroParticipation;
    }

    /**
     * Ratio test of participated energy per unit of zone area against a regulation minimum.
     */
    public boolean isAmountOfEnergyParticipationRespected(FunctionalZone functionalZone, ServiceOptions... serviceOptions) {
        if (functionalZone.isVLRenewableEnergy2023()) {
            return true;//No energy amount check for VL renewable energy 2023
        }
        // An unset area reads as 0 and leads to false, which also avoids dividing by zero.
        double surface = functionalZone.getAttributeValue(functionalZone.getFunctionalZoneArea(), Double.class, 0.0, serviceOptions);

        if (surface > 0.0) {
            double amountOfEnergyParticipation = getAmountOfEnergyParticipation(functionalZone, serviceOptions);
            // A zero amount fails; otherwise, for example, 1600 over an area of 100 gives 16,
            // which passes a minimum of 15 but fails a minimum of 20.
            return amountOfEnergyParticipation > 0.0 && (amountOfEnergyParticipation / surface) >= getMinimumEnergyAmountForParticipation(functionalZone);
        }
        //else return false
        return false;
    }

    /**
     * Under the VL 2023 renewable rule, energy is derived from the euro amount; otherwise the
     * energy amount is read directly, with unset values as 0.
     */
    private static double getAmountOfEnergyParticipation(FunctionalZone functionalZone, ServiceOptions... serviceOptions) {
        double amountOfEnergyParticipation = 0.0;

        if (functionalZone.isVLRenewableEnergy2023()) {
            double participationAmountInEuro = functionalZone.getAttributeValue(PARTICIPATION_AMOUNT_IN_EURO, Double.class, 0.0, serviceOptions);
            if (participationAmountInEuro > 0.0) {
                // The euro amount is divided by 0.75: 750 gives 1000, and 0 or less leaves 0.
                amountOfEnergyParticipation = participationAmountInEuro / 0.75;
            }
        } else {
            amountOfEnergyParticipation = functionalZone.getAttributeValue(AMOUNT_OF_ENERGY_PARTICIPATION, Double.class, 0.0, serviceOptions);
        }
        return amountOfEnergyParticipation;
    }

    /**
     * Branches run in order, so when the March 2017 check holds the minimum is 15 for all zones
     * and the 2019 branch is not reached.
     */
    private static double getMinimumEnergyAmountForParticipation(FunctionalZone functionalZone) {
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017()) {
            return 15.0;
        } else if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2019()) {
            // Strictly residential zones need 15 and other zones 20 in this branch; when neither
            // regulation check holds the minimum is 7.
            if (functionalZone.isResidentialStrict()) {
                return 15.0;
            } else {
                return 20.0;
            }
        } else {
            return 7.0;
        }
    }

    /**
     * True only when the participation flag is set and true; unset means no participation.
     */
    public boolean isParticipationPresent(FunctionalZone functionalZone, ServiceOptions... serviceOptions) {
        return functionalZone.getAttributeValue(RENEWAL_PARTICIPATION, Boolean.class, serviceOptions) != null
                && functionalZone.getAttributeValue(RENEWAL_PARTICIPATION, Boolean.class);
    }


    /**
     * Check if all heat production systems for each functional zone is either renewables or have none more energy needs.
     *
     * @param functionalZone
     * @return true if every heat production system qualifies and there is at least one
     */
    public boolean isRespectedForLowEnergyNeeds(FunctionalZone functionalZone) {
        // Every heat production system of every heating installation must qualify; one that fails
        // ends the check with false at once.
        List<HeatProductionSystem> systemList = new ArrayList<>();
        for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
            if (es.getInstallationHeating() != null) {
                for (HeatProductionSystem heatProductionSystem : es.getInstallationHeating().getHeatProductionSystems()) {
                    // A system qualifies when it is a respected external supply whose renewable
                    // share is exactly 1.0 (in each of months 1 to 12 when monthly factors apply,
                    // otherwise as one value), or it is respected biomass, a respected heat pump,
                    // or energy-efficient district heating.
                    if ((isRespectedForExternal(heatProductionSystem) &&
                                    (SystemServices.isFactorNotSameForEachMonthVL2021(heatProductionSystem) && IntStream.range(1, 13).allMatch(month -> heatProductionSystem.getValueOfMonth(PART_OF_EXTERNAL_RENEWAL_ENERGY, month) == 1.0)
                                    || !SystemServices.isFactorNotSameForEachMonthVL2021(heatProductionSystem) && heatProductionSystem.getAttributeValue(PART_OF_EXTERNAL_RENEWAL_ENERGY, Double.class) == 1d))
                            || isRespectedForBiomass(heatProductionSystem) || isRespectedForPAC(heatProductionSystem)
                            || isExternalEnergyEfficientCityHeating(heatProductionSystem)) {
                        systemList.add(heatProductionSystem);
                    } else {
                        return false;
                    }
                }
            }
        }
        // The list only records systems that qualified, so an empty list means the zone had no
        // heat production system, which gives false.
        return !systemList.isEmpty();
    }


    /**
     * Check if the heat production system counts as renewable energy: biomass, heat pump respected for the
     * functional zone, or external energy (energy efficient district heating from VL 2023 on).
     *
     * @param heatProductionSystem
     * @param functionalZone
     * @return true if the heat production system counts as renewable energy
     */

    public boolean isRespectedForRenewableEnergy(HeatProductionSystem heatProductionSystem, FunctionalZone functionalZone) {
        // Biomass is tested first; the flag is then widened by the heat pump and external checks.
        boolean isRespectedForRenewableEnergy = isRespectedForBiomass(heatProductionSystem);
        // A heat pump counts only when the zone-level heat pump result is OK and this system also
        // passes the per-system rule.
        isRespectedForRenewableEnergy |= isRespectedForPAC(functionalZone) && isRespectedForPAC(heatProductionSystem);
        // From VL 2023 only energy-efficient district heating counts as external, while earlier
        // any external heat supply generator type counts.
        if (VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2023()) {
            return isRespectedForRenewableEnergy || isExternalEnergyEfficientCityHeating(heatProductionSystem);
        } else {
            return isRespectedForRenewableEnergy || isExternalEnergy(heatProductionSystem);
        }
    }

    /**
     * Every heat production system of the installation must count as renewable for the
     * installation's zone; an installation without systems gives true, since allMatch holds on an
     * empty stream.
     */
    public boolean isRespectedForRenewableEnergy(InstallationECS installationECS) {
        return installationECS.getHeatProductionSystems().stream()
                .allMatch(heatProductionSystem -> isRespectedForRenewableEnergy(heatProductionSystem, installationECS.getFunctionalZone()));
    }


    /**
     * Checks that the parent mixed production system of an external heat system has usable
     * renewable factors; any other system type, or no parent, gives false.
     */
    public boolean hasValidExternalRenewalEnergyFactors(AbstractSystem system) {
        if (system instanceof HeatProductionSystem) {

            MixedProductionSystem parentMixedProductionSystem = ((HeatProductionSystem) system).getMixedProductionSystem();
            if (parentMixedProductionSystem == null) {
                return false;
            }

            boolean allMonthlyFactorsAreEqual = parentMixedProductionSystem.getAttributeBooleanValue(FACTOR_SAME_FOR_EACH_MONTH);
            // The district heating flag must be answered, true or false, before the factors are
            // looked at.
            if (parentMixedProductionSystem.getAttributeValue(ENERGY_EFFICIENT_DISTRICT_HEATING, Boolean.class) == null) {
                return false;
            }
            // With one factor for all months, both the renewable share and the primary energy
            // factor must be set and non-zero; a share of 0.5 with a factor of 0 fails.
            if (allMonthlyFactorsAreEqual) {

                Double partOfExternalRenewalEnergy = parentMixedProductionSystem.getAttributeValue(PART_OF_EXTERNAL_RENEWAL_ENERGY, Double.class);
                Double conversionToPrimaryEnergy = parentMixedProductionSystem.getAttributeValue(FUEL_OTHER_FP, Double.class);

                return partOfExternalRenewalEnergy != null && partOfExternalRenewalEnergy != 0.0 && conversionToPrimaryEnergy != null && conversionToPrimaryEnergy != 0.0;
            } else {

                // With monthly factors, each monthly attribute must have 12 entries and at least
                // one non-zero value.
                Set<MonthlyAttributeValue> monthlyRenewalEnergyFactors = parentMixedProductionSystem.getMonthlyAttributeValues();

                boolean areValidMonthlyRenewalEnergyFactors = monthlyRenewalEnergyFactors.stream()
                        .allMatch(monthlyAttributeValue -> monthlyAttributeValue.getMonthlyValueMap().size() == 12);

                areValidMonthlyRenewalEnergyFactors &= monthlyRenewalEnergyFactors.stream()
                        .allMatch(monthlyAttributeValue -> monthlyAttributeValue.getMonthlyValueMap().size() == 12
                                && monthlyAttributeValue.getMonthlyValueMap().values().stream()
                                .anyMatch(monthlyFactor -> monthlyFactor != null && monthlyFactor != 0.0)
                                //test if a least one of the monthlyFactor is not equal to 0, it means that the attribute may have been set
                        );

                // Then at least one month must have a non-zero value in every monthly attribute;
                // one attribute zero in January to June and another zero in July to December
                // leaves no such month and fails.
                if (areValidMonthlyRenewalEnergyFactors) {
                    //there should be at least one month where none of the monthly factors is 0
                    areValidMonthlyRenewalEnergyFactors = IntStream.rangeClosed(1, 12).boxed().anyMatch(
                            monthIndex -> monthlyRenewalEnergyFactors.stream().allMatch(
                                    monthlyAttributeValue -> monthlyAttributeValue.getMonthlyValue(monthIndex) != 0.0
                            )
                    );
                }
                // An empty set of monthly attributes passes both allMatch checks and the month
                // test, so it gives true.
                return areValidMonthlyRenewalEnergyFactors;

            }
        }
        return false;
    }


    /**
     * Check if the energy needs of a functional zone is by all energy source need's covered.
     *
     * @param functionalZone
     * @return true if the gross needs are covered
     */
    public boolean isNeedCovered(FunctionalZone functionalZone) {
        // Compares stored calculation results; without a result structure every value reads as 0,
        // so the comparison holds.
        CalculationResultStructure calculationResultStructure = getCalculationResultStructure();

        double grossEnergyNeeds = getCalculationResultDouble(functionalZone, calculationResultStructure, HEAT_GROSS_NEEDS_FZ);

        double grossNeedsHeating = getCalculationResultDouble(functionalZone, calculationResultStructure, HEAT_PRODUCTION_BRUT_FZ);

        // Heat production must be at least the gross heat needs: 1000 against 1200 fails, and
        // equal values pass.
        boolean isNeedCovered = grossNeedsHeating >= grossEnergyNeeds;

        // For VL renewable energy 2023, the bath ECS needs must be covered too
        if (functionalZone.isVLRenewableEnergy2023()) {
            double grossEcsNeedsBathOnly = getCalculationResultDouble(functionalZone, calculationResultStructure, WATER_GROSS_NEEDS_BATH);
            double energyEcsNeedCovered = getCalculationResultDouble(functionalZone, calculationResultStructure, WATER_GROSS_RENEWABLE_ENERGY_ECS_BATH);

            // Under the VL 2023 renewable rule, the renewable energy for bath hot water must also
            // cover the bath hot water needs.
            isNeedCovered &= energyEcsNeedCovered >= grossEcsNeedsBathOnly;
        }
        return isNeedCovered;
    }

    /**
     * Returns 0.0 when the structure is missing or has no value for this calculation and zone,
     * because Optional.map turns a null result into empty.
     */
    private Double getCalculationResultDouble(FunctionalZone functionalZone, CalculationResultStructure calculationResultStructure, Calculation calculation) {
        return Optional.ofNullable(calculationResultStructure).map(resultStructure -> resultStructure.getResultDouble(calculation, functionalZone))
                .orElse(0.0);
    }

    /**
     * Produces one result per exigence, in the order of the list, so callers can pair results with
     * exigences by position.
     */
    public List<ExigenceResult.RESULT> getSubHE_ExigenceResultResume(FunctionalZone fz, List<Exigence> exigences,
                                                                     ServiceOptions... serviceOptions) {
        List<ExigenceResult.RESULT> listResult = new ArrayList<>();

        ExigenceResult.RESULT result;

        // Photovoltaic, solar and heat pump checks ignore the service options; only biomass,
        // external and participation use them.
        for (Exigence exigence : exigences) {
            if (exigence == Exigence.HE_BIOMASS) {
                result = getExigenceResultForBiomass(fz, serviceOptions);
            } else if (exigence == Exigence.HE_EXTERNAL_ENERGY) {
                result = getExigenceResultForExternal(fz, serviceOptions);
            } else if (exigence == Exigence.HE_HEATPUMP) {
                result = getExigenceResultForPAC(fz);
            } else if (exigence == Exigence.HE_PHOTOVOLTAIC) {
                result = getExigenceResultForPV(fz);
            } else if (exigence == Exigence.HE_SOLAR_SYSTEM) {
                result = getExigenceResultForSolarSystem(fz);
            } else if (exigence == Exigence.HE_PARTICIPATION) {
                result = getExigenceResultForParticipation(fz, serviceOptions);
            } else {
                // Exigences outside the six handled ones are reported as CANNOT_CALCULATE rather
                // than skipped, which keeps the list aligned.
                result = ExigenceResult.RESULT.CANNOT_CALCULATE;
            }

            listResult.add(result);
        }

        return listResult;
    }

    /**
     * Returns true at the first exigence whose system or participation is present; unhandled
     * exigences count as absent.
     */
    public boolean isOneOfSubHeExigencesPresent(FunctionalZone fz, Exigence... exigences) {

        for (Exigence exigence : exigences) {
            boolean isExigencePresent = false;
            if (exigence == Exigence.HE_BIOMASS) {
                isExigencePresent = isBiomassPresent(fz);
            } else if (exigence == Exigence.HE_EXTERNAL_ENERGY) {
                isExigencePresent = isExternalPresent(fz);
            } else if (exigence == Exigence.HE_HEATPUMP) {
                isExigencePresent = isPACPresent(fz);
            } else if (exigence == Exigence.HE_PHOTOVOLTAIC) {
                isExigencePresent = isPVPresent(fz);
            } else if (exigence == Exigence.HE_SOLAR_SYSTEM) {
                isExigencePresent = isSolarSystemPresent(fz);
            } else if (exigence == Exigence.HE_PARTICIPATION) {
                isExigencePresent = isParticipationPresent(fz);
            }

            if (isExigencePresent) {
                return true;
            }
        }

        // No exigences, or none present, gives false.
        return false;
    }

    /**
     * Reads results from the current project in EnergyStructureModel, so isNeedCovered depends on
     * calculations already stored there.
     */
    private CalculationResultStructure getCalculationResultStructure() {
        return EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
    }

    /**
     * Shared access point for the single instance; the private constructor blocks any other.
     */
    public static QualitativeRequirementServices getInstance() {
        return instance;
    }

}
