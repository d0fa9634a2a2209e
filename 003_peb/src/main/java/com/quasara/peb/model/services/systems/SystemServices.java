/*
 * Provides the rules and editing operations for the technical systems of a building model:
 * heating, cooling, hot water (ECS), combilus, humidification, ventilation, lighting and their
 * producers. Most static methods are pure predicates or list builders: they read attribute values
 * plus the global VersionDependantValues singleton and decide which questions, generator types or
 * options apply. The instance methods change the model by adding, removing or replacing systems.
 * They wrap each change in a SimpleCommand, SystemCommand or CommandAndDisplay whose execute and
 * undo are handed to the inherited `actions` stack, or run at once when undo is not wanted. Model
 * changes are reported through NotificationsFacade, usually deferred, and through
 * RequestDisplayHandler, so listeners refresh after a change rather than during it. Several
 * methods fetch this service again via ServicesFacade instead of using `this`, so they do not
 * depend on which instance they are called on.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.action.ActionsFacade;
import com.quasara.peb.model.action.SimpleCommand;
import com.quasara.peb.model.attr.AttributeServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.commands.CommandAndDisplay;
import com.quasara.peb.model.commands.SystemCommand;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.dependencies.AttributeDependency;
import com.quasara.peb.model.core.shared.NullReplicator;
import com.quasara.peb.model.core.shared.Replicator;
import com.quasara.peb.model.core.shared.SharedHeatingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;
import com.quasara.peb.model.core.shared.SharedSystemsService;
import com.quasara.peb.model.core.shared.SharedVentilatorResidentialNode;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.GeneratorSlave;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.IAbstractSystemSlave;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.IVentilationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.core.systems2017.IConsumer;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.exigences.ref.common.VENTILATION;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.ITranslatedEntity;
import com.quasara.peb.model.libraries.elements.IEPBDElement;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationMecaniqueOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationRecyclingOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.Generator;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.ISolarPanelContainer;
import com.quasara.peb.model.libraries.systems.ISystem;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.notification.AttributeChangeHandler;
import com.quasara.peb.model.notification.ContextEventHandler;
import com.quasara.peb.model.notification.NotificationsFacade;
import com.quasara.peb.model.notification.RequestDisplayHandler;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.AbstractController;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.GeneratorEcoDesignService;
import com.quasara.peb.model.services.IEcoDesignSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.model.services.SpaceServices;
import com.quasara.peb.model.services.systems.systems2017.MixedProductionSystemProducerService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.EditorContextHandler;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.RoundingService;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Controller holding no per-instance state other than `model`; everything it changes lives in the
 * model elements passed in or reached through the singleton project, so instances are
 * interchangeable.
 */
public class SystemServices extends AbstractController {

    private static final Logger log = LogManager.getLogger(SystemServices.class);

    /**
     * Captured once per instance, but every method reads the project through model.getProject() at
     * call time, so a project loaded after construction is still seen.
     */
    private final EnergyStructureModel model = EnergyStructureModel.getInstance();

