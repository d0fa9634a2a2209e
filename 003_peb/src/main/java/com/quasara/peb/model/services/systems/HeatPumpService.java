/*
 * Answers heat-pump questions for one generator system: which inputs to show, which heat sources,
 * emission modes and pump types to offer, which calculation results to collect, and which
 * reference efficiency applies. The constructor caches the generator's eco-design service and,
 * when the generator has a project, that project's result store, and later queries read from
 * these. Most checks combine the heat pump kind (electrical, gas, gas absorption) with two
 * attributes, the heat source and the emission heat mode, plus regulation flags from the
 * VersionDependantValues singleton. Result maps are filled from the cached result store, some
 * scoped to the optional heating installation.
 */
package com.quasara.peb.model.services.systems;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.result.CalculationResultStructure;
import com.quasara.peb.model.services.AbstractEcoDesignService;
import com.quasara.peb.model.services.IEcoDesignSystem;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

/**
 * LEnsemble des methodes qui contiennent la gestion des heat pump
 */
public class HeatPumpService {


    /**
     * Stays null when the generator has no project, and then every getCalculationResult overload
     * returns null, so result maps hold null values rather than missing keys.
     */
    private CalculationResultStructure calculationResultStructure;
    private IEcoDesignSystem generator;
    /**
     * Passed on to most attribute and heat pump kind lookups, so that answers depend on the same
     * context, such as the library context checked in setDirectHeating.
     */
    private final ServiceOptions[] serviceOptions;
    /**
     * Fetched once in the constructor. Some methods instead ask the generator for a new eco-design
     * service on each call.
     */
    private AbstractEcoDesignService ecoDesignService;
    /**
     * Set only by the second constructor; with the first it stays null and is passed as null to
     * the installation-scoped result lookups.
     */
    private InstallationHeating installationHeating;

    /**
     * Resolves the eco-design service before getProject, and reads the result structure only when
     * a project exists, so a generator outside a project still yields a usable service without
     * results.
     */
    public HeatPumpService(@NonNull IEcoDesignSystem generator, ServiceOptions... serviceOptions) {
        super();
        this.generator = generator;
        this.serviceOptions = serviceOptions;
        this.ecoDesignService = generator.getEcoDesignService(serviceOptions);

        Project project = getProject();
        if (project != null) {
            this.calculationResultStructure = project.getCalculationResultStructure();
        }

    }