    /**
     * Returns true on the first heat production system that needs surface heating data, and false
     * for an empty list. A condensing hot-water boiler qualifies when the default-efficiency
     * question is hidden or answered false. An electrical or gas-absorption heat pump qualifies
     * when HeatPumpService reports that its emission mode is not air. Example: a condensing boiler
     * whose default efficiency is visible and set to true does not qualify; the loop moves on to
     * the next system.
     */
    public static boolean isSurfaceHeatingNeeded(InstallationHeating instHeat) {
        for (HeatProductionSystem heatProductionSystem : instHeat.getHeatProductionSystems()) {
            // The generator type is compared by identity below, so an unset attribute (null)
            // simply fails the boiler test.
            IElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);

            if (generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION
                    && (!isDefaultRendementVisible(heatProductionSystem) || !heatProductionSystem.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY))) {
                return true;
            }
            // A new HeatPumpService is built for each heat pump, so the check always uses the
            // system's current attribute values.
            if ((heatProductionSystem.isElectricalHeatPump() || heatProductionSystem.isGazAbsorptionHeatPump()) && !new HeatPumpService(heatProductionSystem).isHeatPumpEmmissionHeatModeAir()) {
                return true;
            }

        }
        return false;
    }

    /**
     * Only applies under the PEN2017 rules; earlier versions always return false. It scans every
     * circulator pump of the installation and returns true as soon as one is regulated as ROTOR or
     * MOTOR_VENTILED. An installation without pumps returns false.
     */
    public static boolean isTheatInfoNeeded(InstallationHeating instHeat) {
        if (VersionDependantValues.getInstance().isPEN2017()) {
            for (CirculatorPump circulatorPump : instHeat.getAllCirculatorPumps()) {
                IElementAttributes circulatorType = circulatorPump.getAttributeValue(ElementAttributesExtend.REGULATION_TYPE, ElementAttributesExtend.class);
                if (circulatorType == ElementAttributesExtend.REGULATION_TYPE_ROTOR || circulatorType == ElementAttributesExtend.REGULATION_TYPE_MOTOR_VENTILED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shortcut that always applies the period and region test of the two-argument overload.
     */
    public static boolean isDefaultRendementVisible(HeatProductionSystem heatProductionSystem) {
        return isDefaultRendementVisible(heatProductionSystem, true);
    }

    /**
     * The && binds tighter than ||, so the block is entered when checkPeriod is false, the system
     * is RW, the system is VL with calculation version V2 or later, or the RBC regulation from
     * July 2017 applies whatever checkPeriod is. Inside, a generator type is required and the
     * system must not be in an ECS context. Boilers and warm-air generators then always show the
     * default efficiency. Heat pumps defer to their eco-design service. Every other case returns
     * false.
     */
    public static boolean isDefaultRendementVisible(HeatProductionSystem hps, boolean checkPeriod) {
        if ((!checkPeriod || hps.isRW() || hps.isVL() && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) || VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
            ElementAttributes generatorType = hps.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
            if (generatorType != null && hps.isNotECSContext()) {
                switch (generatorType) {
                    case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION:
                    case GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION:
                    case GENERATOR_TYPE_AIR_CHAUD:
                        return true;

                    // Under the 2017 systems rules an external heat supply never offers a default
                    // efficiency. Otherwise the switch breaks out and the heat-pump checks below
                    // decide.
                    case GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE:
                        if (VersionDependantValues.getInstance().isSystems2017()) {
                            return false;
                        }
                        break;

                    default:
                        break;
                }
                // Reached only by generator types that were not settled by the switch. The
                // eco-design service drives the two heat-pump answers that follow.
                EcoDesignService<?> ecoDesignService = hps.getEcoDesignService();

                // For an electrical heat pump the default is offered unless its test data is
                // undetermined under every regulation.
                if (hps.isElectricalHeatPump()) {
                    return !ecoDesignService.isTestDataUndeterminedAllRegulation();
                }
                // For a gas absorption heat pump the default is offered only when its heating
                // falls under the eco-design regulation.
                if (hps.isGazAbsorptionHeatPump()) {
                    return ecoDesignService.isHeatingUnderEcoDesignRegulation();
                }
            }
        }
        return false;
    }

    /**
     * The emission tab stays closed for a null installation, for local or no heating and for
     * shared installations. Residential installations then always get it. Non-residential ones get
     * it only when surface heating or Theat data is needed. Because of short-circuit evaluation,
     * the two costlier checks run only for non-residential installations.
     */
    public static boolean isEmisssionSystemTabEnabled(InstallationHeating installationHeating) {
        return installationHeating != null
                && !installationHeating.isHeatingTypeLocalOrNone()
                && !installationHeating.isShared()
                && (!installationHeating.isNonResidential() || isSurfaceHeatingNeeded(installationHeating) || isTheatInfoNeeded(installationHeating));
    }

    /**
     * Derives the boolean "smaller than 20" flag from the stored insulation thickness using a
     * strict comparison: 19.9 sets TRUE and 20 sets FALSE. When no thickness is stored, the flag
     * keeps whatever value it already had.
     */
    public static void setThicknessIsolation20mm(HeatProductionSystem hps) {
        Double attributeValue = hps.getAttributeValue(ElementAttributes.STORAGE_THICKNESS_ISOLATION, Double.class);
        if (attributeValue != null) {
            if (attributeValue < 20) {
                hps.setAttributeValue(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM, Boolean.TRUE);
            } else {
                hps.setAttributeValue(ElementAttributes.STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM, Boolean.FALSE);
            }
        }
    }

    /**
     * Maps a compression sub-type to the regimes it may use and returns a new array on each call.
     * Types not listed return null, which updateRegimeTemperature reads as "no restriction".
     * Switching on a null enum throws NullPointerException, so callers must pass a non-null
     * sub-type, as updateRegimeTemperature does.
     */
    public static IElementAttributes[] getPossibleRegimes(ElementAttributes genSubType){

        IElementAttributes[] listReturn = null;

        switch (genSubType){
            case COMPRESSION_TYPE_CONDITIONER_AIR_AIR :
                listReturn = new IElementAttributes[]{
                        ElementAttributesExtend.REGIME_35_27,
                        ElementAttributesExtend.REGIME_27_27,
                        ElementAttributesExtend.REGIME_27_35,
                        ElementAttributesExtend.REGIME_35_35,
                        ElementAttributesExtend.REGIME_35_24};
                break;
            case COMPRESSION_TYPE_VRF:
            case COMPRESSION_TYPE_MULTISPLIT_AIR:
                listReturn = new IElementAttributes[]{ElementAttributesExtend.REGIME_35_27};
                break;
            case COMPRESSION_TYPE_CONDITIONER_WATER_AIR:
                listReturn = new IElementAttributes[]{
                        ElementAttributesExtend.REGIME_30_27,
                        ElementAttributesExtend.REGIME_10_27,
                        ElementAttributesExtend.REGIME_15_35,
                        ElementAttributesExtend.REGIME_30_24};
                break;
            case COMPRESSION_TYPE_VRF_WATER_AIR:
            case COMPRESSION_TYPE_MULTISPLIT_WATER:
                listReturn = new IElementAttributes[]{ElementAttributesExtend.REGIME_30_27};
                break;
            case COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER:
                listReturn = new IElementAttributes[]{ElementAttributesExtend.REGIME_35_7, ElementAttributesExtend.REGIME_35_18};
                break;
            case COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER:
                listReturn = new IElementAttributes[]{
                        ElementAttributesExtend.REGIME_30_7,
                        ElementAttributesExtend.REGIME_30_18,
                        ElementAttributesExtend.REGIME_12_7,
                        ElementAttributesExtend.REGIME_0_min5
                };
                break;
            default:
                break;
        }
        return listReturn;
    }

    /**
     * Exact text match from a regime label to its attribute: "35.0/27.0" gives REGIME_35_27, while
     * "35/27" or any unlisted text gives null. A null string would throw NullPointerException in
     * the string switch.
     */
    public static ElementAttributesExtend getTypeOfRegimeAttribute(String regime){
        ElementAttributesExtend returnAttr = null;

        switch (regime){
            case "35.0/27.0" : returnAttr = ElementAttributesExtend.REGIME_35_27; break;
            case "27.0/27.0" : returnAttr = ElementAttributesExtend.REGIME_27_27; break;
            case "27.0/35.0" : returnAttr = ElementAttributesExtend.REGIME_27_35; break;
            case "35.0/35.0" : returnAttr = ElementAttributesExtend.REGIME_35_35; break;
            case "35.0/24.0" : returnAttr = ElementAttributesExtend.REGIME_35_24; break;
            case "30.0/27.0" : returnAttr = ElementAttributesExtend.REGIME_30_27; break;
            case "10.0/27.0" : returnAttr = ElementAttributesExtend.REGIME_10_27; break;
            case "15.0/35.0" : returnAttr = ElementAttributesExtend.REGIME_15_35; break;
            case "30.0/24.0" : returnAttr = ElementAttributesExtend.REGIME_30_24; break;
            case "35.0/7.0" : returnAttr = ElementAttributesExtend.REGIME_35_7; break;
            case "35.0/18.0" : returnAttr = ElementAttributesExtend.REGIME_35_18; break;
            case "30.0/7.0" : returnAttr = ElementAttributesExtend.REGIME_30_7; break;
            case "30.0/18.0" : returnAttr = ElementAttributesExtend.REGIME_30_18; break;
            case "12.0/7.0" : returnAttr = ElementAttributesExtend.REGIME_12_7; break;
            case "0.0/-5.0" : returnAttr = ElementAttributesExtend.REGIME_0_min5; break;
        }

        return returnAttr;
    }

    /**
     * Membership test by identity, which fits enum constants. A null array or a null regime is
     * never contained, so it returns false rather than throwing.
     */
    public static boolean containsRegime(IElementAttributes[] regimes, IElementAttributes regime){

        if (regimes == null || regime == null){
            return false;
        }

        for (IElementAttributes r : regimes) {
            if (r == regime) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the nominal-point regime consistent with the current compression sub-type. Example: a
     * VRF sub-type allows only REGIME_35_27, so a stored REGIME_27_27 is cleared. A sub-type with
     * no regime list keeps whatever is stored. A missing sub-type always clears the value.
     */
    public static void updateRegimeTemperature(ColdProductionSystem coldProductionSystem){

        if (coldProductionSystem == null){
            return;
        }

        ElementAttributes genSubType = coldProductionSystem.getSubGeneratorType();

        if (genSubType != null){
            IElementAttributes[] regimes = getPossibleRegimes(genSubType);

            ElementAttributesExtend typeOfRegime = coldProductionSystem.getAttributeValue(ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT, ElementAttributesExtend.class);

            // An unset regime also fails containsRegime, so clearing it again is harmless. The
            // stored value survives only when regimes is null or contains it.
            if (regimes != null && !containsRegime(regimes, typeOfRegime)){
                    coldProductionSystem.clearAttributeValue(ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT);
            }
        } else {
            coldProductionSystem.clearAttributeValue(ElementAttributesExtend.REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT);
        }

    }

    /**
     * The two lists differ only by THERMAL_PRODUCER_TYPE_EXTERNAL_COOL_SUPPLY. It is left out when
     * the cooling part says external cold is not applicable and isDef is false. SEPARATOR entries
     * are part of the returned data, so callers that iterate must expect them. mps.getCooling() is
     * evaluated first, before isDef is read, so the cooling part must exist in every call.
     */
    public static List<IElementAttributes> getThermalProducerTypes(MixedProductionSystem mps, boolean isDef){
        if (!mps.getCooling().isExternalColdSystemApplicable() && !isDef){
            return new ArrayList<>(Arrays.asList(
                    ElementAttributesExtend.THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE,
                    ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE,
                    ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL,
                    ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_AIR,
                    ElementAttributesExtend.THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE,
                    ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY,
                    ElementAttributesExtend.SEPARATOR,
                    ElementAttributesExtend.THERMAL_PRODUCER_TYPE_STOVE,
                    ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE,
                    ElementAttributesExtend.SEPARATOR,
                    ElementAttributesExtend.THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION,
                    ElementAttributesExtend.THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION,
                    ElementAttributesExtend.THERMAL_PRODUCER_TYPE_GEOCOOLING_OPEN,
                    ElementAttributesExtend.SEPARATOR,
                    ElementAttributesExtend.THERMAL_PRODUCER_TYPE_OTHER));

        }
        return new ArrayList<>(Arrays.asList(
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE,
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE,
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL,
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_AIR,
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE,
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY,
                ElementAttributesExtend.SEPARATOR,
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_STOVE,
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE,
                ElementAttributesExtend.SEPARATOR,
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION,
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION,
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_GEOCOOLING_OPEN,
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_EXTERNAL_COOL_SUPPLY,
                ElementAttributesExtend.SEPARATOR,
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE_OTHER));
    }

    /**
     * Sets storage and exchanger placement only for RW systems used for ECS or combilus.
     * ON_MARKET_ON_SEPTEMBER_2015 and FUEL_MAINLY_BIOMASS must both be explicitly false, and a
     * storage configuration must be chosen. Any null answer leaves the two attributes untouched.
     */
    public void setRWStorageAndExchangerDefaults(HeatProductionSystem system) {
        Boolean onMarket2015 = system.getAttributeValue(ElementAttributesExtend.ON_MARKET_ON_SEPTEMBER_2015, Boolean.class);
        Boolean bioMass = system.getAttributeValue(ElementAttributesExtend.FUEL_MAINLY_BIOMASS, Boolean.class);
        ElementAttributesExtend storageConfig = system.getAttributeValue(ElementAttributesExtend.STORAGE_EXCHANGER_CONFIGURATION, ElementAttributesExtend.class);

        if (system.isRW() && system.isUsedForEcsOrCombilus(system.getServiceOptions()) && onMarket2015 != null && !onMarket2015 && bioMass != null && !bioMass && storageConfig != null) {
            // A separate or external tank maps to storage outside and exchanger outside. Every
            // other configuration maps to storage with the heat production and exchanger inside.
            if (storageConfig == ElementAttributesExtend.BALLON_SEPARATE_OR_EXTERNAL) {
                system.setAttributeValue(ElementAttributes.STORAGE_TYPE, ElementAttributes.OUT_HEATPRODUCTION);
                system.setAttributeValue(ElementAttributes.EXCHANGER_TYPE, ElementAttributes.OUTSIDE);
            } else {
                system.setAttributeValue(ElementAttributes.STORAGE_TYPE, ElementAttributes.WITH_HEATPRODUCTION);
                system.setAttributeValue(ElementAttributes.EXCHANGER_TYPE, ElementAttributes.INSIDE);
            }
        }

    }

    /**
     * Decides whether an auxiliary device counts for a system. Under PEN2017 the extended
     * attribute is used: HAS_VENTILATOR returns the stored boolean and HAS_ELECTRONIC always
     * counts. Before PEN2017 the two boiler flags count only when the attribute dependency shows
     * them as visible and they are set. Any other attribute returns false.
     */
    public <T extends AbstractReplicableElement<?>> boolean isValidAuxToestel(T system, IElementAttributes attribute) {
        if (VersionDependantValues.getInstance().isPEN2017()) {
            switch (attribute.getElementAttributesExtend()) {
                case HAS_VENTILATOR:
                    return system.getAttributeBooleanValue(attribute);
                case HAS_ELECTRONIC:
                    return true;
                default:
                    break;
            }

        } else {
            switch (attribute.getElementAttributes()) {
                case GENERATOR_CHAUDIERE_IS_ELECTRONIC:
                case GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR:
                    // The dependency factory may return null; the stored flag is then ignored and
                    // the method returns false.
                    AttributeDependency<T> attributeDependency = AttributeDependency.attributeDependencyFactory(system);
                    if (attributeDependency != null && attributeDependency.isVisible(attribute)) {
                        return system.getAttributeBooleanValue(attribute);
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Links an existing generator to one more energetic sector through a new slave, registered on
     * both sides. The project is notified immediately; no command is created, so the link cannot
     * be undone through `actions`.
     */
    public AbstractSystem<?> addInfluenceToGenerator(Generator generator, EnergeticSector es) {
        GeneratorSlave slave = new GeneratorSlave(generator, es);
        es.addSystem(slave);
        slave.addEnergeticSector(es);
        NotificationsFacade.getInstance().notify(model.getProject());
        return slave;
    }

    /**
     * Adds the generator to the envelope. For a protected volume it also creates one slave per
     * energetic sector of every ventilation zone of every functional zone. Example: two functional
     * zones, each with one ventilation zone holding three sectors, give six slaves. No
     * notification is sent here; the calling command's execute sends it.
     */
    private void addGenerator(final AbstractEnvelope enveloppe) {
        Generator generator = new Generator(enveloppe);
        enveloppe.addSystem(generator);

        if (enveloppe instanceof ProtectedVolume pv) {
            for (FunctionalZone fz : pv.getFunctionalZones()) {
                for (VentilationZone vz : fz.getVentilationZones()) {
                    for (EnergeticSector es : vz.getEnergeticSectors()) {
                        GeneratorSlave slave = new GeneratorSlave(generator, es);
                        es.addSystem(slave);
                        slave.addEnergeticSector(es);
                    }
                }
            }
        }
    }

    public <T extends AbstractSystem> void setSystem(final Boolean set,
                                                     final Class<T> clazz,
                                                     final AbstractEnvelope envelope) {
        setSystem(set, clazz, envelope, true);
    }

    /**
     * When set is false, every system of the class found in the envelope is removed one by one.
     * When set is true, exactly one new system is added without a name. Unboxing a null `set`
     * throws NullPointerException, so it must be given.
     */
    public <T extends AbstractSystem> void setSystem(final Boolean set,
                                                     final Class<T> clazz,
                                                     final AbstractEnvelope envelope,
                                                     final boolean undoAble) {
        SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
        if (!set) {
            for (T sys : envelope.getSystems(clazz)) {
                systemServices.removeSystem(sys, undoAble);
            }
        } else {
            systemServices.addSystem(envelope, clazz, null, undoAble);
        }

    }

    /**
     * Overload chain: the name defaults to null and undo to true before reaching the four-argument
     * version.
     */
    public <T extends AbstractSystem<?>> T addSystem(final AbstractEnvelope envelope, final Class<T> type,
                                                                 final boolean unodAble) {
        return addSystem(envelope, type, null, unodAble);
    }

    public <T extends AbstractSystem<?>> T addSystem(final AbstractEnvelope envelope, final Class<T> type) {
        return addSystem(envelope, type, null);
    }

    public <T extends AbstractSystem<?>> T addSystem(final AbstractEnvelope envelope,
                                                                 final Class<T> type,
                                                                 final String name) {
        return addSystem(envelope, type, name, true);
    }

    /**
     * The instance is created before the command exists, so execute, undo and the return value all
     * refer to the same object. Any exception while creating it is logged and the method returns
     * null instead of throwing.
     */
    public <T extends AbstractSystem<?>> T addSystem(final AbstractEnvelope envelope, final Class<T> type,
                                                                 final String name, final boolean unodAble) {

        if (AbstractSystem.class.isAssignableFrom(type)) {

            try {
                // Class.newInstance needs an accessible no-argument constructor. A missing or
                // failing constructor lands in the outer catch.
                final T system = type.newInstance();
                SimpleCommand command = new SimpleCommand() {

                    @Override
                    public void execute() {
                        // isAssignableFrom is also true when `type` is a supertype of Generator.
                        // Such types take the generator path: addGenerator builds its own
                        // Generator, and the instance created above is not added to the envelope.
                        if (type.isAssignableFrom(Generator.class)) {
                            addGenerator(envelope);
                        } else {
                            try {
                                // An empty name keeps the name the new instance was given by its
                                // constructor.
                                if (name != null && !name.isEmpty()) {
                                    system.setName(name);
                                }

                                // setEnvelope is looked up by reflection on the concrete type. If
                                // it is missing or fails, the exception is logged before
                                // envelope.addSystem runs, so the system is then not attached.
                                Method m = type.getMethod("setEnvelope", AbstractEnvelope.class);
                                m.invoke(system, envelope);

                                envelope.addSystem(system);

                            } catch (Exception e) {
                                log.error("Exception caught!", e);
                            }
                        }
                        log.info("addSystem: execute");
                        // The context refresh happens before the deferred notifications are
                        // queued, so listeners see the new system in the current editor context.
                        EditorContextHandler.refreshContext();
                        NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
                        NotificationsFacade.getInstance().addToDeferredNotifications(envelope);
                    }

                    @Override
                    public void undo() {
                        if (type.isAssignableFrom(Generator.class)) {
                            // FIXME: to be implemented
                            log.error("addSystem: undo: to be implemented");
                        } else {
                            try {
                                // Detaches in the reverse order of execute: the system first
                                // leaves the envelope, then its envelope reference is cleared
                                // through the same reflected setter.
                                envelope.remove(system);

                                Method m = type.getMethod("setEnvelope", AbstractEnvelope.class);
                                m.invoke(system, (AbstractEnvelope) null);

                            } catch (Exception e) {
                                log.error("Exception caught!", e);
                            }
                        }
                        ContextEventHandler.instance().notifyDeletion(system);
                        NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
                        NotificationsFacade.getInstance().addToDeferredNotifications(envelope);
                        RequestDisplayHandler.getInstance().deferredRequestDisplay(envelope);
                        log.info("addSystem: undo");

                    }
                };
                // Undoable calls hand the command to the inherited actions stack. Otherwise it
                // runs at once, and because execute only queues deferred notifications, the
                // project and envelope are also notified immediately here.
                if (unodAble) {
                    actions.addCommand(command);
                } else {
                    command.execute();
                    NotificationsFacade.getInstance().notify(model.getProject());
                    NotificationsFacade.getInstance().notify(envelope);
                }
                // The instance is returned whether or not the command has already run, so callers
                // get the element even when it is only queued.
                return system;
            } catch (Exception e) {
                log.error("Exception caught!", e);
            }

            return null;

        } else {
            throw new ValidationException(new ValidationError("could_not_instanciate_element"));
        }
    }

    public void removeSystem(final AbstractSystem<?> s) {
        removeSystem(s, true);
    }

    /**
     * The element to display and the owning envelope are resolved before the command is built, so
     * undo restores into the same envelope even if the system's own references change after
     * removal.
     */
    public void removeSystem(final AbstractSystem<?> s, boolean undoAble) {
        // For ECS, display the parent InstallationsECS container
        AbstractElement displayElement;
        // For an ECS installation the display falls back to its InstallationsECS container; for
        // other systems it uses the envelope.
        if (s instanceof InstallationECS) {
            displayElement = s.getOneContextHolder(InstallationsECS.class);
        } else {
            displayElement = s.getEnvelope();
        }
        AbstractEnvelope envelope;
        // Solar panel containers may have no envelope; their functional zone then acts as the
        // envelope they are removed from.
        if (s instanceof ISolarPanelContainer && s.getEnvelope() == null) {
            envelope = s.getFunctionalZone();
        } else {
            envelope = s.getEnvelope();
        }

        SystemCommand systemCommand = new SystemCommand() {
            @Override
            public void execute() {
                // Stored so undo re-adds exactly the element that was removed.
                this.currentElement = s;
                if (envelope == null) {
                    log.error("following system has no envelope!: {}", s);
                }
                envelope.remove(s);
                // Clears the 2017 project connections after removal so that no producer or
                // distributor keeps a link to the removed consumer.
                cleanSystems2017Connections(s);
                ContextEventHandler.instance().notifyDeletion(s);
                NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
                RequestDisplayHandler.getInstance().deferredRequestDisplay(displayElement);
                log.info("removeSystem {} from {}: execute", s, envelope);
            }

            @Override
            public void undo() {
                // Re-adds the stored element to the envelope captured when removeSystem was
                // called.
                envelope.addSystem((AbstractSystem) this.currentElement);
                NotificationsFacade.getInstance().addToDeferredNotifications(model.getProject());
                RequestDisplayHandler.getInstance().deferredRequestDisplay(displayElement);
                log.info("removeSystem {} from {}: undo", s, envelope);
            }

            // IConsumer systems are cast to IConnectable and lose all their connections. For an
            // object whose class is exactly HumidificationsSystem, each contained humidification
            // system is cleared instead. Other system types keep their connections.
            private void cleanSystems2017Connections(final AbstractSystem<?> s) {
                if (IConsumer.class.isAssignableFrom(s.getClass())) {
                    ((IConnectable) s).getProjectConnectionsService().clearAllConnections();
                } else if (s.getClass().equals(HumidificationsSystem.class)) {
                    for (HumidificationSystem humidificationSystem :
                            ((HumidificationsSystem) s).getHumidificationSystems()) {
                        humidificationSystem.getProjectConnectionsService().clearAllConnections();
                    }
                }
            }
        };
        if (undoAble) {
            // The transaction is named after the system. The finally block commits it even if
            // addCommand throws, so a transaction is never left open.
            actions.startTransaction("removeSystem : " + s.getName());

            try {
                actions.addCommand(systemCommand);
            } finally {
                actions.commitTransaction();
            }
        } else {
            // The non-undoable path runs execute directly, outside any transaction.
            systemCommand.execute();
        }

    }

    /**
     * Reads the systems from the plot of the current project on every call; nothing is cached.
     */
    public Set<HeatProductionSystem> getHeatProductionSystems () {
        return model.getProject().getPlot().getSystems(HeatProductionSystem.class);
    }

    public Set<ColdProductionSystem> getColdProductionSystems () {
        return model.getProject().getPlot().getSystems(ColdProductionSystem.class);
    }

    /**
     * A slave destination receives manufacturer data on both master and slave, but attributes only
     * on the master, and its names are not copied. Any other destination receives names,
     * manufacturer data and all attributes.
     */
    public void copySystemObject(AbstractSystem<?> src, AbstractSystem<?> dest) {
        if (dest instanceof IAbstractSystemSlave) {

            // Copy properties to master
            copySystemProperties(src, ((IAbstractSystemSlave) dest).getMaster());

            // Copy properties to slave
            copySystemProperties(src, dest);

            // Copy attributes to master
            AbstractElementUtil.copyAttributes(src, ((IAbstractSystemSlave) dest).getMaster());

        } else {

            // Copy source reference name into destination reference name (and name for EPBD elements)
            copyNames(src, dest);

            // Copy source manufacturer data (AKA Identifier)
            copySystemProperties(src, dest);

            // Copy all attributes from source to destination
            AbstractElementUtil.copyAttributes(src, dest);
        }
    }

    /**
     * EPBD elements also take the source's reference name as their visible name. Every destination
     * gets its reference name overwritten.
     */
    public void copyNames(ITranslatedEntity src, ITranslatedEntity dest) {
        if (dest instanceof IEPBDElement) {
            dest.setName(src.getReferenceName());
        }
        dest.setReferenceName(src.getReferenceName());
    }

    /**
     * Copies only the manufacturer and its identifier; attributes are handled separately by
     * AbstractElementUtil.copyAttributes.
     */
    public void copySystemProperties(ISystem src, ISystem dest) {
        dest.setManufacturerIdentifier(src.getManufacturerIdentifier());
        dest.setManufacturer(src.getManufacturer());
    }

    /**
     * Returns a new list each call in the order none, local, central, collectif, so callers may
     * change it.
     */
    public List<IElementAttributes> getHeatingType() {
        List<IElementAttributes> heatingTypeList = new ArrayList<>();
        heatingTypeList.add(ElementAttributes.HEATING_CHAUFFAGE_NONE);
        heatingTypeList.add(ElementAttributes.HEATING_CHAUFFAGE_LOCAL);
        heatingTypeList.add(ElementAttributes.HEATING_CHAUFFAGE_CENTRAL);
        heatingTypeList.add(ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF);

        return heatingTypeList;
    }

    /**
     * A library definition is always treated as central heating. Central heating offers boiler,
     * heat pump, electrical heat and other, plus external heat under the ETMC2022 regulation. Any
     * other heating type offers direct electrical heat and other. An unset type yields an empty
     * list.
     */
    public List<IElementAttributes> getApplicableETGeneratorTypes(ET_HeatProductionSystem etHeatProductionSystem, EditorContext context) {
        List<IElementAttributes> list = new ArrayList<>();
        ElementAttributesExtend heatingType = context.isLibraryDefinition() ? ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL : etHeatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class);
        if (heatingType != null) {
            if (heatingType == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL) {
                list.add(ElementAttributesExtend.ET_GENERATOR_TYPE_BOILER);
                list.add(ElementAttributesExtend.ET_GENERATOR_TYPE_HEATPUMP);
                list.add(ElementAttributesExtend.ET_GENERATOR_TYPE_ELECTRICAL_HEAT);
                if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
                    list.add(ElementAttributesExtend.ET_GENERATOR_TYPE_EXTERNAL_HEAT);
                }
                list.add(ElementAttributesExtend.ET_GENERATOR_TYPE_OTHER);
            } else {
                list.add(ElementAttributesExtend.ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT);
                list.add(ElementAttributesExtend.ET_GENERATOR_TYPE_OTHER);
            }
        }
        return list;
    }

    /**
     * Builds the generator types allowed for the heat production system in the editor context. The
     * branches are exclusive and checked in order: full catalogue, ECS, combilus, humidification,
     * heating. A context matching none of them yields an empty list.
     */
    public static List<IElementAttributes> getApplicableHeatProductionSystems(EditorContext context) {
        List<IElementAttributes> generatorList = new ArrayList<>();

        InstallationECS contextParentECS = context.getContextParent(InstallationECS.class);
        CombilusInstallation contextParentCombilus = context.getContextParent(CombilusInstallation.class);
        HumidificationSystem contextParentHumidificationSystem = context.getContextParent(HumidificationSystem.class);
        InstallationHeating contextParentHeating = context.getContextParent(InstallationHeating.class);
        ProjectProducers contextParentProjectProducers = context.getContextParent(ProjectProducers.class);
        MixedProductionSystem contextParentMixedProductionSystem = context.getContextParent(MixedProductionSystem.class);
        HeatProductionSystem heatProductionSystem = context.getContextCurrent(HeatProductionSystem.class);

        // Library definitions outside a mixed production system, and any project-producers
        // context, get the full catalogue. GENERATOR_TYPE_APPAREIL_A_COMBUSTION is added only for
        // project producers.
        if ((context.isLibraryDefinition() && contextParentMixedProductionSystem == null) || contextParentProjectProducers != null) {
            generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_AIR_CHAUD);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_HEAT_PUMP);
            generatorList.add(ElementAttributes.GENERATOR_SPECIAL);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_AU_CHARBON);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_AU_BOIS);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_AU_PELLET);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_AU_MAZOUT);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_AU_GAZ);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_AUTRE_COMBUSTIBLE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG);
            generatorList.add(ElementAttributes.GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE);
            generatorList.add(ElementAttributes.GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_SANS_REGULATEUR_ELECTRONIQUE);
            generatorList.add(ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_AVEC_CAPTEUR_EXTERNE);
            generatorList.add(ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_SANS_CAPTEUR_EXTERNE);
            generatorList.add(ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_RESISTANCE_INCORPORE);
            if (contextParentProjectProducers != null) {
                generatorList.add(ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION);
            }
            generatorList.add(ElementAttributes.GENERATOR_OTHER_TYPE_APPAREIL_A_COMBUSTION);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION);

            return generatorList;
        }

        boolean isForHeating;
        boolean isForECS;
        boolean isForHumidification;
        // Inside a mixed production system the purpose comes from that system's own use flags for
        // the current heat production system, or from a direct parent installation. So one
        // generator can be both for heating and for ECS, and the ECS branch then wins.
        if (contextParentMixedProductionSystem != null) {
            isForHeating = contextParentMixedProductionSystem.isHeating(heatProductionSystem) || contextParentHeating != null;
            isForECS = contextParentMixedProductionSystem.isECS(heatProductionSystem) || contextParentECS != null;
            isForHumidification = contextParentMixedProductionSystem.isHumidification(heatProductionSystem) || contextParentHumidificationSystem != null;
        } else {
            isForHeating = contextParentHeating != null;
            isForECS = contextParentECS != null;
            isForHumidification = contextParentHumidificationSystem != null;
        }
        boolean isForCombilus = contextParentCombilus != null;
        // ECS ONLY
        if (isForECS) {
            // The ECS and combilus branches read the current heat production system from the
            // context, so one must be present there.
            if (heatProductionSystem.isRB()) {
                generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION);
                generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION);
            } else {
                generatorList.add(ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION);
            }
            generatorList.add(ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_HEAT_PUMP);
            if (heatProductionSystem.isVL()) {
                generatorList.add(ElementAttributes.GENERATOR_SPECIAL);
            }
            return generatorList;
        }

        // COMBILUS ONLY
        if (isForCombilus) {
            generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_HEAT_PUMP);
            if (heatProductionSystem.isVL()) {
                generatorList.add(ElementAttributes.GENERATOR_SPECIAL);
            }
            return generatorList;
        }

        //Humidification system
        if (isForHumidification) {
            generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_HEAT_PUMP);
            generatorList.add(ElementAttributes.GENERATOR_SPECIAL);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION);
            return generatorList;
        }

        // HEATING ONLY
        if (isForHeating) {
            // With a heating installation as parent, the list depends on its heating type. Without
            // one (heating through a mixed production system only), the central list below
            // applies.
            if (contextParentHeating != null) {
                switch (contextParentHeating.getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class)) {
                    case HEATING_CHAUFFAGE_CENTRAL:
                    case HEATING_CHAUFFAGE_COLLECTIF:
                        generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION);
                        generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION);
                        generatorList.add(ElementAttributes.GENERATOR_TYPE_AIR_CHAUD);
                        generatorList.add(ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE);
                        generatorList.add(ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE);
                        generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE);
                        generatorList.add(ElementAttributes.GENERATOR_TYPE_HEAT_PUMP);
                        generatorList.add(ElementAttributes.GENERATOR_SPECIAL);
                        break;

                    case HEATING_CHAUFFAGE_LOCAL:
                        generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_AU_CHARBON);
                        generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_AU_BOIS);
                        // Pellet stoves are offered in library definitions, for RB projects from
                        // the July 2017 RBC regulation on, and for other regions from calculation
                        // version V2 on.
                        if (context.isLibraryDefinition() || (contextParentHeating.isRB() && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) || (!contextParentHeating.isRB() && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2))) {
                            generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_AU_PELLET);
                        }
                        generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_AU_MAZOUT);
                        generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_AU_GAZ);
                        generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG);
                        // Stoves for other fuels appear only in library definitions or from the
                        // April 2024 RB regulation on.
                        if (context.isLibraryDefinition() || VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024()) {
                            generatorList.add(ElementAttributes.GENERATOR_TYPE_POELE_AUTRE_COMBUSTIBLE);
                        }
                        generatorList.add(ElementAttributes.GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE);
                        generatorList.add(ElementAttributes.GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_SANS_REGULATEUR_ELECTRONIQUE);
                        generatorList.add(ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_AVEC_CAPTEUR_EXTERNE);
                        generatorList.add(ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_SANS_CAPTEUR_EXTERNE);
                        generatorList.add(ElementAttributes.GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_RESISTANCE_INCORPORE);
                        break;

                    // With no heating installed, only the electric convector with electronic
                    // regulator can be chosen.
                    case HEATING_CHAUFFAGE_NONE:
                        generatorList.add(ElementAttributes.GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE);
                        break;
                    default:
                        break;
                }
            } else {
                generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION);
                generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION);
                generatorList.add(ElementAttributes.GENERATOR_TYPE_AIR_CHAUD);
                generatorList.add(ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE);
                generatorList.add(ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE);
                generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE);
                generatorList.add(ElementAttributes.GENERATOR_TYPE_HEAT_PUMP);
                generatorList.add(ElementAttributes.GENERATOR_SPECIAL);
            }

            return generatorList;
        }

        return generatorList;
    }

    /**
     * Older cold-generator catalogue. Library definitions get all five types. Otherwise central or
     * collective cooling gets five types and local cooling gets compression only. A
     * mixed-production-system parent appends the five types, in its own order, after any types
     * from the installation.
     */
    public List<IElementAttributes> getApplicableColdProductionSystemsV1(EditorContext context) {
        List<IElementAttributes> generatorList = new ArrayList<>();
        if (context.isLibraryDefinition()) {
            generatorList.add(ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_FOURNITURE_CHALEUR_EXTERNE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_COGENERATION);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_UTILISATION_DIRECT_FROID);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_UTILISATION_INDIRECT_FROID);
            return generatorList;
        }

        InstallationCooling contextParentCooling = context.getContextParent(InstallationCooling.class);
        if (contextParentCooling != null) {
            switch (contextParentCooling.getAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.class)) {
                case COOLING_TYPE_CENTRAL:
                case COOLING_TYPE_COLLECTIF:
                    generatorList.add(ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION);
                    generatorList.add(ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_FOURNITURE_CHALEUR_EXTERNE);
                    generatorList.add(ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_COGENERATION);
                    generatorList.add(ElementAttributes.GENERATOR_TYPE_UTILISATION_DIRECT_FROID);
                    generatorList.add(ElementAttributes.GENERATOR_TYPE_UTILISATION_INDIRECT_FROID);
                    break;

                case COOLING_TYPE_LOCAL:
                    generatorList.add(ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION);
                    break;
                default:
                    break;
            }
        }
        MixedProductionSystem contextParentMixedProductionSystem = context.getContextParent(MixedProductionSystem.class);
        if (contextParentMixedProductionSystem != null) {

            generatorList.add(ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_FOURNITURE_CHALEUR_EXTERNE);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_COGENERATION);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_UTILISATION_DIRECT_FROID);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_UTILISATION_INDIRECT_FROID);
            generatorList.add(ElementAttributes.GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION);
        }

        return generatorList;
    }

    /**
     * Library definitions and the 2017 systems rules return the three cold types directly,
     * ignoring parents. Otherwise the same parent logic as the V1 list applies, using COLD_TYPE
     * constants.
     */
    public static List<IElementAttributes> getApplicableColdProductionSystemsV2(EditorContext context) {

        List<IElementAttributes> generatorList = new ArrayList<>();

        if (context.isLibraryDefinition() || VersionDependantValues.getInstance().isSystems2017()) {
            generatorList.add(ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION);
            generatorList.add(ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION);
            generatorList.add(ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING);
            return generatorList;
        }

        InstallationCooling contextParentCooling = context.getContextParent(InstallationCooling.class);
        if (contextParentCooling != null) {
            switch (contextParentCooling.getAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.class)) {
                case COOLING_TYPE_CENTRAL:
                case COOLING_TYPE_COLLECTIF:
                    generatorList.add(ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION);
                    generatorList.add(ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION);
                    generatorList.add(ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING);
                    break;

                case COOLING_TYPE_LOCAL:
                    generatorList.add(ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION);
                    break;
                default:
                    break;
            }
        }
        MixedProductionSystem contextParentMixedProductionSystem = context.getContextParent(MixedProductionSystem.class);
        if (contextParentMixedProductionSystem != null) {
            generatorList.add(ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION);
            generatorList.add(ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION);
            generatorList.add(ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING);
        }

        return generatorList;
    }

    /**
     * Starts from technology, fuel, device id and power. Because && binds tighter than ||, the CO2
     * coefficient is added for OTHER fuel unless the RBC other-fuel rule applies, and always for
     * biomass and vegetable oil. Example: fuel OTHER with the RBC rule in force and an internal
     * combustion engine with known power gives technology, fuel, id, power, PCI/PCS ratio,
     * ELECTRICAL_POWER_KNOWN, ELECTRICAL_POWER.
     */
    private static List<IElementAttributes> addCogenCommonAttributes(HeatProductionSystem cogenerator) {
        List<IElementAttributes> elementAttributesToAdd = new ArrayList<>(
                Arrays.asList(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.XM_DEVICE_ID, ElementAttributes.GENERATOR_POWER));

        IElementAttributes fuelType = cogenerator.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);

        if (fuelType == ElementAttributes.FUEL_OTHER && !isFuelOtherRBCAndNotExternalHeatSupply(cogenerator) || fuelType == ElementAttributes.FUEL_BIOMASS || fuelType == ElementAttributes.FUEL_VEGETABLE_OIL) {
            elementAttributesToAdd.add(ElementAttributes.FUEL_OTHER_COEF_EMISSION_CO2);
        }
        if (fuelType == ElementAttributes.FUEL_OTHER) {
            elementAttributesToAdd.add(ElementAttributes.FUEL_OTHER_RAPPORT_PCI_PCS);
            if (!isFuelOtherRBCAndNotExternalHeatSupply(cogenerator)) {
                elementAttributesToAdd.add(ElementAttributes.FUEL_OTHER_FP);
            }
        }

        IElementAttributes cogenTecType = cogenerator.getAttributeValue(ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE, ElementAttributes.class);
        // For internal combustion the electrical power is asked only after the user confirms it is
        // known. Other technologies always ask for it.
        if (cogenTecType == ElementAttributes.COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION) {
            elementAttributesToAdd.add(ElementAttributes.ELECTRICAL_POWER_KNOWN);
            if (cogenerator.getAttributeBooleanValue(ElementAttributes.ELECTRICAL_POWER_KNOWN)) {
                elementAttributesToAdd.add(ElementAttributes.ELECTRICAL_POWER);
            }
        } else {
            elementAttributesToAdd.add(ElementAttributes.ELECTRICAL_POWER);
        }

        return elementAttributesToAdd;
    }

    /**
     * The first context holder found, in the order heating, ECS, humidification, combilus, decides
     * the list. A cogenerator with none of them gets an empty list. Residential heating and
     * combilus also ask the integrated-ventilator and electronic flags. Any installation with
     * several generators also asks storage volume and delta theta.
     */
    public static List<IElementAttributes> getApplicableCogenAttributes(HeatProductionSystem cogenerator) {
        List<IElementAttributes> toReturn = new ArrayList<>();

        InstallationHeating installationHeating = cogenerator.getOneContextHolder(InstallationHeating.class);
        InstallationECS installationECS = cogenerator.getOneContextHolder(InstallationECS.class);
        HumidificationSystem humidificationSystem = cogenerator.getOneContextHolder(HumidificationSystem.class);
        CombilusInstallation combilusInstallation = cogenerator.getOneContextHolder(CombilusInstallation.class);

        if (installationHeating != null) {
            toReturn.addAll(addCogenCommonAttributes(cogenerator));

            if (installationHeating.isResidential()) {
                toReturn.addAll(Arrays.asList(ElementAttributes.GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR, ElementAttributes.GENERATOR_CHAUDIERE_IS_ELECTRONIC));
            }

            if (installationHeating.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class)) {
                toReturn.addAll(Arrays.asList(ElementAttributes.V_STOR_COGEN, ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN));
            }
        } else if (installationECS != null) {
            toReturn.addAll(addCogenCommonAttributes(cogenerator));

            if (installationECS.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class)) {
                toReturn.addAll(Arrays.asList(ElementAttributes.V_STOR_COGEN, ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN));
            }
        } else if (humidificationSystem != null) {
            toReturn.addAll(addCogenCommonAttributes(cogenerator));

            if (humidificationSystem.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class)) {
                toReturn.addAll(Arrays.asList(ElementAttributes.V_STOR_COGEN, ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN));
            }
        } else if (combilusInstallation != null) {
            toReturn.addAll(addCogenCommonAttributes(cogenerator));
            toReturn.addAll(Arrays.asList(ElementAttributes.GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR, ElementAttributes.GENERATOR_CHAUDIERE_IS_ELECTRONIC));

            if (combilusInstallation.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class)) {
                toReturn.addAll(Arrays.asList(ElementAttributes.V_STOR_COGEN, ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN));
            }
        }

        return toReturn;
    }

    /**
     * Applies only to collective heating. A SharedSystemsService is built for the sector and its
     * installation and given the residential or non-residential null replicator, depending on the
     * sector.
     */
    public void resetSharedHeatingSystem(EnergeticSector es) {
        if (es.getInstallationHeating() != null && es.getInstallationHeating().getAttributeValue(ElementAttributes.HEATING_TYPE) == ElementAttributes.HEATING_CHAUFFAGE_COLLECTIF) {
            SharedSystemsService<?> service = new SharedSystemsService<InstallationHeating>(es.getInstallationHeating(), es);
            if (es.isResidential()) {
                service.setReplicator(SharedHeatingResidentialNode.getNullReplicator());
            } else {
                service.setReplicator(SharedHeatingNonResidentialNode.getNullReplicator());
            }
        }
    }

    /**
     * Returns false without a generator type. Under the 2017 systems rules, stoves used for ECS
     * always show the fuel question. Otherwise only combustion-type generators, external supply
     * and the special type show it.
     */
    public boolean isFuelTypeQuestionVisible(HeatProductionSystem heatProductionSystem) {
        ElementAttributes generatorType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class);
        if (generatorType != null) {
            if (VersionDependantValues.getInstance().isSystems2017() && heatProductionSystem.isUsedForECS() && (generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_BOIS || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_CHARBON || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_GAZ || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_PELLET || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AU_MAZOUT || generatorType == ElementAttributes.GENERATOR_TYPE_POELE_AUTRE_COMBUSTIBLE)) {
                return true;
            }
            return generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION || generatorType == ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION || generatorType == ElementAttributes.GENERATOR_TYPE_AIR_CHAUD || generatorType == ElementAttributes.GENERATOR_TYPE_COGENERATION_SUR_SITE || generatorType == ElementAttributes.GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION || generatorType == ElementAttributes.GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE || generatorType == ElementAttributes.GENERATOR_SPECIAL || generatorType == ElementAttributes.GENERATOR_OTHER_TYPE_APPAREIL_A_COMBUSTION || generatorType == ElementAttributes.GENERATOR_TYPE_APPAREIL_A_COMBUSTION;
        }
        return false;
    }

    /**
     * External cold systems never ask for fuel. Absorption machines ask only when heated directly;
     * every other cold generator type asks.
     */
    public boolean isFuelTypeQuestionVisible(ColdProductionSystem coldProductionSystem) {
        return !coldProductionSystem.isExternalColdSystem() && (coldProductionSystem.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, ElementAttributes.class) != ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION || coldProductionSystem.getAttributeValue(ElementAttributes.HEATING_TYPE_FOR_ABSORPTION, IElementAttributes.class) == ElementAttributes.HEATING_TYPE_DIRECT);
    }

    /**
     * The pilot question needs a fuel, needs the generator not to be a cogenerator, needs the fuel
     * question to be visible, and needs a gas-family fuel (natural gas, butane, propane, LPG or
     * their mix).
     */
    public boolean isPilotQuestionVisible(HeatProductionSystem heatProductionSystem, ServiceOptions... serviceOptions) {
        ElementAttributes fuelType = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
        if (fuelType != null) {
            return !heatProductionSystem.isCogenerator(serviceOptions) && isFuelTypeQuestionVisible(heatProductionSystem) && (fuelType == ElementAttributes.FUEL_NATURAL_GAS || fuelType == ElementAttributes.FUEL_BUTANE || fuelType == ElementAttributes.FUEL_PROPANE || fuelType == ElementAttributes.FUEL_LPG || fuelType == ElementAttributes.FUEL_PROPANE_BUTANE_LPG);
        }
        return false;
    }

    /**
     * True when at least one system heats by electrical resistance; an empty list gives false.
     */
    public boolean hasOneResistance(List<HeatProductionSystem> listHeatProduction) {
        return listHeatProduction.stream().anyMatch(HeatProductionSystem::isElectricalResistanceHeating);
    }

    /**
     * Each ventilation-type predicate accepts the base constant and, where one exists, its _PEN
     * variant, compared by identity.
     */
    public static boolean isNone(IElementAttributes ventilationType) {
        return ventilationType == ElementAttributes.VENTILATION_NONE;
    }

    public static boolean isNatural(IElementAttributes ventilationType) {
        return ventilationType == ElementAttributes.VENTILATION_NATURAL || ventilationType == ElementAttributes.VENTILATION_NATURAL_PEN;
    }
    public static boolean isSimpleInsuflation(IElementAttributes ventilationType) {
        return ventilationType == ElementAttributes.VENTILATION_SIMPLE_INSUFLATION || ventilationType == ElementAttributes.VENTILATION_SIMPLE_INSUFLATION_PEN;
    }
    public static boolean isSimpleExtraction(IElementAttributes ventilationType) {
        return ventilationType == ElementAttributes.VENTILATION_SIMPLE_EXTRACTION || ventilationType == ElementAttributes.VENTILATION_SIMPLE_EXTRACTION_PEN;
    }
    public static boolean isDouble(IElementAttributes ventilationType) {
        return ventilationType == ElementAttributes.VENTILATION_DOUBLE || ventilationType == ElementAttributes.VENTILATION_DOUBLE_PEN;
    }

    /**
     * Checked in order A natural, B supply only, C extraction only, D double, "-" none. A null or
     * unmatched type gives "?".
     */
    public static String getVentilationTypeAsString(IElementAttributes ventilationType) {
    	if(isNatural(ventilationType)) {
            return "A";
    	}
    	if(isSimpleInsuflation(ventilationType)) {
            return "B";
    	}
    	if(isSimpleExtraction(ventilationType)) {
            return "C";
    	}
    	if(isDouble(ventilationType)) {
            return "D";
    	}

        if (isNone(ventilationType)) {
            return "-";
        }
        return "?";
    }
    
    /**
     * Counts gas pilots of the given fuel across the functional zone. Systems are gathered into a
     * set, so a generator reached through both zone-level and sector-level ECS counts once. Local
     * or no heating installations and local ECS installations are skipped. Example: two
     * natural-gas boilers, one with a pilot, gives 1 for FUEL_NATURAL_GAS.
     */
    public static int getNumberOfPilot(FunctionalZone fz, ElementAttributes fuelType) {
        int number_of_pilots = 0;

        Set<HeatProductionSystem> heatProductionSystemSet = new HashSet<>();
        for (InstallationECS installationECS : fz.getSystems(InstallationECS.class)) {
            heatProductionSystemSet.addAll(installationECS.getHeatProductionSystems());
        }

        for (VentilationZone ventilationZone : fz.getVentilationZones()) {
            for (EnergeticSector energeticSector : ventilationZone.getEnergeticSectors()) {
                for (InstallationHeating installationHeating : energeticSector.getSystems(InstallationHeating.class)) {
                    if (!installationHeating.isHeatingTypeLocalOrNone()) {
                        heatProductionSystemSet.addAll(installationHeating.getHeatProductionSystems());
                    }
                }
                for (InstallationECS ecs : energeticSector.getSystems(InstallationECS.class)) {
                    if (ecs.getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class) != ElementAttributes.HEATING_CHAUFFAGE_LOCAL) {
                        heatProductionSystemSet.addAll(ecs.getHeatProductionSystems());
                    }
                }
            }
        }

        for (HeatProductionSystem heatProductionSystem : heatProductionSystemSet) {
            // Static method, so the instance needed for isPilotQuestionVisible is fetched from the
            // facade; it is the same call on each iteration.
            SystemServices systemServices = ServicesFacade.getInstance().getSystemServices();
            ElementAttributes fuelTypeHeatProduction = heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);

            if (systemServices.isPilotQuestionVisible(heatProductionSystem) &&
                    fuelTypeHeatProduction == fuelType &&
                    heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_HAS_PILOT, Boolean.class)) {
                number_of_pilots++;
            }
        }

        return number_of_pilots;
    }

    /**
     * Precondition: the system must belong to ECS. Under the 2017 rules this is checked with
     * isEcs; before them an InstallationECS holder is required. Otherwise IllegalArgumentException
     * is thrown.
     */
    public static boolean hasStorage(HeatProductionSystem waterSystem) {
        if (VersionDependantValues.getInstance().isSystems2017()) {
            if (!waterSystem.isEcs()) {
                throw new IllegalArgumentException("Heat production system is not in ECS installation");
            }
        } else {
            InstallationECS ecs = waterSystem.getOneContextHolder(InstallationECS.class);
            if (ecs == null) {
                throw new IllegalArgumentException("Heat production system is not in ECS installation");
            }
        }

        boolean generator_with_heat_storage = false;
        // Inside a combilus installation, storage is present when any connected ECS installation
        // places its storage after the combilus. That answer overrides the generator's own flag.
        CombilusInstallation combilusInstallation = waterSystem.getOneContextHolder(CombilusInstallation.class);
        if (combilusInstallation != null) { // l'appareil fait partie d'une installation combilus
            for (InstallationECS installationECS : combilusInstallation.getAllConnectedSystem(InstallationECS.class)) { // boucle sur toutes les installations ecs connectées au combilus
                generator_with_heat_storage = generator_with_heat_storage || installationECS.getAttributeValue(ElementAttributes.COMBILUS_TYPE_EXCHANGER, ElementAttributes.class) == ElementAttributes.STORAGE_AFTER_COMBILUS;
            }
        }

        // A generator's own heat-storage flag counts only when set to true; null counts as no
        // storage.
        return generator_with_heat_storage || (waterSystem.getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class) != null && waterSystem.getAttributeValue(ElementAttributes.GENERATOR_HAS_HEAT_STORAGE, Boolean.class));
    }

    /**
     * The outside-placement question applies to boilers, warm air and resistance heating. The
     * special generator is added under the same period and region test as
     * isDefaultRendementVisible. Without a generator type the answer is false.
     */
    public static boolean isOutsideQuestionIsNeeded(HeatProductionSystem hps) {
        List<IElementAttributes> generatorList = new ArrayList<>();
        generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION);
        generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION);
        generatorList.add(ElementAttributes.GENERATOR_TYPE_AIR_CHAUD);
        generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE);
        if (hps.isRW() || ((hps.isVL()) && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) || VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
            generatorList.add(ElementAttributes.GENERATOR_SPECIAL);
        }

        if (hps.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) != null) {
            return generatorList.contains(hps.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class));
        }
        return false;
    }

    /**
     * Same shape as the outside question, limited to the two boiler types plus the special
     * generator under the same period and region test.
     */
    public static boolean isPermanentTemperatureQuestionIsNeeded(HeatProductionSystem hps) {
        List<IElementAttributes> generatorList = new ArrayList<>();
        generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION);
        generatorList.add(ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION);
        if (hps.isRW() || ((hps.isVL()) && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) || VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
            generatorList.add(ElementAttributes.GENERATOR_SPECIAL);
        }

        if (hps.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) != null) {
            return generatorList.contains(hps.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class));
        }
        return false;
    }


    /**
     * True when every generator is either a direct-condensation electrical heat pump or a
     * resistance heater, and the heat pumps combined with a resistance match the resistance
     * heaters one to one. Example: one such pump with resistance, one without, one resistance
     * heater: 3 == 1 + 1 + 1 and 1 == 1, so true. An empty installation gives 0 == 0 twice, also
     * true.
     */
    public boolean isAllPacWithDirectCondensation(InstallationHeating installationHeating) {
        int nbHeatPumpDirectCondensationWithoutResistance = 0;
        int nbHeatPumpDirectCondensationWithResistance = 0;
        int nbResistance = 0;

        for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {
            if (heatProductionSystem.isElectricalHeatPump() && heatProductionSystem.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class) == ElementAttributes.NO_FLUID_DIRECT_CONDENSATION) {
                // Heat pumps whose default efficiency is both asked and used are not counted at
                // all, so their presence makes the size check fail.
                boolean askDefaultRendement = heatProductionSystem.isRW() || ((heatProductionSystem.isVL()) && VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2));
                boolean defaultEfficiencyValue = ((heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) != null) && heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class));

                if (!askDefaultRendement || !defaultEfficiencyValue) {
                    // The resistance combination counts only for pumps outside eco-design
                    // regulation with the flag explicitly true. All others count as pumps without
                    // resistance.
                    if (!heatProductionSystem.getEcoDesignService().isHeatingUnderEcoDesignRegulation() && (heatProductionSystem.getAttributeValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, Boolean.class) != null) && (heatProductionSystem.getAttributeValue(ElementAttributes.HEAT_PUMP_COMBINED_WTIH_RESISTANCE, Boolean.class))) {
                        nbHeatPumpDirectCondensationWithResistance++;
                    } else {
                        nbHeatPumpDirectCondensationWithoutResistance++;
                    }
                }
            }
            if (heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE) {
                nbResistance++;
            }
        }
        return (installationHeating.getHeatProductionSystems().size() == nbHeatPumpDirectCondensationWithoutResistance + nbHeatPumpDirectCondensationWithResistance + nbResistance) && (nbHeatPumpDirectCondensationWithResistance == nbResistance);
    }

public static boolean hasChaudiereCondensation(InstallationHeating installationHeating) {

    // Any generator passing isCondensationReturnsFalseWhenUnknown is enough; an empty installation
    // gives false.
    return installationHeating.getHeatProductionSystems().stream()
            .anyMatch(IEcoDesignSystem::isCondensationReturnsFalseWhenUnknown);
}

    public static boolean isWholeYearHeatingQuestionVisible(AbstractSystem<?> abstractSystem) {
        // Combilus installations always ask about whole-year heating; ECS and heating
        // installations ask only when connected to a combilus.
        return  (abstractSystem instanceof CombilusInstallation) ||
                (abstractSystem instanceof InstallationECS && ((InstallationECS)abstractSystem).isConnectedToCombilus()) ||
                (abstractSystem instanceof InstallationHeating && (( InstallationHeating) abstractSystem ).isConnectedToCombilus());
    }

    /**
     * The transaction is opened and committed on ActionsFacade.instance(), while the command goes
     * through the inherited `actions` field. The finally block always commits. Execute copies the
     * old ventilator's attributes onto the new one before swapping, so the new ventilator takes
     * the old settings except for the two power values.
     */
    public void replaceVentilator(final IVentilationSystem iVentilationSystem, final Ventilator oldVentilator, final Ventilator newVentilator) {

        try {
            ActionsFacade.instance().startTransaction("start");

            actions.addCommand(new CommandAndDisplay(iVentilationSystem, "replace_ventilator") {

                @Override
                public void execute() {

                    AbstractElementUtil.copyAbstractElementAttributes(oldVentilator, newVentilator);
                    iVentilationSystem.replace(oldVentilator, newVentilator);
                    // Clearing runs after the copy, so both power values start empty on the new
                    // ventilator whatever the old one held.
                    newVentilator.clearAttributeValue(ElementAttributes.VENTILATOR_MAX_POWER);
                    newVentilator.clearAttributeValue(ElementAttributes.VENTILATOR_POWER_AIR_CHAUD);
                    // The linked spaces are copied into a new ArrayList, so later edits to either
                    // ventilator's list do not affect the other.
                    newVentilator.setLinkedSpaces(new ArrayList<Space>(oldVentilator.getLinkedSpaces()));
                    EditorContextHandler.refreshContext();

                    AttributeChangeHandler.instance().notifyAttributeChangeListener(iVentilationSystem, "ventilators");
                    NotificationsFacade.getInstance().notify(iVentilationSystem);
                }

                @Override
                public void undo() {

                    // Undo swaps the ventilators back; attributes copied onto the new ventilator
                    // stay on it.
                    iVentilationSystem.replace(newVentilator, oldVentilator);
                    EditorContextHandler.refreshContext();
                    AttributeChangeHandler.instance().notifyAttributeChangeListener(iVentilationSystem, "ventilators");
                    NotificationsFacade.getInstance().notify(iVentilationSystem);
                }
            });

        } finally {
            ActionsFacade.instance().commitTransaction();
        }
    }

    /**
     * Same transaction pattern as replaceVentilator, but for a shared residential node, where
     * ventilators live in a replicator rather than in the system.
     */
    public void replaceSharedNodeVentilator(final SharedVentilatorResidentialNode sharedVentilatorNode, final Ventilator oldVentilator, final Ventilator newVentilator) {

        try {
            ActionsFacade.instance().startTransaction("start");

            actions.addCommand(new CommandAndDisplay(sharedVentilatorNode, "replace_ventilator") {

                @Override
                public void execute() {

                    AbstractElementUtil.copyAbstractElementAttributes(oldVentilator, newVentilator);

                    // The calculation type and ventilator types are copied explicitly after the
                    // generic attribute copy.
                    newVentilator.setAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE, oldVentilator.getAttributeValue(ElementAttributesExtend.VENTILATORS_CALCULATION_TYPE));
                    newVentilator.setAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES, oldVentilator.getAttributeValue(ElementAttributesExtend.VENTILATOR_TYPES));

                    // Replace replication
                    Replicator replicator = sharedVentilatorNode.findReplicator(oldVentilator);
                    // Order matters: the old ventilator leaves the replicator, the replicator is
                    // rebound to the new ventilator as reference and class, and only then is the
                    // new one added.
                    replicator.remove(oldVentilator);

                    replicator.setReferenceAndClazz(newVentilator);
                    replicator.addSystem(newVentilator);

                    NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                    RequestDisplayHandler.getInstance().deferredRequestDisplay(newVentilator);
                }

                @Override
                public void undo() {

                    // Undo finds the replicator through the new ventilator and repeats the same
                    // three steps in reverse roles.
                    Replicator replicator = sharedVentilatorNode.findReplicator(newVentilator);

                    replicator.remove(newVentilator);

                    replicator.setReferenceAndClazz(oldVentilator);
                    replicator.addSystem(oldVentilator);

                    NotificationsFacade.getInstance().addToDeferredNotifications(EnergyStructureModel.getInstance().getProject());
                    RequestDisplayHandler.getInstance().deferredRequestDisplay(oldVentilator);
                }
            });

        } finally {
            ActionsFacade.instance().commitTransaction();
        }
    }

    /**
     * Returns the first preferential system in the order AbstractElementUtil yields them, or null
     * when the zone has none.
     */
    public static VentilationSystem getOnePreferentialVentilationSystem(FunctionalZone fz) {

        for (VentilationSystem vs : AbstractElementUtil.getAllElement(fz, VentilationSystem.class)) {
            if (isPreferentialVentilation(vs)) {
                return vs;
            }
        }

        return null;
    }
    public static List<VentilationSystem> getPreferentialVentilationSystems(FunctionalZone fz) {

        ArrayList<VentilationSystem> toReturn = new ArrayList<>();
        for (VentilationSystem vs : AbstractElementUtil.getAllElement(fz, VentilationSystem.class)) {
            if (isPreferentialVentilation(vs)) {
                toReturn.add(vs);
            }
        }
        return toReturn;
    }

    /**
     * Non-residential systems, and any system outside the HVR/HVN rules, are always preferential.
     * Certain residential cases are also preferential by rule: IER zones from MC2021 on, simple VL
     * renovations from March 2017 on, and simple or big RBC renovations from July 2017 on.
     * Otherwise the system with the largest hygienic flow wins.
     */
    public static boolean isPreferentialVentilation(VentilationSystem ventilationSystem) {

        if (!ventilationSystem.isResidential() || !VersionDependantValues.getInstance().isHVRHVN()) {
            return true;
        }
        FunctionalZone functionalZone = ventilationSystem.getFunctionalZone();
        if (functionalZone.isResidential() && functionalZone.isIER() && VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
            return true;
        }
        if (ConstructionTypeService.isVLConstructionOfType(functionalZone, ConstructionType.SIMPLE_RENOVATION)
                && VersionDependantValues.getInstance().isRegulationVLEqualOrAfterMarch2017()) {
            return true;
        }
        if (ConstructionTypeService.isRBCConstructionOfType(functionalZone, ConstructionType.SIMPLE_RENOVATION, ConstructionType.BIG_RENOVATION) 
                && VersionDependantValues.getInstance().isRegulationRBCEqualOrAfterJuly2017()) {
            return true;
        }

        List<VentilationSystem> ventilationSystems = getVentilationSystemWithResidentialSpace(ventilationSystem);

        // No competition means preferential: zero or one residential system, or all with the same
        // ventilation type. The empty check runs first, so isIdenticalVentilationCalculation never
        // sees an empty list here.
        if (ventilationSystems.isEmpty() || ventilationSystems.size() == 1 || isIdenticalVentilationCalculation(ventilationSystems)) {
            return true;
        }

        CalculationResultStructure resultStructure = EnergyStructureModel.getInstance().getProject().getCalculationResultStructure();
        if (resultStructure != null) {
            // Starting at -1 lets any non-negative result win the first comparison. The strict <
            // keeps the earliest system on a tie. Example: A 120, B 150, C without result, so B is
            // preferred; A returns false and B returns true.
            double V_req = -1;
            VentilationSystem preferedVentilation = null;
            for (VentilationSystem ventilationSystemTmp : ventilationSystems) {
                Double V_req_Tmp = resultStructure.getResultDouble(Calculation.HYGIENIC_VENTILATION_TOTAL_MIN_WITHOUT_NON_RESIDENTIAL_SPACE, ventilationSystemTmp);
                if (V_req_Tmp != null) {
                    if (V_req < V_req_Tmp) {
                        V_req = V_req_Tmp;
                        preferedVentilation = ventilationSystemTmp;
                    }
                }
            }
            // When no system has a result, every system counts as preferential. Without a
            // calculation result structure the method also returns true.
            return  (preferedVentilation == null || ventilationSystem.equals(preferedVentilation));
        }

        return true;
    }

    /**
     * Returns the ventilation Systems having at least one residential space.
     */
    public static List<VentilationSystem> getVentilationSystemWithResidentialSpace(VentilationSystem ventilationSystem) {

        // The break stops at the first residential space, so each ventilation system is added at
        // most once.
        List<VentilationSystem> ventilationSystems = new ArrayList<>();
        for (VentilationSystem ventilationSystemTemp : AbstractElementUtil.getAllElement(ventilationSystem.getFunctionalZone(), VentilationSystem.class)) {
            for (Space space : ventilationSystemTemp.getSpaces()) {
                if (!SpaceServices.isEspaceNonResidentiel(space)) {
                    ventilationSystems.add(ventilationSystemTemp);
                    break;
                }
            }
        }
        return ventilationSystems;
    }

    public static boolean isIdenticalVentilationCalculation(List<VentilationSystem> ventilationSystems) {

        // Uses List.getFirst, which throws NoSuchElementException on an empty list, so callers
        // must pass at least one system. Types are compared by identity with the first system's
        // type.
        IElementAttributes compareVSType = ventilationSystems.getFirst().getAttributeValue(ElementAttributes.VENTILATION_TYPE, IElementAttributes.class);
        for (VentilationSystem vs : ventilationSystems) {
            IElementAttributes ventilationType = vs.getAttributeValue(ElementAttributes.VENTILATION_TYPE, IElementAttributes.class);
            if (ventilationType != compareVSType) {
                return false;
            }
        }
        return true;
    }

    public static boolean isInPreferentialVentilation(Space space) {
        // Non-residential spaces always count. Otherwise only the first ventilation system of the
        // space's zone is checked.
        return SpaceServices.isEspaceNonResidentiel(space) || (space.getVentilationZone().getVentilationSystems() != null && isPreferentialVentilation(space.getVentilationZone().getVentilationSystems().getFirst()));
    }

    /**
     * Hides manufacturer data for the six ventilation opening kinds, ventilation systems and
     * pre-cooling installations, and for on-demand ventilation only when it is not residential.
     */
    public static boolean isManufacturerInfosVisible(ISystem element) {
        return !(element instanceof AlimentationMecaniqueOpening) && !(element instanceof EvacuationMecaniqueOpening)
                && !(element instanceof AlimentationTransferOpening) && !(element instanceof EvacuationTransferOpening)
                && !(element instanceof AlimentationRecyclingOpening) && !(element instanceof EvacuationRecyclingOpening)
                && !(element instanceof VentilationSystem) && !(element instanceof InstallationPreCooling)
                && !((element instanceof OnDemandVentilation) && !element.isResidential());
    }

    public static boolean isDetailedLightInstalledPower(InstallationsLighting installationsLighting) {

        // Only RW projects under the 2015 rules use the installed-power choice; all others read
        // the older boolean attribute at the end.
        if (installationsLighting.isRW() && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            IElementAttributes progressStage = EnergyStructureModel.getInstance().getProject().getAttributeValue(ElementAttributesExtend.PROJECT_PROGRESS_STAGE, IElementAttributes.class);
            ElementAttributesExtend installedPowerType = installationsLighting.getAttributeValue(ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015, ElementAttributesExtend.class);
            if (installedPowerType == null) {
                return false;
            }

            // At licence stage, default values and direct input both give false. At other stages
            // direct input throws IllegalArgumentException, and actual capacity gives true at
            // every stage.
            if (progressStage == ElementAttributesExtend.PROJECT_PROGRESS_LICENCE_STAGE) {
                switch (installedPowerType) {
                    case INSTALLED_POWER_ACTUALLY_CAPACITY:
                        return true;
                    case INSTALLED_POWER_DEFAULT_VALUES:
                    case INSTALLED_POWER_INTRO_DIRECTE:
                        return false;
                    default:
                        break;
                }
            } else {
                switch (installedPowerType) {
                    case INSTALLED_POWER_ACTUALLY_CAPACITY:
                        return true;
                    case INSTALLED_POWER_DEFAULT_VALUES:
                        return false;
                    case INSTALLED_POWER_INTRO_DIRECTE:
                        throw new IllegalArgumentException("Shoud never go there!");
                    default:
                        break;
                }
            }
        }

        // Reached also when the RW choice holds a value neither switch names. The boolean is
        // unboxed, so the attribute needs a value here.
        return installationsLighting.getAttributeValue(ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER, Boolean.class);
    }

    /**
     * Applies only under PEN2017 to school or office parts. The first ventilation system of the
     * sector's ventilation zone must be mechanical (types B, C or D). The stored day flag then
     * decides; otherwise the answer is false.
     */
    public static boolean hasAddDayVentilation(FunctionalPart functionalPart) {
        ElementAttributesExtend fpType = functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
        if (VersionDependantValues.getInstance().isPEN2017() && (fpType == ElementAttributesExtend.FP_FUNCTION_SCHOOL || fpType == ElementAttributesExtend.FP_FUNCTION_OFFICE)) {
            VentilationSystem ventilationSystem = functionalPart.getEnergeticSector().getVentilationZone().getVentilationSystems().getFirst();
            if (ventilationSystem != null) {
                ElementAttributes ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
                if (SystemServices.isSimpleInsuflation(ventilationType)
                        || SystemServices.isSimpleExtraction(ventilationType)
                        || SystemServices.isDouble(ventilationType)) {
                    return functionalPart.getAttributeValue(ElementAttributesExtend.VENTILATION_ADD_MECA_DAY, Boolean.class);
                }
            }
        }
        return false;
    }

    /**
     * Same rule as hasAddDayVentilation, reading the night flag instead.
     */
    public static boolean hasAddNightVentilation(FunctionalPart functionalPart) {
        ElementAttributesExtend fpType = functionalPart.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
        if (VersionDependantValues.getInstance().isPEN2017() && (fpType == ElementAttributesExtend.FP_FUNCTION_SCHOOL || fpType == ElementAttributesExtend.FP_FUNCTION_OFFICE)) {
            VentilationSystem ventilationSystem = functionalPart.getEnergeticSector().getVentilationZone().getVentilationSystems().getFirst();
            if (ventilationSystem != null) {
                ElementAttributes ventilationType = ventilationSystem.getAttributeValue(ElementAttributes.VENTILATION_TYPE, ElementAttributes.class);
                if (SystemServices.isSimpleInsuflation(ventilationType)
                        || SystemServices.isSimpleExtraction(ventilationType)
                        || SystemServices.isDouble(ventilationType)) {
                    return functionalPart.getAttributeValue(ElementAttributesExtend.VENTILATION_ADD_MECA_NIGHT, Boolean.class);
                }
            }
        }
        return false;
    }

    // Before MC2021, the simplified calculation is not allowed when a functional part of the
    // ventilation zone has an additional mechanical ventilation by day or by night.
    public static boolean isAllowedForSimplifiedCalculation(VentilationSystem ventilationSystem){

        List<FunctionalPart> functionalParts = ventilationSystem.getVentilationZone().getFunctionalParts();
        // Read once before the loop. From MC2021 on the loop can never return false, so the answer
        // is always true.
        boolean isMC2021 = VersionDependantValues.getInstance().isEqualOrAfterMC2021();
        for(FunctionalPart functionalPart : functionalParts){
            if(!isMC2021 && (hasAddDayVentilation(functionalPart) || hasAddNightVentilation(functionalPart))){
                return false;
            }
        }
        return true;
    }

    /**
     * Decides whether the ECS installation uses the same generators as the zone's heating. Before
     * PEN2017 a stored flag answers. Under the 2017 systems rules, mixed production systems and
     * their connections are compared. In between, replicator references are compared.
     */
    public static boolean sameGeneratorsUseInHeating(InstallationECS installationECS) {

        if (!VersionDependantValues.getInstance().isPEN2017()) {
            return installationECS.getAttributeBooleanValue(ElementAttributes.SAME_GENERATORS_USE_IN_HEATING);
        } else if (VersionDependantValues.getInstance().isSystems2017()) {

            List<MixedProductionSystem> mixedProductionSystemsForEcs = new ArrayList<>();
            MixedProductionSystem prefForEcs = null;
            MixedProductionSystem prefForHeating = null;
            for (HeatProductionSystem heatProductionSystem : installationECS.getHeatProductionSystems()) {

                // Every ECS generator must come from a mixed production system used for heating
                // and held by a heating installation; a single exception returns false.
                if (heatProductionSystem.getMixedProductionSystem().getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING)
                        && heatProductionSystem.getMixedProductionSystem().getOneContextHolder(InstallationHeating.class) != null) {
                    mixedProductionSystemsForEcs.add(heatProductionSystem.getMixedProductionSystem());
                    ProjectConnectionsService projectConnectionsService = heatProductionSystem.getMixedProductionSystem().getProjectConnectionsService();
                    IConnectable connectable;
                    // The preference is read on the connection to the ECS project system's primary
                    // distributor, or to the installation itself when it has no project system.
                    if (installationECS.getProjectSystem() != null) {
                        connectable = installationECS.getProjectSystem().getPrimaryDistributor();
                    } else {
                        connectable = installationECS;
                    }

                    if (projectConnectionsService.getConnectionWith(connectable).getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE) == ElementAttributes.GENERATOR_PREFERENTIAL) {
                        prefForEcs = heatProductionSystem.getMixedProductionSystem();
                    }
                } else {
                    return false;
                }
            }

            // Without a preferential ECS generator, or without any heating installation in the
            // zone, the generators cannot be the same.
            if (prefForEcs == null) {
                return false;
            }

            if (AbstractElementUtil.getAllElement(installationECS.getFunctionalZone(), InstallationHeating.class).isEmpty()) {
                return false;
            }

            for (InstallationHeating installationHeating : AbstractElementUtil.getAllVisibleElement(installationECS.getFunctionalZone(), InstallationHeating.class)) {
                // Each visible heating installation must have as many generators as the ECS, each
                // one from a system used for ECS and already in the ECS set. Example: ECS on M1
                // and M2 preferring M1, heating on M1 and M2 preferring M1, gives true; if heating
                // prefers M2, false.
                if (mixedProductionSystemsForEcs.size() != installationHeating.getHeatProductionSystems().size()) {
                    return false;
                }

                for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {

                    if (heatProductionSystem.getMixedProductionSystem().getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS)
                            && heatProductionSystem.getMixedProductionSystem().getOneContextHolder(InstallationECS.class) != null) {
                        if (!mixedProductionSystemsForEcs.contains(heatProductionSystem.getMixedProductionSystem())) {
                            return false;
                        } else {
                            ProjectConnectionsService projectConnectionsService = heatProductionSystem.getMixedProductionSystem().getProjectConnectionsService();
                            if (projectConnectionsService.getConnectionWith(installationHeating.getProjectSystem().getPrimaryDistributor()) != null
                                    && projectConnectionsService.getConnectionWith(installationHeating.getProjectSystem().getPrimaryDistributor()).getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE) == ElementAttributes.GENERATOR_PREFERENTIAL) {
                                prefForHeating = heatProductionSystem.getMixedProductionSystem();
                            }
                        }
                    } else {
                        return false;
                    }
                }

                if (prefForHeating == null || prefForHeating != prefForEcs) {
                    return false;
                }
            }
        } else {
            List<MixedProductionSystem> mixedProductionSystemsForEcs = new ArrayList<>();
            MixedProductionSystem prefForEcs = null;
            MixedProductionSystem prefForHeating = null;
            for (HeatProductionSystem heatProductionSystem : installationECS.getHeatProductionSystems()) {

                // Between PEN2017 and the 2017 systems, shared generators are matched through
                // replicator references. A missing or null replicator means the generator is not
                // shared, so the answer is false.
                if (heatProductionSystem.getReplicator() == null || heatProductionSystem.getReplicator() instanceof NullReplicator) {
                    return false;
                } else {
                    if (!heatProductionSystem.getReplicator().getReference().isUsedFor(InstallationHeating.class)) {
                        return false;
                    } else {
                        mixedProductionSystemsForEcs.add(heatProductionSystem.getReplicator().getReference());

                        if (heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE) == ElementAttributes.GENERATOR_PREFERENTIAL) {
                            prefForEcs = heatProductionSystem.getReplicator().getReference();
                        }
                    }
                }
            }

            if (prefForEcs == null) {
                return false;
            }

            if (AbstractElementUtil.getAllElement(installationECS.getFunctionalZone(), InstallationHeating.class).isEmpty()) {
                return false;
            }

            for (InstallationHeating installationHeating : AbstractElementUtil.getAllVisibleElement(installationECS.getFunctionalZone(), InstallationHeating.class)) {
                // Heating installations placed inside a cold production system are skipped and do
                // not take part in the comparison.
                if (!installationHeating.isInsideColdProductionSystem()) {
                    if (mixedProductionSystemsForEcs.size() != installationHeating.getHeatProductionSystems().size()) {
                        return false;
                    }

                    for (HeatProductionSystem heatProductionSystem : installationHeating.getHeatProductionSystems()) {

                        if (heatProductionSystem.getReplicator() == null || heatProductionSystem.getReplicator() instanceof NullReplicator) {
                            return false;
                        } else {
                            if (!heatProductionSystem.getReplicator().getReference().isUsedFor(InstallationECS.class)) {
                                return false;
                            } else {
                                if (!mixedProductionSystemsForEcs.contains(heatProductionSystem.getReplicator().getReference())) {
                                    return false;
                                } else {
                                    if (heatProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_PREFERENCE_TYPE) == ElementAttributes.GENERATOR_PREFERENTIAL) {
                                        prefForHeating = heatProductionSystem.getReplicator().getReference();
                                    }
                                }
                            }
                        }
                    }

                    if (prefForHeating == null || prefForHeating != prefForEcs) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * With its own mixed production system, the cold system's heating part is returned when it is
     * an electrical heat pump. Otherwise, through the replicator reference, every associated heat
     * production system is collected when it belongs to a heating installation in the same
     * energetic sector. No link gives an empty list.
     */
    public static List<HeatProductionSystem> getConnectedPacForVRFSystem(ColdProductionSystem coldProductionSystem) {
        List<HeatProductionSystem> toReturn = new ArrayList<>();
        MixedProductionSystem mixedProductionSystem = coldProductionSystem.getMixedProductionSystem();
        if (mixedProductionSystem != null) {
            if (mixedProductionSystem.getHeating().isElectricalHeatPump()) {
                toReturn.add(mixedProductionSystem.getHeating());
            }
        } else if (coldProductionSystem.isLinkedWithMixedProductionSystem() && (coldProductionSystem.getReplicator().getReference().getHeating()).isElectricalHeatPump()) {
            for (AbstractReplicableElement abstractReplicableElement : coldProductionSystem.getReplicator().getReference().getAllAssociatedInstallations()) {
                if (abstractReplicableElement instanceof HeatProductionSystem && ((HeatProductionSystem) abstractReplicableElement).getParentInstallation() instanceof InstallationHeating && abstractReplicableElement.getOneContextHolder(EnergeticSector.class).equals(coldProductionSystem.getOneContextHolder(EnergeticSector.class))) {
                    toReturn.add((HeatProductionSystem) abstractReplicableElement);
                }
            }
        }
        return toReturn;
    }

    /**
     * Three flow-regulation options when combilus is not available under PEN, seven once it is.
     */
    public static List<ElementAttributesExtend> getRegulationType() {
        List<ElementAttributesExtend> list = new ArrayList<>();
        if (!VersionDependantValues.getInstance().isCombilusAvalaibleForPEN()) {
            list.add(ElementAttributesExtend.REGULATION_DEBIT_TYPE_NONE);
            list.add(ElementAttributesExtend.REGULATION_DEBIT_TYPE_CENTRALISED);
            list.add(ElementAttributesExtend.REGULATION_DEBIT_TYPE_LOCALISED);
        } else {
            list.add(ElementAttributesExtend.REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_NONE);
            list.add(ElementAttributesExtend.REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_CENTRALISED);
            list.add(ElementAttributesExtend.REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_DECENTRALISED);
            list.add(ElementAttributesExtend.REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_LOCALISED);
            list.add(ElementAttributesExtend.REGULATION_DEBIT_TYPE_WITH_LOCAL_STRORAGE_NONE);
            list.add(ElementAttributesExtend.REGULATION_DEBIT_TYPE_WITH_LOCAL_STRORAGE_CENTRALISED_DECENTRALISED_LOCALISED);
            list.add(ElementAttributesExtend.REGULATION_DEBIT_TYPE_OTHER);
        }
        return list;
    }

    /**
     * Resolves the water draw-off points served by a piped system. Pipe networks match water
     * elements by the pipe network identifier of their circulation pipe. Combilus and project
     * systems take every water element of their ECS installations plus their outside elements. Any
     * other argument, including null, throws RuntimeException.
     */
    public static List<WaterElement> getConnectedWaterElements(AbstractElement pipedSystem) {
        List<WaterElement> toReturn = new ArrayList<>();
        switch (pipedSystem) {
            case PipeNetwork pipeNetwork -> {
                InstallationECS installationECS = pipedSystem.getOneContextHolder(InstallationECS.class);
                long pipeNetworkID = pipeNetwork.getPipeNetworkIdentifier();
                // A shared ECS scans all associated installations for the same network id, and
                // adds the outside elements only when the network flags them.
                if (installationECS.isShared()) {
                    for (InstallationECS installationECSTemp : installationECS.getAssociatedInstallations()) {
                        for (WaterElement waterElement : installationECSTemp.getWaterElements()) {
                            if (!waterElement.circulationPipeIsNull() && waterElement.getCirculationPipe().getPipeNetworkIdentifier() == pipeNetworkID) {
                                toReturn.add(waterElement);
                            }
                        }
                    }
                    if (pipeNetwork.getAttributeBooleanValue(ElementAttributesExtend.HAS_WATERELEMENT_OUTSIDE_PV)) {
                        toReturn.addAll(pipeNetwork.getOutsideWaterElements());
                    }
                } else if (installationECS.hasReplicator()) {
                    if (!(installationECS.getReplicator() instanceof NullReplicator)) {
                        for (PipeNetwork pipeNetworkSharedLevel : installationECS.getReplicator().getReference().getPipeNetworks()) {
                            if (pipeNetworkSharedLevel.getPipeNetworkIdentifier() == pipeNetworkID) {
                                toReturn.addAll(getConnectedWaterElements(pipeNetworkSharedLevel));
                            }
                        }
                    }
                } else {
                    for (WaterElement waterElement : installationECS.getWaterElements()) {
                        if (!waterElement.circulationPipeIsNull() && waterElement.getCirculationPipe().getPipeNetworkIdentifier() == pipeNetworkID) {
                            toReturn.add(waterElement);
                        }
                    }
                }
            }
            case CombilusInstallation combilusInstallation -> {
                for (InstallationECS installationECSTemp : combilusInstallation.getAllConnectedSystem(InstallationECS.class)) {
                    toReturn.addAll(installationECSTemp.getWaterElements());
                }
                toReturn.addAll(combilusInstallation.getOutsideWaterElements());
            }
            case EcsProjectSystem ecsProjectSystem -> {
                for (InstallationECS installationECS : ecsProjectSystem.getPrimaryDistributor().getContextHolders(InstallationECS.class)) {
                    toReturn.addAll(installationECS.getWaterElements());
                }
                toReturn.addAll(ecsProjectSystem.getOutsideWaterElements());
            }
            case CombilusProjectSystem combilusProjectSystem -> {
                for (InstallationECS installationECS : combilusProjectSystem.getPrimaryDistributor().getContextHolders(InstallationECS.class)) {
                    toReturn.addAll(installationECS.getWaterElements());
                }
                toReturn.addAll(combilusProjectSystem.getOutsideWaterElements());
            }
            case null, default ->
                    throw new RuntimeException("isServingAtleastOne should be call with InstallationECS or CombilusInstallation or ProjectSystem");
        }
        return toReturn;
    }

    public static Boolean isServingAtleastOneFpOfType(AbstractElement abstractElement, List<ElementAttributesExtend> fpFunctionList) {

        // Copies the resolved list, then returns on the first water element whose functional part
        // function is in the list. Elements without a part or without a function are skipped; none
        // matching gives false.
        List<WaterElement> waterElementList = new ArrayList<>(getConnectedWaterElements(abstractElement));

        for (WaterElement waterElement : waterElementList) {
            FunctionalPart fp = waterElement.getConnectedFunctionalPart();
            if (fp != null) {
                if (fp.getAttributeValue(ElementAttributesExtend.FP_FUNCTION) != null && fpFunctionList.contains(fp.getAttributeValue(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isServingAtleastOneFzOfType(AbstractElement abstractElement, List<ElementAttributes> fzTypeList) {

        // Same scan as isServingAtleastOneFpOfType, matching on the functional zone class type
        // instead.
        List<WaterElement> waterElementList = new ArrayList<>(getConnectedWaterElements(abstractElement));

        for (WaterElement waterElement : waterElementList) {
            FunctionalZone functionalZone = waterElement.getFunctionalZone();
            if (functionalZone != null) {
                if (functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE) != null && fzTypeList.contains(functionalZone.getAttributeValue(ElementAttributes.FUNCTIONALZONE_CLASS_TYPE, ElementAttributes.class))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isServingAtleastWaterElementOfType(AbstractElement abstractElement, List<ElementAttributes> weTypeList) {

        // Same scan, matching on each water element's own WATER_TYPE.
        List<WaterElement> waterElementList = new ArrayList<>(getConnectedWaterElements(abstractElement));

        for (WaterElement waterElement : waterElementList) {
            if (waterElement.getAttributeValue(ElementAttributes.WATER_TYPE) != null && weTypeList.contains(waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Under the 2017 systems rules, when the cooling part can be a VRF system, every connection
     * from this mixed production system to a cooling installation is removed directly from the
     * project connection list, with no command and so no undo.
     */
    public void updateLocalCoolingConnection(MixedProductionSystem mixedProductionSystem) {
        if (VersionDependantValues.getInstance().isSystems2017() && mixedProductionSystem.getCooling().isPossibleVRFSystem()) {
            ProjectConnectionsService projectConnectionsService = mixedProductionSystem.getProjectConnectionsService();
            for (InstallationCooling installationCooling : projectConnectionsService.getDirectConnectedElementsOut(InstallationCooling.class)) {
                Connection connection = projectConnectionsService.getConnectionWith(installationCooling);
                projectConnectionsService.getProjectConnections().remove(connection);
            }
        }
    }

    /**
     * Before the 2017 systems rules, and for solar systems serving no heating or humidification,
     * the answer is true. Otherwise every functional zone served for heating or humidification
     * must also be served through ECS. Example: heating in zones 1 and 2 with ECS only in zone 1
     * gives false.
     */
    public static boolean isHeatingAndHumidificationConnectedToRightECS2019(SolarEnergySystem solarSys) {
        if(VersionDependantValues.getInstance().isSystems2017()){
            if (solarSys.getConnectedEnergeticSectors().isEmpty() && solarSys.getHumidificationSystems().isEmpty()) {
                return true;
            }
            Set<FunctionalZone> concernedFZbyHeatingOrHumi = new HashSet<>();
            Set<FunctionalZone> concernedFZbyECS = new HashSet<>();
            for (EnergeticSector energeticSector : solarSys.getConnectedEnergeticSectors()) {
                concernedFZbyHeatingOrHumi.add(energeticSector.getFunctionalZone());
            }
            for (HumidificationSystem humidificationSystem : solarSys.getHumidificationSystems()) {
                concernedFZbyHeatingOrHumi.add(humidificationSystem.getFunctionalZone());
            }
            for (InstallationECS installationsECS : solarSys.getInstallationECSs()) {
                concernedFZbyECS.add(installationsECS.getFunctionalZone());
            }
            return concernedFZbyECS.containsAll(concernedFZbyHeatingOrHumi);
        }
        return true;



    }

    public static boolean isIndirectAbsorption(ColdProductionSystem coldProductionSystem) {
        // Requires version V2 or later, a non-null system, an absorption cold generator, and
        // indirect heating for the absorption.
        return VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)
                && coldProductionSystem != null
                && coldProductionSystem.getAttributeValue(ElementAttributes.COLD_GENERATOR_TYPE, IElementAttributes.class) == ElementAttributes.COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION &&
                coldProductionSystem.getAttributeValue(ElementAttributes.HEATING_TYPE_FOR_ABSORPTION, IElementAttributes.class) == ElementAttributes.HEATING_TYPE_INDIRECT;

    }
    /**
     * Each secondary distributor on a different pipe network takes the primary network's
     * calculation type. Distributors sharing the primary network are skipped, and nothing happens
     * without a primary distributor.
     */
    public void updatePipeNetworkCalculationType(ProjectSystem heatingProjectSystem) {
        Distributor primaryHeatDistributor = heatingProjectSystem.getPrimaryDistributor();

        heatingProjectSystem.getSecondaryDistributors().forEach(secondaryHeatDistributor -> {
            if (primaryHeatDistributor != null && secondaryHeatDistributor.getPipeNetwork() != primaryHeatDistributor.getPipeNetwork()) {
                secondaryHeatDistributor.getPipeNetwork().setAttributeValue(ElementAttributes.CALCULATION_TYPE, primaryHeatDistributor.getPipeNetwork().getAttributeValue(ElementAttributes.CALCULATION_TYPE));
            }
        });
    }

    public static boolean isPipeNetworkDetailedCalculation(HeatingProjectSystem heatingProjectSystem) {
        Distributor primaryHeatDistributor = heatingProjectSystem.getPrimaryDistributor();
        // Assumes the heating project system has a primary distributor with a pipe network;
        // detailed means DETAILED_CALCUL on that network.
        return primaryHeatDistributor.getPipeNetwork().getAttributeValue(ElementAttributes.CALCULATION_TYPE) == ElementAttributes.DETAILED_CALCUL;
    }

    /**
     * Drops every connection from a photovoltaic system to a functional zone that its producer
     * service no longer accepts; accepted connections stay.
     */
    public void updatePhotovoltaicConnection(FunctionalZone fz) {

        for (PhotovoltaicSystem photovoltaicSystem : fz.getPhotovoltaicSystems()) {
            ProjectConnectionsService projectConnectionsService = photovoltaicSystem.getProjectConnectionsService();
            for (FunctionalZone functionalZone : projectConnectionsService.getDirectConnectedElementsOut(FunctionalZone.class)){
                if (!photovoltaicSystem.getProducerService().areConnectable(functionalZone, false)){
                    projectConnectionsService.unSetConnection(functionalZone);
                }
            }
        }
    }

    public static void setGeneratorTypeForCentralStove(HeatProductionSystem system) {
        // A central stove is stored as a condensing or non-condensing hot-water boiler, depending
        // on CONDENSATION_STOVE, so later boiler rules apply to it.
        if (system.isCentralStove(system.getServiceOptions())) {
                if (system.getAttributeBooleanValue(ElementAttributesExtend.CONDENSATION_STOVE)){
                    system.setAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION);
                } else {
                    system.setAttributeValue(ElementAttributes.GENERATOR_TYPE, ElementAttributes.GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION);
                }
        }
    }

    public void updateThetaDesign(AbstractSystem system) {
        Boolean defaultTheta = system.getAttributeValue(ElementAttributes.THETA_DESIGN_DEFAULT_VALUE, Boolean.class);
        // When the default flag is set, both design temperatures are overwritten with reference
        // values through setAttribute, the variant setActiveCooling uses when useHook is true.
        if (defaultTheta) {
            double refValSupply = ReferenceValueService.getReferenceValue(system, ElementAttributes.THETA_DESIGN_SUPPLY);
            double refValReturn = ReferenceValueService.getReferenceValue(system, ElementAttributes.THETA_DESIGN_SUPPLY_RETURN);
            system.setAttribute(ElementAttributes.THETA_DESIGN_SUPPLY, refValSupply);
            system.setAttribute(ElementAttributes.THETA_DESIGN_SUPPLY_RETURN, refValReturn);
        }
    }

    // Delta theta test derived from the temperature range of a generator under eco-design regulation
    public static Double getGeneratorDeltaThetaTest(IGenerator generator) {
        // Only generators under eco-design regulation with a temperature range get a value:
        // unknown and low give 5.0, medium gives 8.0. Other ranges and all other generators give
        // null.
        GeneratorEcoDesignService ecoDesignService = generator.getEcoDesignService();
        if(ecoDesignService.isHeatingUnderEcoDesignRegulation() && generator.getAttributeValue(ElementAttributesExtend.TEMPERATURE_RANGE, ElementAttributesExtend.class) != null){
            switch (generator.getAttributeValue(ElementAttributesExtend.TEMPERATURE_RANGE, ElementAttributesExtend.class)){
                case TEMPERATURE_RANGE_UNKNOW:
                case TEMPERATURE_RANGE_LOW:
                    return 5.0;
                case TEMPERATURE_RANGE_MEDIUM:
                    return 8.0;
            }
        }
        return null;
    }

    public static boolean isFactorNotSameForEachMonthVL2021(HeatProductionSystem heatProductionSystem, ServiceOptions... serviceOptions) {
        // Heat production systems answer through their mixed production system; without one the
        // answer is false.
        if(heatProductionSystem.getMixedProductionSystem() != null){
            return isFactorNotSameForEachMonthVL2021(heatProductionSystem.getMixedProductionSystem(),serviceOptions);
        }
        return false;
    }

    /**
     * Runs only when heat exchangers and ventilators can be linked and the flow location
     * references a ventilation system producer. It finds EPBD ventilators holding this flow
     * location's heat exchanger, compared by identity. Each confirmed one is removed and the flow
     * location gets a new HeatExchanger. Any refusal makes the result false. With a null predicate
     * nothing is removed and the result stays true.
     */
    public static boolean cleanLinkedEPBDVentilator(FlowLocation flowLocation, Predicate<HeatExchangerEPBD> heatExchangerDialog){

        boolean toReturn = true;
        if (VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable() && flowLocation.getVentilationSystemReference() instanceof VentilationSystemProducer){
            VentilationSystemProducer ventilationSystemProducer = (VentilationSystemProducer)flowLocation.getVentilationSystemReference();
            // The list is built before the loop, so after the first confirmation replaces the
            // exchanger the remaining matches are still processed.
            List<Ventilator> ventilatorList = ventilationSystemProducer.getVentilators().stream().filter(vent -> vent instanceof VentilatorEPBD && flowLocation.getHeatExchanger() == ((VentilatorEPBD)vent).getHeatExchangerEPBD()).toList();
            if (!ventilatorList.isEmpty()){
                for (Ventilator ventilator : ventilatorList){
                    if (heatExchangerDialog != null) {
                        if (heatExchangerDialog.test(((VentilatorEPBD)ventilator).getHeatExchangerEPBD())){
                            ventilationSystemProducer.remove(ventilator);
                            flowLocation.setHeatExchanger(new HeatExchanger());
                            AttributeChangeHandler.instance().notifyAttributeChangeListener(ventilationSystemProducer,null);
                            AttributeChangeHandler.instance().notifyAttributeChangeListener(flowLocation, "heatExchanger");
                        } else {
                            toReturn = false;
                        }
                    }
                }
            }
        }
        return toReturn;
    }

    /**
     * Looks up the UI confirmation dialog by reflection, so the model does not reference the UI at
     * compile time. If the class or method cannot be found, the predicate stays null and nothing
     * is removed. If calling the dialog fails, the predicate answers true and removal goes ahead.
     */
    public static boolean cleanLinkedEPBDVentilator(FlowLocation flowLocation){
         Predicate<HeatExchangerEPBD> heatExchangerDialog = null;
        try {
            Class<?> clazz = Class.forName("com.quasara.peb.ui.tools.UITools");
            Method m = clazz.getMethod("showConfirmationDialogHeatExchangerEPBD", HeatExchangerEPBD.class);
            heatExchangerDialog = heatExchanger -> {
                try {
                    return (Boolean) m.invoke(null,heatExchanger);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    return true;
                }
            };
        } catch ( ClassNotFoundException | NoSuchMethodException e) {}
        return cleanLinkedEPBDVentilator(flowLocation,heatExchangerDialog);
    }

    /**
     * Casts the ventilator's reference to VentilationSystemProducer, which throws
     * ClassCastException for other references. Only the first flow location sharing the
     * ventilator's exchanger is handled. Confirmation gives it a new HeatExchanger and unlinks the
     * ventilator. A null or refusing predicate returns false, and no match returns true.
     */
    public static boolean cleanLinkedEPBDHeatExchanger(VentilatorEPBD ventilator, Predicate<VentilatorEPBD> ventilatorDialog) {
        boolean toReturn = true;
        if (VersionDependantValues.getInstance().isHeatExchangerVentilatorLinkable()) {
            VentilationSystemProducer ventilationSystemProducer = ((VentilationSystemProducer)ventilator.getVentilationSystemReference());
            Optional<FlowLocation> flowLocation = ventilationSystemProducer.getFlowLocations().stream().filter(fl -> fl.getHeatExchanger() == ventilator.getHeatExchangerEPBD()).findFirst();
            if (flowLocation.isPresent()) {
                if (ventilatorDialog != null && ventilatorDialog.test(ventilator)) {
                    flowLocation.get().setHeatExchanger(new HeatExchanger());
                    ventilator.setHeatExchangerEPBD(null);
                } else {
                    toReturn = false;
                }
            }

        }
            return toReturn;

    }

    /**
     * Only for a VL 2021 external heat supply whose monthly-factor question is visible: true when
     * the answer is explicitly false. An unanswered question gives false.
     */
    public static boolean isFactorNotSameForEachMonthVL2021(MixedProductionSystem mixedProductionSystem, ServiceOptions... serviceOptions) {
        if(mixedProductionSystem.getProducerService().isExternalHeatSupplyVL2021()){
            AttributeDependency<MixedProductionSystem> attributeDependency = AttributeDependency.attributeDependencyFactory(mixedProductionSystem);
            if (attributeDependency.isVisible(ElementAttributesExtend.FACTOR_SAME_FOR_EACH_MONTH)) {
                Boolean factorSame = mixedProductionSystem.getAttributeValue(ElementAttributesExtend.FACTOR_SAME_FOR_EACH_MONTH, Boolean.class,serviceOptions);
                return factorSame != null && !factorSame;
            }
        }
        return false;
    }

    /**
     * Absorption type follows the heat source of the mixed production system: ground and water
     * sources give water, outdoor or exhaust air give air. A null system, no mixed system or any
     * other source gives an empty list.
     */
    public static List<IElementAttributes> getPossibleAbsorptionValues(ColdProductionSystem coldProductionSystem){
        if (coldProductionSystem == null) {
            return new ArrayList<>();
        }
        List<IElementAttributes> possibleAbsorptionValues = new ArrayList<>();
        if(coldProductionSystem.getMixedProductionSystem() != null){
            ElementAttributes heatingSource = coldProductionSystem.getMixedProductionSystem().getAttributeValue(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class);
            if(heatingSource != null) {
                switch (heatingSource) {
                    case SOL:
                    case SOL_DIRECT_EVAPORATION:
                    case WATER_UNDERGROUND:
                    case WATER_SURFACE:
                    case RIOTHERMIE:
                        possibleAbsorptionValues.add(ElementAttributes.ABSORPOTION_TYPE_WATER);
                        break;
                    case AIR_NEW_EXTERIEUR:
                    case AIR_REJECTED:
                    case AIR_REJECTED_MIXED_AIR_NEW:
                        possibleAbsorptionValues.add(ElementAttributes.ABSORPOTION_TYPE_AIR);
                        break;
                }
            }
        }
        return possibleAbsorptionValues;
    }

    public static List<IElementAttributes> getGeneratorListForCompressionTypeColdProductionSystem(ColdProductionSystem coldProductionSystem){
        if (coldProductionSystem == null) {
            return new ArrayList<>();
        }
        List<IElementAttributes> possibleValues = new ArrayList<>();

        // Under the 2017 systems rules the list follows source and emission. Example: outdoor air
        // with indoor-air emission gives air-air conditioner, multisplit and VRF. Ground with
        // indoor-air emission gives the three water-air types. Ground with water emission gives
        // water-water heat pump. An unlisted source throws IllegalArgumentException.
        if (VersionDependantValues.getInstance().isSystems2017()) {
            if(coldProductionSystem.getMixedProductionSystem() != null){
                ElementAttributes heatingSource = coldProductionSystem.getMixedProductionSystem().getAttributeValue(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class);
                ElementAttributes emissionHeat = coldProductionSystem.getMixedProductionSystem().getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class);
                if(heatingSource != null && emissionHeat != null) {
                    switch (heatingSource) {
                        case SOL:
                        case WATER_UNDERGROUND:
                        case WATER_SURFACE:
                        case RIOTHERMIE:
                        case HEAT_PUMP_WATER_LOOP:
                            break;
                        // Direct-evaporation ground sources with an electrical heat pump allow
                        // every compression type. Otherwise they go on to the emission switch
                        // below, like the other ground and water sources.
                        case SOL_DIRECT_EVAPORATION:
                            if (coldProductionSystem.getMixedProductionSystem().isElectricalHeatPump()) {
                                possibleValues = getAllCompressionTypes();
                                return possibleValues;
                            }
                            break;
                        case AIR_NEW_EXTERIEUR:
                        case AIR_REJECTED:
                        case AIR_REJECTED_MIXED_AIR_NEW:
                            switch (emissionHeat) {
                                case NO_FLUID_DIRECT_CONDENSATION:
                                    if (coldProductionSystem.getMixedProductionSystem().isHeatPump()) {
                                        possibleValues = getAllCompressionTypes();
                                        return possibleValues;
                                    }
                                    break;
                                case WATER:
                                    break;
                                case INTERIEUR_AIR:
                                case AIR_VENTILATION:
                                case AIR_VENTILATION_AIR_RECYCLED:
                                    possibleValues.add(ElementAttributes.COMPRESSION_TYPE_CONDITIONER_AIR_AIR);
                                    possibleValues.add(ElementAttributes.COMPRESSION_TYPE_MULTISPLIT_AIR);
                                    possibleValues.add(ElementAttributes.COMPRESSION_TYPE_VRF);
                                    return possibleValues;
                                default:
                                    return possibleValues;
                            }
                            // Air sources reach this line with water emission, or with direct
                            // condensation when not a heat pump; both allow only the air-water
                            // heat pump.
                            possibleValues.add(ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER);
                            return possibleValues;
                        default:
                            throw new IllegalArgumentException("Unsupported heating source : " + heatingSource);
                    }

                    switch (emissionHeat) {
                        case NO_FLUID_DIRECT_CONDENSATION:
                            if (coldProductionSystem.getMixedProductionSystem().isElectricalHeatPump()) {
                                possibleValues = getAllCompressionTypes();
                                return possibleValues;
                            }
                            break;
                        case WATER:
                            break;
                        case INTERIEUR_AIR:
                        case AIR_VENTILATION:
                        case AIR_VENTILATION_AIR_RECYCLED:
                            possibleValues.add(ElementAttributes.COMPRESSION_TYPE_CONDITIONER_WATER_AIR);
                            possibleValues.add(ElementAttributes.COMPRESSION_TYPE_MULTISPLIT_WATER);
                            possibleValues.add(ElementAttributes.COMPRESSION_TYPE_VRF_WATER_AIR);
                            return possibleValues;
                        default:
                            return possibleValues;
                    }
                    possibleValues.add(ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER);
                }
            }
        } else {
            // Outside the 2017 rules, water-air VRF is never offered. Plain VRF is removed for
            // shared systems from V2 until V3, for local or non-mixed central cooling from V3 on,
            // and always before V2.
            possibleValues = getAllCompressionTypes();
            possibleValues.remove(ElementAttributes.COMPRESSION_TYPE_VRF_WATER_AIR);
            if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2) && !VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V3)) {
                if(coldProductionSystem.isShared()){
                    possibleValues.remove(ElementAttributes.COMPRESSION_TYPE_VRF);
                }

            } else {
                if(VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V3)) {
                    InstallationCooling installationCooling = coldProductionSystem.getOneContextHolder(InstallationCooling.class);
                    if (installationCooling != null) {
                        ElementAttributes coolingType = installationCooling.getAttributeValue(ElementAttributes.COOLING_TYPE, ElementAttributes.class);
                        if (coolingType != null) {
                            switch (coolingType) {
                                case COOLING_TYPE_CENTRAL:
                                    if (coldProductionSystem.getAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.class) == ElementAttributes.PRODUCTION_NON_MIXED) {
                                        possibleValues.remove(ElementAttributes.COMPRESSION_TYPE_VRF);
                                    }
                                    break;
                                case COOLING_TYPE_COLLECTIF:
                                    break;
                                case COOLING_TYPE_LOCAL:
                                    possibleValues.remove(ElementAttributes.COMPRESSION_TYPE_VRF);
                                    break;
                                default:
                                    // Any cooling type other than central, collective or local
                                    // throws IllegalArgumentException from V3 on.
                                    throw new IllegalArgumentException("Unknown cooling type: " + coolingType);
                            }
                        }
                    }
                } else {
                    possibleValues.remove(ElementAttributes.COMPRESSION_TYPE_VRF);
                }
            }
        }
        return possibleValues;
    }

    public static List<IElementAttributes> getAllCompressionTypes(){
        // Returns a new mutable list every call, because callers remove entries from it.
        return new ArrayList<>(Arrays.asList(
                ElementAttributes.COMPRESSION_TYPE_CONDITIONER_AIR_AIR,
                ElementAttributes.COMPRESSION_TYPE_MULTISPLIT_AIR,
                ElementAttributes.COMPRESSION_TYPE_VRF,
                ElementAttributes.COMPRESSION_TYPE_CONDITIONER_WATER_AIR,
                ElementAttributes.COMPRESSION_TYPE_MULTISPLIT_WATER,
                ElementAttributes.COMPRESSION_TYPE_VRF_WATER_AIR,
                ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER,
                ElementAttributes.COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER));
    }

    public void cleanReplicatorLinkToMixedProductionSystem (AbstractReplicableElement<MixedProductionSystem> system){
        // Only a mixed production type is cleared. The replicator link is dropped only for
        // non-shared systems, since shared ones keep their replicator.
        if (system.getAttributeValue(ElementAttributes.PRODUCTION_TYPE, ElementAttributes.class) == ElementAttributes.PRODUCTION_MIXED) {
            system.clearAttributeValue(ElementAttributes.PRODUCTION_TYPE);
            if (!system.isShared()) {
                system.setReplicator(null);
            }
        }
    }

    public static boolean isAirMix(InstallationCooling installationCooling, AbstractElement heatDistribution, AbstractElement coolDistribution) {
        // heatDistribution is read first and must not be null. Every condition must hold: air heat
        // fluid, a non-local cooling installation, air cold fluid, and temperature obtained by air
        // mix.
        return heatDistribution.getAttribute(ElementAttributes.PUMPING_SYSTEM_BEARING_FLUID_TYPE, ElementAttributes.class) == ElementAttributes.PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR && installationCooling!= null && installationCooling.getAttribute(ElementAttributes.COOLING_TYPE, ElementAttributes.class) != ElementAttributes.COOLING_TYPE_LOCAL && coolDistribution != null && coolDistribution.getAttribute(ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE, ElementAttributes.class) == ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR && heatDistribution.getAttribute(ElementAttributes.GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX, Boolean.class);
    }

    public boolean isConnectionToSecundaryProducer(Connection connection){
        // A connection leads to a secondary producer when its out end is a distributor that is not
        // primary.
        IConnectable it = connection.getOut();
        if (it instanceof Distributor && !((Distributor)it).isPrimary()) {
            return true;
        }
        return false;
    }

    public static void setActiveCooling(MixedProductionSystem mixedProductionSystem, boolean useHook) {
        HeatProductionSystem hps = mixedProductionSystem.getHeating();
        if (hps != null) {
            // Sets active cooling only when the mixed system is used for cooling and the
            // eco-design service shows the question. useHook chooses between setAttribute and
            // setAttributeValue.
            if (mixedProductionSystem.getAttributeBooleanValue(ElementAttributesExtend.MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING) && hps.getEcoDesignService().isActiveCoolingQuestionVisible()) {
                if (useHook) {
                    hps.setAttribute(ElementAttributesExtend.ACTIVE_COOLING, true);
                } else {
                    hps.setAttributeValue(ElementAttributesExtend.ACTIVE_COOLING, true);
                }
            }
        }
    }

    public static Double roundAttributeForVentilation(IElement element, IElementAttributes key, Class< ? > type, Source source ) {
        // Only calculated values are rounded, at the VENTILATION rounding scale. The raw holder
        // value is cast to Double, so `type` must yield a Double. Other sources, or no value, give
        // null.
        if ( source == Source.CALCUL_VALUE ) {
            Object attribute = element.getAttributesHolder().getAttribute(key, type);
            if ( attribute!=null ) {
                return RoundingService.getRoundedValue((Double)attribute, VENTILATION.getRoundingScale() );
            }
        }
        return null;
    }

    public <T extends IElement> T findFirstConsumer(Set<IConsumer> localConsumers, final Class<T> consumerType) {
        // findAny on a Set returns some matching consumer; with several matches which one comes
        // back is not fixed. The cast to T is unchecked.
        return (T) localConsumers.stream().filter(localConsumer -> consumerType.isAssignableFrom(localConsumer.getClass())).findAny().orElse(null);
    }

    public void cleanETCoolingTypeIfNeeded(ET_InstallationCooling system) {
        IElementAttributes coolingType = system.getAttributeValue(ElementAttributesExtend.ET_COOLING_TYPE, IElementAttributes.class);
        // Clears the ET cooling type only when a value is set and it is no longer among the
        // options AttributeServices offers for this installation.
        if (coolingType != null && !AttributeServices.getCoolingTypeOptions(system).contains(coolingType)) {
            system.clearAttributeValue(ElementAttributesExtend.ET_COOLING_TYPE);
        }
    }

    public boolean isElectricalMeterVisibleForVentilation(final ET_InstallationVentilation et_installationVentilation, ServiceOptions... services) {
        // Requires the ETMC2022 regulation and the "below 10k extraction" answer to be exactly
        // FALSE; an unanswered question hides the meter.
        return VersionDependantValues.getInstance().isETMC2022Regulation() && et_installationVentilation.getAttributeValue(ElementAttributesExtend.ET_TOTAL_EXTRACTION_DEBIT_SMALLER_THAN_10K, Boolean.class,services) == Boolean.FALSE;
    }
        
    public boolean isElectricalMeterVisibleForCooling(final ET_InstallationCooling et_installationCooling) {
        // Only ice-water cooling can show the meter. Under ETMC2022 it always shows. Otherwise the
        // heat-pump power must exceed 10.0 strictly, so 10.0 hides it and a missing power hides it
        // too.
        if (et_installationCooling.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class) != null && et_installationCooling.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class)) {
            if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
                return true;
            }
            Double genPower = et_installationCooling.getAttributeValue(ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET, Double.class);
            if(genPower != null){
                return genPower > 10.0;
            }
        }
        return false;
    }

    public boolean isCoolingEnergyMeterVisible(final ET_InstallationCooling et_installationCooling,ServiceOptions... services) {
        boolean toReturn = false;
        if (et_installationCooling.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class) != null && et_installationCooling.getAttributeValue(ElementAttributesExtend.COOLING_WITH_ICE_WATER, Boolean.class)) {
            // Under monitoring factor V2 the meter follows the visibility of GENERATOR_POWER.
            // Under ETMC2022 the power must exceed 290.0. Otherwise the heat-pump power must
            // exceed 100.0. All comparisons are strict.
            if (isMonitoringControlFactorV2()) {
                toReturn = AttributeDependency.isAttributeVisible(et_installationCooling, ElementAttributes.GENERATOR_POWER);
            } else if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
                Double power = et_installationCooling.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class,services);
                if (power != null && power > 290.0) {
                    toReturn = true;
                }
            } else {
                Double genPower = et_installationCooling.getAttributeValue(ElementAttributes.GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET, Double.class);
                if (genPower != null && genPower > 100.0) {
                    toReturn = true;
                }
            }
        }
        return toReturn;
    }

    public static boolean isMazoutNotAllowedVL(ISystem system) {
        // isAllowed starts true and the negation is returned, so true means mazout is chosen while
        // the fuel question is visible for a VL system from MC2022 on.
        boolean isAllowed = true;
        if (system.isVL()) {
            if (VersionDependantValues.getInstance().isEqualOrAfterMC2022()) {
                AttributeDependency<ISystem> iSystemAttributeDependency = AttributeDependency.attributeDependencyFactory(system);
                if (iSystemAttributeDependency != null) {
                    if (iSystemAttributeDependency.isVisible(ElementAttributes.GENERATOR_FUEL_TYPE)) {
                        ElementAttributes fuelTypeValue = system.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
                        if (fuelTypeValue == ElementAttributes.FUEL_MAZOUT) {
                            isAllowed = false;
                        }
                    }
                }
            }
        }
        return !isAllowed;
    }

    public static boolean isFuelNotAllowedRW(MixedProductionSystem mixedProductionSystem) {
        ElementAttributes fuelType = mixedProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
        MixedProductionSystemProducerService producerService = mixedProductionSystem.getProducerService();
        AttributeDependency<MixedProductionSystem> ad = AttributeDependency.attributeDependencyFactory(mixedProductionSystem);
        if (ad != null &&
                ad.isVisible(ElementAttributes.GENERATOR_FUEL_TYPE)) {
            // True only from the 2026 RW regulation on, when the fuel question is visible and the
            // chosen fuel is mazout or coal and is also among the producer's fuel choices.
            return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2026() && (
                    (fuelType == ElementAttributes.FUEL_MAZOUT && Arrays.stream(producerService.getFuelTypeChoices()).anyMatch(f -> f == ElementAttributes.FUEL_MAZOUT))
                            || (fuelType == ElementAttributes.FUEL_COAL && Arrays.stream(producerService.getFuelTypeChoices()).anyMatch(f -> f == ElementAttributes.FUEL_COAL))
            );
        }
        return false;
    }

    public static boolean isFuelOtherRBCAndNotExternalHeatSupply(AbstractSystem<?> system) {

        MixedProductionSystem mixedProductionSystem;
        // Works on a mixed production system directly or through a heat production system's one;
        // anything else gives false.
        if(system instanceof MixedProductionSystem){
            mixedProductionSystem = (MixedProductionSystem) system;
        } else if(system instanceof HeatProductionSystem && ((HeatProductionSystem)system).getMixedProductionSystem() != null){
            mixedProductionSystem = ((HeatProductionSystem)system).getMixedProductionSystem();
        } else {
            return false;
        }

        ElementAttributes fuelType = mixedProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
        MixedProductionSystemProducerService producerService = mixedProductionSystem.getProducerService();
        // True from the April 2024 RB regulation on when the producer offers fuel choices
        // including OTHER, OTHER is chosen, and the system is not a 2017 external heat supply.
        return  VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024() &&
                producerService.hasFuelTypeChoices() &&
                 fuelType == ElementAttributes.FUEL_OTHER && !producerService.isExternalHeatSupplySystems2017() &&
                 Arrays.stream(producerService.getFuelTypeChoices()).anyMatch(f -> f == ElementAttributes.FUEL_OTHER);
    }

    public static boolean isFuelDecarbonizationRBC(MixedProductionSystem mixedProductionSystem) {

        ElementAttributes fuelType = mixedProductionSystem.getAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE, ElementAttributes.class);
        MixedProductionSystemProducerService producerService = mixedProductionSystem.getProducerService();
        AttributeDependency<MixedProductionSystem> ad = AttributeDependency.attributeDependencyFactory(mixedProductionSystem);
        // The chosen fuel must be visible, set and among the producer's choices before the two
        // regulation lists are checked. Coal counts from RB 2021 on; gas, mazout, LPG variants and
        // cogeneration electricity count from April 2024 on.
        if (ad != null &&
                ad.isVisible(ElementAttributes.GENERATOR_FUEL_TYPE)
                && fuelType != null &&
                Arrays.stream(producerService.getFuelTypeChoices()).toList().contains(fuelType)
        ) {
            //test for version RC-2021
            List<IElementAttributes> decarbonizationFuel2021 = List.of(ElementAttributes.FUEL_COAL);
            // test for version RC-2024 (apply for every version after 2024)
            List<IElementAttributes> decarbonizationFuel2024 = List.of(
                    ElementAttributes.FUEL_NATURAL_GAS,
                    ElementAttributes.FUEL_MAZOUT,
                    ElementAttributes.FUEL_PROPANE_BUTANE_LPG,
                    ElementAttributes.FUEL_BUTANE,
                    ElementAttributes.FUEL_PROPANE,
                    ElementAttributes.FUEL_LPG,
                    ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR);

            if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfter2021()
                    && decarbonizationFuel2021.contains(fuelType)) {
                return true;
            }

            if (VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024()
                    && decarbonizationFuel2024.contains(fuelType)) {
                return true;
            }

        }
        // Also reached when the fuel checks fail: from April 2024 on, gas absorption and gas
        // engine heat pumps are flagged even without a fuel answer.
        return VersionDependantValues.getInstance().isRegulationRBEqualOrAfterApril2024()
                && (mixedProductionSystem.isGazAbsorptionHeatPump() || mixedProductionSystem.isGazEngineHeatPump());
    }

    public static boolean isMonitoringControlFactorV2ForHeaterAndCooler(AbstractReplicableElement<MixedProductionSystem> system) {

        MixedProductionSystem mixedProductionSystem = null;

        // Other replicable elements leave the mixed system null, which then falls through to the
        // version test alone.
        if(system instanceof HeatProductionSystem){
            HeatProductionSystem heatProductionSystem = (HeatProductionSystem) system;
            mixedProductionSystem = heatProductionSystem.getMixedProductionSystem();
        } else if (system instanceof ColdProductionSystem){
            ColdProductionSystem coldProductionSystem = (ColdProductionSystem) system;
            mixedProductionSystem = coldProductionSystem.getMixedProductionSystem();
        }
        return isMonitoringControlFactorV2ForMixedProductionSystem(mixedProductionSystem);
    }

    public static boolean isMonitoringControlFactorV2ForMixedProductionSystem(MixedProductionSystem mixedProductionSystem) {
        // Local producers never use monitoring factor V2; everything else follows
        // isMonitoringControlFactorV2.
        if (mixedProductionSystem != null && mixedProductionSystem.getProducerService().isLocalProducer()) {
            return false;
        }
        return isMonitoringControlFactorV2();
    }

    public static boolean isMonitoringControlFactorV2() {
        // Monitoring factor V2 applies from the 2027 VL regulation on.
        return VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2027();
    }
    public static boolean isFuelTypeElectricity(ElementAttributes fuelType){
        // Electricity from the grid, cogeneration or photovoltaics all count as electricity; null
        // gives false.
        return  ElementAttributes.FUEL_ELECTRICITY_FROM_COGENERATOR == fuelType
                || ElementAttributes.FUEL_ELECTRICITY == fuelType
                || ElementAttributes.FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE == fuelType;
    }
}