    /**
     * Reads the emission heat mode (the heat transfer fluid) with the service options; null when
     * the attribute is not set, which every caller treats as matching no value.
     */
    private ElementAttributes getEmissionHeatMode() {
        return generator.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE, ElementAttributes.class,
                serviceOptions);
    }

    /**
     * Reads the heat source attribute with the service options; null means unset and falls through
     * every comparison below.
     */
    private ElementAttributes getSourceChaleur() {
        return generator.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR, ElementAttributes.class, serviceOptions);
    }

    /**
     * Delegates to the main constructor first, so the eco-design service and result store are
     * ready before the installation is stored for installation-scoped results.
     */
    public HeatPumpService(@NonNull IEcoDesignSystem generator, InstallationHeating installationHeating,
            ServiceOptions... serviceOptions) {
        this(generator, serviceOptions);
        this.installationHeating = installationHeating;
    }


    /**
     * An ET_HeatProductionSystem whose service needs no eta sub-calculations returns false at
     * once. Otherwise it is true only for electrical or gas heat pumps whose source is a ground or
     * water source: SOL, underground or surface water, water loop or riothermie. Air sources and a
     * null source give false.
     */
    public boolean isPumpForHeatTowardsEvaporatorPresent() {
        if (generator instanceof ET_HeatProductionSystem) {
            ET_HeatProductionSystem etHeatProductionSystem = (ET_HeatProductionSystem) generator;
            if (!etHeatProductionSystem.getService().isEtaSubCalculationsNeeded()) {
                return false;
            }
        }

        // Unlike the lookups through the private getters, these calls omit the service options.
        if (generator.isElectricalHeatPump() || generator.isGazHeatPump()) {
            ElementAttributes source = generator.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR,
                    ElementAttributes.class);
            if (source != null) {
                switch (source) {
                    case SOL, WATER_UNDERGROUND, WATER_SURFACE, HEAT_PUMP_WATER_LOOP, RIOTHERMIE:
                        return true;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Same ET guard as above, then the heat pump must be electrical or gas and heating must be
     * under eco-design. Because && binds tighter than ||, failing either the kind test or the
     * eco-design test returns false.
     */
    public boolean isFacteurThetaSourceVisible() {
        if (generator instanceof ET_HeatProductionSystem) {
            ET_HeatProductionSystem etHeatProductionSystem = (ET_HeatProductionSystem) generator;
            if (!etHeatProductionSystem.getService().isEtaSubCalculationsNeeded()) {
                return false;
            }
        }

        if (!generator.isElectricalHeatPump(serviceOptions) && !generator.isGazHeatPump(serviceOptions)
                || !ecoDesignService.isHeatingUnderEcoDesignRegulation()) {
            return false;
        }
        ElementAttributes source = generator.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR,
                ElementAttributes.class, serviceOptions);
        // Same set of ground and water sources as isPumpForHeatTowardsEvaporatorPresent, plus
        // SOL_DIRECT_EVAPORATION; any air source or null gives false.
        return source == ElementAttributes.SOL
                || source == ElementAttributes.SOL_DIRECT_EVAPORATION
                || source == ElementAttributes.WATER_UNDERGROUND
                || source == ElementAttributes.WATER_SURFACE
                || source == ElementAttributes.RIOTHERMIE
                || source == ElementAttributes.HEAT_PUMP_WATER_LOOP;
    }

    /**
     * True only for two source and fluid pairs on electrical or gas absorption pumps: rejected air
     * with ventilation air or ventilation plus recycled air, or rejected air mixed with new air
     * with plain ventilation air. For example, rejected mixed air with recycled ventilation air
     * returns false.
     */
    public boolean isFacteurAHUVisible() {

        if (generator instanceof ET_HeatProductionSystem) {
            ET_HeatProductionSystem etHeatProductionSystem = (ET_HeatProductionSystem) generator;
            if (!etHeatProductionSystem.getService().isEtaSubCalculationsNeeded()) {
                return false;
            }
        }

        if (generator.isElectricalHeatPump() || generator.isGazAbsorptionHeatPump()) {
            ElementAttributes source = generator.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR,
                    ElementAttributes.class);
            ElementAttributes fluid = generator.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE,
                    ElementAttributes.class);
            if (source == ElementAttributes.AIR_REJECTED && (
                    fluid == ElementAttributes.AIR_VENTILATION || fluid == ElementAttributes.AIR_VENTILATION_AIR_RECYCLED)) {
                return true;
            } else if (source == ElementAttributes.AIR_REJECTED_MIXED_AIR_NEW) {
                if (fluid == ElementAttributes.AIR_VENTILATION) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * True for electrical or gas absorption pumps whose emission is an air mode: interior air,
     * ventilation air, or ventilation with recycled air. Other gas heat pumps are not checked, so
     * they always give false.
     */
    public boolean isHeatPumpEmmissionHeatModeAir() {
        if (generator.isElectricalHeatPump(serviceOptions) || generator.isGazAbsorptionHeatPump(
                serviceOptions)) {
            ElementAttributes fluidCalop = getEmissionHeatMode();
            if (fluidCalop == ElementAttributes.INTERIEUR_AIR ||
                    fluidCalop == ElementAttributes.AIR_VENTILATION ||
                    fluidCalop == ElementAttributes.AIR_VENTILATION_AIR_RECYCLED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isHeatPumpEmmissionHeatModeAir, this accepts any gas heat pump and not only
     * absorption, and it tests the air sources: outdoor new air, rejected air, or rejected mixed
     * with new air.
     */
    public boolean isHeatPumpSourceAir() {
        if (generator.isElectricalHeatPump(serviceOptions) || generator.isGazHeatPump(
                serviceOptions)) {
            ElementAttributes sourceChaleur = getSourceChaleur();
            if (sourceChaleur == ElementAttributes.AIR_NEW_EXTERIEUR ||
                    sourceChaleur == ElementAttributes.AIR_REJECTED ||
                    sourceChaleur == ElementAttributes.AIR_REJECTED_MIXED_AIR_NEW) {
                return true;
            }
        }
        return false;
    }


    /**
     * Does not check the heat pump kind. It is true only when the source is outdoor new air and
     * the emission is one of the three air modes, so rejected-air sources give false.
     */
    public boolean isEcoDesignAirAirSystem() {
        ElementAttributes sourceChaleur = getSourceChaleur();
        ElementAttributes fluidCalop = getEmissionHeatMode();

        if ((sourceChaleur == ElementAttributes.AIR_NEW_EXTERIEUR &&
                fluidCalop == ElementAttributes.INTERIEUR_AIR) ||
                (sourceChaleur == ElementAttributes.AIR_NEW_EXTERIEUR &&
                        fluidCalop == ElementAttributes.AIR_VENTILATION) ||
                (sourceChaleur == ElementAttributes.AIR_NEW_EXTERIEUR &&
                        fluidCalop == ElementAttributes.AIR_VENTILATION_AIR_RECYCLED)) {
            return true;
        }

        return false;
    }

    /**
     * Return true if the PAC Test data are displayed in the interface
     * @return
     */
    public boolean isTestDataDisplayed() {
        // Needs either the VL rule from 2024 or the RW rule from 2026. The source and emission
        // test below runs only when one of these regulation flags holds.
        if (!VersionDependantValues.getInstance()
                .isRegulationVLEqualOrAfter2024() && !VersionDependantValues.getInstance()
                .isRegulationRWEqualOrAfter2026()) {
            return false;
        }
        // Show only with AIR_NEW_EXTERIEUR and INTERIEUR_AIR
        if (getSourceChaleur() != ElementAttributes.AIR_NEW_EXTERIEUR ||
                getEmissionHeatMode() != ElementAttributes.INTERIEUR_AIR) {
            return false;
        }
        return true;
    }

    /**
     * Return true if the PAC Test data are displayed in the interface and fulfilled
     * @return
     */
    public boolean isTestDataDisplayedAndTrue() {
        // The electrical check comes first, so for non-electrical generators neither the display
        // rules nor the TESTDATA_DETERMINED flag are read.
        return generator.isElectricalHeatPump() && isTestDataDisplayed() &&
                generator.getAttributeBooleanValue(ElementAttributesExtend.TESTDATA_DETERMINED);
    }

    /**
     * Both sides must be air: one of three air sources and one of three air emission modes,
     * checked only for electrical or gas absorption pumps. Outdoor air feeding water emission, for
     * example, returns false.
     */
    public boolean isHeatPumpAirAir() {
        if (generator.isElectricalHeatPump(serviceOptions) || generator.isGazAbsorptionHeatPump(
                serviceOptions)) {
            ElementAttributes sourceChaleur = getSourceChaleur();
            ElementAttributes fluidCalop = getEmissionHeatMode();
            boolean sourceAir = sourceChaleur == ElementAttributes.AIR_NEW_EXTERIEUR ||
                    sourceChaleur == ElementAttributes.AIR_REJECTED ||
                    sourceChaleur == ElementAttributes.AIR_REJECTED_MIXED_AIR_NEW;
            boolean heatModeAir = fluidCalop == ElementAttributes.INTERIEUR_AIR
                    || fluidCalop == ElementAttributes.AIR_VENTILATION ||
                    fluidCalop == ElementAttributes.AIR_VENTILATION_AIR_RECYCLED;
            if (sourceAir && heatModeAir) {
                return true;
            }
        }
        return false;
    }

    public boolean isElectricalHeatPumpAirAir() {
        // The electrical test is repeated here because isHeatPumpAirAir alone also accepts gas
        // absorption pumps.
        return generator.isElectricalHeatPump(serviceOptions) && isHeatPumpAirAir();
    }

    /**
     * All four conditions must hold: producer type heat pump machine, electrical subtype, ground
     * source (SOL) and water emission. Only the producer type lookup uses the service options.
     */
    public boolean isElectricalHeatpumpSolWater() {
        ElementAttributesExtend producerType = generator.getAttributeValue(
                ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class, serviceOptions);
        return (producerType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE &&
                generator.getAttributeValue(ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE)
                        == ElementAttributesExtend.HEAT_PUMP_MACHINE_SUBTYPE_ELECTRICAL) &&
                generator.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR) ==
                        ElementAttributes.SOL && generator.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE) ==
                ElementAttributes.WATER;
    }

    /**
     * Always false before the MC2021 regulation. From then on, it needs an electrical heat pump
     * machine fed by underground water that emits into water.
     */
    public boolean isElectricalHeatpumpUndergroundWaterWater() {
        if (VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
            ElementAttributesExtend producerType = generator.getAttributeValue(
                    ElementAttributesExtend.THERMAL_PRODUCER_TYPE, ElementAttributesExtend.class);
            if (producerType == ElementAttributesExtend.THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE && generator.getAttributeValue(
                    ElementAttributesExtend.THERMAL_PRODUCER_SUBTYPE)
                    == ElementAttributesExtend.HEAT_PUMP_MACHINE_SUBTYPE_ELECTRICAL) {
                IElementAttributes source = generator.getAttributeValue(ElementAttributes.SOURCE_CHALLEUR,
                        IElementAttributes.class);
                IElementAttributes emission = generator.getAttributeValue(ElementAttributes.EMISSION_HEAT_MODE,
                        IElementAttributes.class);
                return source == ElementAttributes.WATER_UNDERGROUND &&
                        emission == ElementAttributes.WATER;
            }
            return false;
        }
        return false;
    }

    /**
     * Selon source chaleur et fluid caloporteur
     * @return
     */
    public boolean isAllowedAsVRF() {
        // Unlike isAllowedAsMultiSplit, this applies the source and fluid rule to any heat pump
        // kind, with no electrical check.
        return isSourceChalleurAndFluidCalopAllowedForMultisplit();
    }

    /**
     * Selon source chaleur et fluid caloporteur
     * Uniquement pour PAC électrique
     * @return
     */
    public boolean isAllowedAsMultiSplit() {
        // Non-electrical heat pumps are never allowed as multi-split.
        if (generator.isElectricalHeatPump(serviceOptions)) {
            return isSourceChalleurAndFluidCalopAllowedForMultisplit();
        }
        return false;
    }

    private boolean isSourceChalleurAndFluidCalopAllowedForMultisplit() {
        // Requires Systems 2017. Then direct evaporation, or any emission mode other than WATER,
        // allows it. A null emission mode is not WATER, so an unset mode also passes.
        if (VersionDependantValues.getInstance().isSystems2017() && (isHeatPumpDirectEvaporation()
                || getEmissionHeatMode() != ElementAttributes.WATER)) {
            return true;
        }
        return false;
    }


    /**
     * Direct evaporation needs both sides to be refrigerant-based: ground direct evaporation as
     * source and direct condensation with no fluid as emission, on an electrical heat pump only.
     */
    public boolean isHeatPumpDirectEvaporation() {
        if (generator.isElectricalHeatPump(serviceOptions)) {
            ElementAttributes sourceChaleur = getSourceChaleur();
            ElementAttributes fluidCalop = getEmissionHeatMode();
            return sourceChaleur == ElementAttributes.SOL_DIRECT_EVAPORATION &&
                    fluidCalop == ElementAttributes.NO_FLUID_DIRECT_CONDENSATION;
        }
        return false;
    }

	/**
	 * Builds the offered heat sources in a fixed order. With no project, every option is included.
	 * An RB project at calculation version V1 or earlier loses direct evaporation and surface
	 * water, and loses riothermie while the RBC rule before July 2017 applies. The water loop
	 * needs a VL project or the RBC rule from 2019.
	 */
	public List<IElementAttributes> getListSourceChaleur() {
		List<IElementAttributes> list = new ArrayList<>();
		Project project = getProject();

        // The ground, underground water and three air sources are added unconditionally, so the
        // list never comes back empty.
        list.add(ElementAttributes.SOL);
		if (project == null || !project.isRB()
				|| !VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {
			list.add(ElementAttributes.SOL_DIRECT_EVAPORATION);
		}
		list.add(ElementAttributes.WATER_UNDERGROUND);
		if (project == null || !project.isRB()
				|| !VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {
			list.add(ElementAttributes.WATER_SURFACE);
		}
		if (project == null || !project.isRB() || !VersionDependantValues.getInstance().isRegulationRBCBeforeJuly2017()) {
			list.add(ElementAttributes.RIOTHERMIE);
		}
		list.add(ElementAttributes.AIR_NEW_EXTERIEUR);
		list.add(ElementAttributes.AIR_REJECTED);
		list.add(ElementAttributes.AIR_REJECTED_MIXED_AIR_NEW);
		// Unlike the RB checks above, this tests for a VL project, so a project that is neither VL
		// nor past the RBC 2019 rule gets no water loop.
		if (project == null || project.isVL()
				|| VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2019()) {
			list.add(ElementAttributes.HEAT_PUMP_WATER_LOOP);
		}
		return list;
	}

	/**
	 * The four water and air emission modes are always offered. Direct condensation is left out
	 * only for an RB project at calculation version V1 or earlier, and is kept when there is no
	 * project.
	 */
	public List<IElementAttributes> getEmissionMode() {
		List<IElementAttributes> list = new ArrayList<>();
        list.add(ElementAttributes.WATER);
        list.add(ElementAttributes.INTERIEUR_AIR);
        list.add(ElementAttributes.AIR_VENTILATION);
        list.add(ElementAttributes.AIR_VENTILATION_AIR_RECYCLED);

		Project project = getProject();
		if (project == null || !project.isRB()
				|| !VersionDependantValues.getInstance().getCurrentVersion().beforeOrEqual(CalculationsVersion.V1)) {
			list.add(ElementAttributes.NO_FLUID_DIRECT_CONDENSATION);
		}
		return list;
	}

	/**
	 * Returns the values of the attribute HEAT_PUMP_TYPE. 
	 * If the context is not defined, then all the types are returned.
	 * If the context exists this limits the attribute to these usages systems.
	 * @param heatProductionSystem
	 * @param checkPeriod in some regulations some types can only be "used" only after some date
	 * @return
	 */
	public static List<IElementAttributes> getHeatingPumpType(HeatProductionSystem heatProductionSystem,
			boolean checkPeriod) {
		// Each flag tests whether the system has a holder of that type anywhere in its context; a
		// system with no ISystemContainer and no MixedProductionSystem holder counts as
		// standalone.
		boolean contextParentHumidificationSystem = heatProductionSystem.getOneContextHolder(HumidificationSystem.class) != null;
		boolean contextParentHeating = heatProductionSystem.getOneContextHolder(InstallationHeating.class) != null;
		boolean contextParentECS = heatProductionSystem.getOneContextHolder(InstallationECS.class) != null;
		boolean contextParentMixedProductionSystem = heatProductionSystem.getOneContextHolder(MixedProductionSystem.class) != null;
		boolean contextNoParent = heatProductionSystem.getOneContextHolder(ISystemContainer.class) == null
				&& !contextParentMixedProductionSystem;
        // Null when there is no mixed production holder; the conditions below call it only after
        // contextParentMixedProductionSystem is true, so no null call happens.
        MixedProductionSystem mixedProductionSystem = heatProductionSystem.getOneContextHolder(MixedProductionSystem.class);

		List<IElementAttributes> heatingPumpType = new ArrayList<>();
		// The electrical type is always offered, whatever the context.
		heatingPumpType.add(ElementAttributes.HEAT_PUMP_TYPE_ELECTRICAL);

		// Standalone systems always get the gas types. A heating or humidification context,
		// directly or through a mixed production system serving this system, gets them only when
		// checkPeriod is false or heat eco-design applies.
		if (contextNoParent ||
				((contextParentHeating || contextParentHumidificationSystem ||
						(contextParentMixedProductionSystem && mixedProductionSystem.isHeating(heatProductionSystem)) ||
                        (contextParentMixedProductionSystem && mixedProductionSystem.isHumidification(heatProductionSystem))
                ) &&
						(!checkPeriod || (checkPeriod && VersionDependantValues.getInstance().isHeatEcoDesignApplicable())))) {
			heatingPumpType.add(ElementAttributes.HEAT_PUMP_TYPE_GAZ_ENGINE);
			heatingPumpType.add(ElementAttributes.HEAT_PUMP_TYPE_GAZ_ABSOPTION);
		}

		// Domestic hot water contexts are gated by the AM2016 flag rather than eco-design. Each
		// branch appends on its own, so a system that matches several branches lists the gas types
		// more than once.
		if ((contextParentECS || (contextParentMixedProductionSystem && mixedProductionSystem.isECS(heatProductionSystem)))
				&& (!checkPeriod || (checkPeriod && VersionDependantValues.getInstance().isAM2016()))) {
			heatingPumpType.add(ElementAttributes.HEAT_PUMP_TYPE_GAZ_ENGINE);
			heatingPumpType.add(ElementAttributes.HEAT_PUMP_TYPE_GAZ_ABSOPTION);
		}
		
		// The combilus branch ignores checkPeriod and needs only the heat eco-design flag.
		if (heatProductionSystem.isConnectedToCombilus()  && VersionDependantValues.getInstance().isHeatEcoDesignApplicable()) {
			//the GAZ engine is also available if it has a chain of product with a combilus that is connected to a heating insteadof having a direct link.
			heatingPumpType.add(ElementAttributes.HEAT_PUMP_TYPE_GAZ_ENGINE);
            heatingPumpType.add(ElementAttributes.HEAT_PUMP_TYPE_GAZ_ABSOPTION);
		}
		return heatingPumpType;
    }

    /**
     * Chooses the result set by generator class. A HeatProductionSystem gets electrical or gas
     * heat pump results, and then one production efficiency (HEAT_REND_PROD) entry. An
     * ET_HeatProductionSystem gets the ET set and an efficiency taken from the eta or FPS result.
     * Any other generator gets an empty map. The LinkedHashMap keeps insertion order, so entries
     * come out in the order they are put.
     */
    public Map<Calculation, Double> getCalculationResults() {
        Map<Calculation, Double> heatpumpCalculations = new LinkedHashMap<>();
        if (generator instanceof HeatProductionSystem) {
            HeatProductionSystem heatProductionSystem = (HeatProductionSystem) generator;
            if (generator.isElectricalHeatPump(serviceOptions)) {
                heatpumpCalculations = getElectricalHeatPumpCalculations();
            } else if (generator.isGazHeatPump(serviceOptions)) {
                heatpumpCalculations = getGazHeatPumpCalculations();
            }

            // Under Systems 2017 the efficiency comes from the new-system result for the heating
            // installation linked from the mixed production system. It is added only when exactly
            // one heating installation is connected, so zero or two leave HEAT_REND_PROD out.
            if (VersionDependantValues.getInstance().isSystems2017()) {
                MixedProductionSystem mixedProductionSystem = heatProductionSystem.getMixedProductionSystem();
                if (mixedProductionSystem != null) {
                    ProjectConnectionsService projectConnectionsService = mixedProductionSystem
                            .getProjectConnectionsService();
                    List<InstallationHeating> installationHeatings = projectConnectionsService
                            .getAllConnectedElementsOut(InstallationHeating.class);
                    if (installationHeatings.size() == 1) {
                        heatpumpCalculations.put(Calculation.HEAT_REND_PROD, getCalculationResult(
                                Calculation.HEAT_REND_PROD_NEW_SYSTEM, installationHeatings.get(0)));
                    }
                }
            } else {
                // Outside Systems 2017 the efficiency is read without installation scope.
                heatpumpCalculations.put(Calculation.HEAT_REND_PROD,
                        getCalculationResult(Calculation.HEAT_REND_PROD));
            }
        } else if (generator instanceof ET_HeatProductionSystem) {
            heatpumpCalculations = getETElectricalHeatPumpCalculations();
            // Here the ET service is asked for without service options, unlike the sub-method
            // above, which passes them.
            if (generator.getEcoDesignService().isHeatingUnderEcoDesignRegulation()) {
            heatpumpCalculations.put(Calculation.HEAT_REND_PROD, getCalculationResult(Calculation.E_ETECH_HEAT_POMP_ETA));
            } else {
                heatpumpCalculations.put(Calculation.HEAT_REND_PROD, getCalculationResult(Calculation.E_ETECH_HEAT_POMP_FPS));
            }
        }
        return heatpumpCalculations;
    }
    
	/**
	 * Under eco-design it collects the theta, D8, pump, AHU and sizing factors, and SCOP from
	 * MC2018. Otherwise it uses f8 and FPS in place of the theta factors and SCOP. Factors that
	 * depend on the heating installation are read scoped to it, and the others per generator.
	 */
	private Map<Calculation, Double> getElectricalHeatPumpCalculations() {
		Map<Calculation, Double> heatpumpCalculations = new LinkedHashMap<>();
		if (generator.getEcoDesignService(serviceOptions).isHeatingUnderEcoDesignRegulation()) {
			heatpumpCalculations.put(Calculation.HEAT_POMP_F_THETA_EM, getCalculationResult(Calculation.HEAT_POMP_F_THETA_EM, installationHeating));
			heatpumpCalculations.put(Calculation.HEAT_POMP_F_THETA_SOURCE, getCalculationResult(Calculation.HEAT_POMP_F_THETA_SOURCE));
			heatpumpCalculations.put(Calculation.HEAT_POMP_F_D8, getCalculationResult(Calculation.HEAT_POMP_F_D8, installationHeating));
			heatpumpCalculations.put(Calculation.HEAT_POMP_F_PUMPS, getCalculationResult(Calculation.HEAT_POMP_F_PUMPS, installationHeating));
			heatpumpCalculations.put(Calculation.HEAT_POMP_F_AHU, getCalculationResult(Calculation.HEAT_POMP_F_AHU));
			heatpumpCalculations.put(Calculation.HEAT_POMP_F_DIM_GEN_HEAT, getCalculationResult(Calculation.HEAT_POMP_F_DIM_GEN_HEAT));
			if (VersionDependantValues.getInstance().isEqualOrAfterMC2018()) {
				heatpumpCalculations.put(Calculation.HEAT_POMP_SCOP_INST, getCalculationResult(Calculation.HEAT_POMP_SCOP_INST, installationHeating));
			}
		} else {
			heatpumpCalculations.put(Calculation.HEAT_POMP_F_8, getCalculationResult(Calculation.HEAT_POMP_F_8, installationHeating));
			heatpumpCalculations.put(Calculation.HEAT_POMP_F_D8, getCalculationResult(Calculation.HEAT_POMP_F_D8, installationHeating));
			heatpumpCalculations.put(Calculation.HEAT_POMP_F_PUMPS, getCalculationResult(Calculation.HEAT_POMP_F_PUMPS, installationHeating));
			heatpumpCalculations.put(Calculation.HEAT_POMP_F_AHU, getCalculationResult(Calculation.HEAT_POMP_F_AHU));
			heatpumpCalculations.put(Calculation.HEAT_POMP_F_DIM_GEN_HEAT, getCalculationResult(Calculation.HEAT_POMP_F_DIM_GEN_HEAT));
			heatpumpCalculations.put(Calculation.HEAT_POMP_FPS, getCalculationResult(Calculation.HEAT_POMP_FPS));
		}
		return heatpumpCalculations;
	}

	/**
	 * Mirrors getElectricalHeatPumpCalculations with the ET result keys, and all reads are per
	 * generator, without installation scope.
	 */
	private Map<Calculation, Double> getETElectricalHeatPumpCalculations() {
		Map<Calculation, Double> heatpumpCalculations = new LinkedHashMap<>();
		if (generator.getEcoDesignService(serviceOptions).isHeatingUnderEcoDesignRegulation()) {
			heatpumpCalculations.put(Calculation.ET_HEAT_POMP_F_THETA_EM, getCalculationResult(Calculation.ET_HEAT_POMP_F_THETA_EM));
			heatpumpCalculations.put(Calculation.ET_HEAT_POMP_F_THETA_SOURCE, getCalculationResult(Calculation.ET_HEAT_POMP_F_THETA_SOURCE));
            heatpumpCalculations.put(Calculation.ET_HEAT_POMP_F_D8, getCalculationResult(Calculation.ET_HEAT_POMP_F_D8));
			heatpumpCalculations.put(Calculation.ET_HEAT_POMP_F_PUMPS, getCalculationResult(Calculation.ET_HEAT_POMP_F_PUMPS));
			heatpumpCalculations.put(Calculation.ET_HEAT_POMP_F_AHU, getCalculationResult(Calculation.ET_HEAT_POMP_F_AHU));
			heatpumpCalculations.put(Calculation.ET_HEAT_POMP_F_DIM_GEN_HEAT, getCalculationResult(Calculation.ET_HEAT_POMP_F_DIM_GEN_HEAT));
			if (VersionDependantValues.getInstance().isEqualOrAfterMC2018()) {
				heatpumpCalculations.put(Calculation.ET_HEAT_POMP_SCOP_INST, getCalculationResult(Calculation.ET_HEAT_POMP_SCOP_INST));
			}
		} else {
            heatpumpCalculations.put(Calculation.ET_HEAT_POMP_F_8, getCalculationResult(Calculation.ET_HEAT_POMP_F_8));
			heatpumpCalculations.put(Calculation.ET_HEAT_POMP_F_D8, getCalculationResult(Calculation.ET_HEAT_POMP_F_D8));
			heatpumpCalculations.put(Calculation.ET_HEAT_POMP_F_PUMPS, getCalculationResult(Calculation.ET_HEAT_POMP_F_PUMPS));
			heatpumpCalculations.put(Calculation.ET_HEAT_POMP_F_AHU, getCalculationResult(Calculation.ET_HEAT_POMP_F_AHU));
			heatpumpCalculations.put(Calculation.ET_HEAT_POMP_F_DIM_GEN_HEAT, getCalculationResult(Calculation.ET_HEAT_POMP_F_DIM_GEN_HEAT));
			heatpumpCalculations.put(Calculation.ET_HEAT_POMP_FPS, getCalculationResult(Calculation.ET_HEAT_POMP_FPS));
		}
		return heatpumpCalculations;
	}

    /**
     * Only eco-design heating yields gas results; outside it the map stays empty. This set has no
     * pump factor but adds the SGUE heat value.
     */
    private Map<Calculation, Double> getGazHeatPumpCalculations() {
        Map<Calculation, Double> heatpumpCalculations = new LinkedHashMap<>();
        if (generator.getEcoDesignService(serviceOptions).isHeatingUnderEcoDesignRegulation()) {
            heatpumpCalculations.put(Calculation.HEAT_POMP_F_THETA_EM_GAS, getCalculationResult(Calculation.HEAT_POMP_F_THETA_EM_GAS, installationHeating));
            heatpumpCalculations.put(Calculation.HEAT_POMP_F_THETA_SOURCE_GAS, getCalculationResult(Calculation.HEAT_POMP_F_THETA_SOURCE_GAS));
            heatpumpCalculations.put(Calculation.HEAT_POMP_F_D8, getCalculationResult(Calculation.HEAT_POMP_F_D8, installationHeating));
            heatpumpCalculations.put(Calculation.HEAT_POMP_F_AHU, getCalculationResult(Calculation.HEAT_POMP_F_AHU));
            heatpumpCalculations.put(Calculation.HEAT_POMP_F_DIM_GEN_HEAT, getCalculationResult(Calculation.HEAT_POMP_F_DIM_GEN_HEAT));
            heatpumpCalculations.put(Calculation.HEAT_POMP_SGUE_HEAT, getCalculationResult(Calculation.HEAT_POMP_SGUE_HEAT, installationHeating));
        }

        return heatpumpCalculations;
    }

    /**
     * Returns null when there is no result structure or no stored result; the generator is cast to
     * AbstractSystem for the lookup.
     */
    private Double getCalculationResult(Calculation calculation) {
        if (calculationResultStructure != null) {
            if (calculationResultStructure.getResultDouble(calculation, (AbstractSystem) generator) != null) {
                return calculationResultStructure.getResultDouble(calculation, (AbstractSystem) generator);
            }
        }
        return null;
    }

    /**
     * Installation-scoped variant; whatever the structure returns for this generator and
     * installation is passed through, null included.
     */
    private Double getCalculationResult(Calculation calculation, InstallationHeating installationHeating) {
        if (calculationResultStructure != null) {
            return calculationResultStructure.getResultDouble(calculation, (AbstractSystem) generator, installationHeating);
        }
        return null;
    }

    public boolean isResultsTabelToBeShown() {
        // With default efficiency set there is nothing to show. Electrical pumps always show the
        // table, and gas absorption pumps show it only under eco-design. Other gas pumps never do.
        boolean defaultEfficiencyValue = generator.getAttributeBooleanValue(ElementAttributes.DEFAULT_EFFICIENCY);
        if (!defaultEfficiencyValue) {
            if (generator.isElectricalHeatPump()) {
                return true;
            } else if (generator.isGazAbsorptionHeatPump(serviceOptions)) {
                return generator.getEcoDesignService(serviceOptions).isHeatingUnderEcoDesignRegulation();
            }
        }
        return false;
    }

	public void setDirectHeating() {
		// Runs in the library context or from MC2021, and only for a heat pump that is a
		// HeatProductionSystem, where it forces direct storage heating off.
		if (ServiceOptions.isLibraryContext(serviceOptions)
				|| VersionDependantValues.getInstance().isEqualOrAfterMC2021()) {
			if (generator instanceof HeatProductionSystem && generator.isHeatPump()) {
				generator.setAttributeValue(ElementAttributes.STOCKAGE_DIRECTEMENT_CHAUFFE, false);
			}
		}
	}


    /**
     * Table lookup on the pair of source type and emission type. For example, ground to water
     * gives 3.3 and air to air gives 2.9. Any pair not listed, including water to air or an OTHER
     * side, returns null.
     */
    public Double getReferenceFPS() {
        Double reference = null;
        TypePump sourceType = getSourceType();
        TypePump transportType = getTransportType();

        if (sourceType == TypePump.GROUND && transportType == TypePump.WATER) {
            reference = 3.3;
        } else if (sourceType == TypePump.WATER && transportType == TypePump.WATER) {
            reference = 3.9;
        } else if (sourceType == TypePump.AIR && transportType == TypePump.WATER) {
            reference = 2.8;
        } else if (sourceType == TypePump.AIR && transportType == TypePump.AIR) {
            reference = 2.9;
        }
        return reference;
    }

    /**
     * Same pairs as getReferenceFPS, but under eco-design the values change. For example, ground
     * to water becomes 3.32, and air to water becomes 3.2.
     */
    public Double getReferenceETA() {
        Double reference = null;
        TypePump sourceType = getSourceType();
        TypePump transportType = getTransportType();
        boolean heatingUnderEcoDesignRegulation = generator.getEcoDesignService(serviceOptions)
                .isHeatingUnderEcoDesignRegulation();

        if (sourceType == TypePump.GROUND && transportType == TypePump.WATER) {
            reference = heatingUnderEcoDesignRegulation ? 3.32 : 3.3;
        } else if (sourceType == TypePump.WATER && transportType == TypePump.WATER) {
            reference = heatingUnderEcoDesignRegulation ? 3.32 : 3.9;
        } else if (sourceType == TypePump.AIR && transportType == TypePump.WATER) {
            reference = heatingUnderEcoDesignRegulation ? 3.2 : 2.8;
        } else if (sourceType == TypePump.AIR && transportType == TypePump.AIR) {
            // Outside eco-design air to air keeps 2.9. Under eco-design it depends on generator
            // power: 15 gives 3.4, 12 or less such as 12 gives 3.8, and a missing power leaves the
            // reference null.
            if (!heatingUnderEcoDesignRegulation) {
                reference = 2.9;
            } else {
                Double generatorPower = generator.getAttributeValue(ElementAttributes.GENERATOR_POWER, Double.class,
                        serviceOptions);
                if (generatorPower != null) {
                    if (generatorPower > 12) {
                        reference = 3.4;
                    } else {
                        reference = 3.8;
                    }
                }

            }
        }
        return reference;
    }

    /**
     * Returns whether the fTheta design supply factor is needed: for electrical heat pumps, or gas absorption
     * heat pumps under heat eco-design, with direct condensation, or with water emission for technical equipment.
     * @return
     */
    public boolean isFacteurThetaDesignSupplyNeeded() {
        // Returns false unless the pump is electrical, or gas absorption with eco-design heating.
        if (!generator.isElectricalHeatPump(serviceOptions) &&
                (!generator.isGazAbsorptionHeatPump(serviceOptions) || !ecoDesignService.isHeatingUnderEcoDesignRegulation())) {
            return false;
        }

        ElementAttributes fluid = getEmissionHeatMode();
        // && binds tighter than ||, so direct condensation qualifies for any generator, while
        // water emission qualifies only for an ET_HeatProductionSystem.
        return fluid == ElementAttributes.NO_FLUID_DIRECT_CONDENSATION ||
                (generator instanceof ET_HeatProductionSystem) && fluid == ElementAttributes.WATER;
    }

    public List<IElementAttributes> getOnMarketDateValues() {
        // When test data are displayed, the list has four market periods, because the 2013 to 2017
        // span is split at 2014. Otherwise it has three.
        if (isTestDataDisplayed()) {
        return Arrays.asList(ElementAttributesExtend.ON_MARKET_BEFORE_PAC_AIR_AIR_01_01_2013,
                ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2013, ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2014_AND_31_12_2017,
                ElementAttributesExtend.ON_MARKET_AFTER_PAC_AIR_AIR_01_01_2018);
        } else {
            return Arrays.asList(ElementAttributesExtend.ON_MARKET_BEFORE_PAC_AIR_AIR_01_01_2013,
                    ElementAttributesExtend.ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017,
                    ElementAttributesExtend.ON_MARKET_AFTER_PAC_AIR_AIR_01_01_2018);
        }
    }


    /*
     * Type of pump depending on the source
     */
    private enum TypePump {
        /**
         * OTHER is the fallback for an unset or unmapped attribute; the reference lookups return
         * null for it.
         */
        GROUND, AIR, WATER, OTHER,
    };

    /**
     * Water emission maps to WATER and the three air emission modes map to AIR. Direct
     * condensation, null or any other mode stays OTHER.
     */
    private TypePump getTransportType() {
        TypePump transportType = TypePump.OTHER;
        ElementAttributes fluidCalop = getEmissionHeatMode();
        if (fluidCalop != null) {
            switch (fluidCalop) {
                case WATER:
                    transportType = TypePump.WATER;
                    break;
                case INTERIEUR_AIR:
                case AIR_VENTILATION:
                case AIR_VENTILATION_AIR_RECYCLED:
                    transportType = TypePump.AIR;
                    break;
                default:
                    break;
            }
        }
        return transportType;
    }

    /**
     * Ground maps to GROUND, and underground or surface water maps to WATER. The water loop and
     * riothermie count as GROUND only outside the ET MC2022 rule, and are otherwise OTHER.
     */
    private TypePump getSourceType() {
        TypePump sourceType = TypePump.OTHER;
        ElementAttributes sourceChaleur = getSourceChaleur();
        if (sourceChaleur != null) {
            switch (sourceChaleur) {
                case SOL:
                    sourceType = TypePump.GROUND;
                    break;
                case WATER_UNDERGROUND:
                case WATER_SURFACE:
                    sourceType = TypePump.WATER;
                    break;
                case HEAT_PUMP_WATER_LOOP:
                case RIOTHERMIE:
                    if (!VersionDependantValues.getInstance().isETMC2022Regulation()) {
                        sourceType = TypePump.GROUND;
                    }
                    break;
                case AIR_NEW_EXTERIEUR:
                    // There is no break here, so outdoor new air also runs the rejected-air case.
                    // It stays AIR either way, while rejected air sources become AIR only outside
                    // the ET MC2022 rule and are otherwise OTHER.
                    sourceType = TypePump.AIR;
                case AIR_REJECTED:
                case AIR_REJECTED_MIXED_AIR_NEW:
                    if (!VersionDependantValues.getInstance().isETMC2022Regulation()) {
                        sourceType = TypePump.AIR;
                    }
                    break;
                default:
                    break;
            }
        }
        return sourceType;
    }

	/**
	 * Casts the generator to AbstractSystem, so the constructor's call fails for any generator
	 * that is not one.
	 */
	private Project getProject() {
		return ((AbstractSystem)generator).getProject();
	}
    
}
