/*
 * Declares the fixed set of attribute keys that project elements can carry. Each constant builds
 * its own metadata through one chained constructor: a tag equal to its name, a description key
 * formed as "attr_" plus that tag, a Java value type, a discrete flag and, for choice keys, an
 * ordered array of option constants. Bare keys default to Double values, keys given a class take
 * that class, and keys given an option array become discrete, with the enum class as their type in
 * every such key here. A choice key can only list options declared above it, because enum
 * constants are built in declaration order and a constant cannot name a later one by simple name.
 * After all constants exist, a static block indexes them by name for lookupByName, which returns
 * null on a miss, while elementValueOf goes through valueOf, which throws; each constant's choice
 * flag is the only state that changes after construction, and since constants are singletons that
 * flag is shared by every user of the constant.
 */
package com.quasara.peb.model.attr;

import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.technic.StudiedCombinedTechnic;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.AttributesReference;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.CombinedConstructiveNodeTypeQuantityComponent;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.Tap;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.Zone;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.ET_Meter;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.core.systems2017.CombilusDistributor;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.receptionheatingsystem.ReceptionHeatingSystem;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.AirtightnessMeasureComponent;
import com.quasara.peb.model.libraries.elements.CirculatorPumpExternalColdProduction;
import com.quasara.peb.model.libraries.elements.ColdDemander;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.MechanicalFixation;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.project.ProjectInformation;
import com.quasara.peb.model.validation.framework.Size;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * This enum concretizes IElementAttributes.
 * It holds all the attributes that can be held by project elements such as Building, Window, Zone...
 *
 */
public enum ElementAttributesExtend implements IElementAttributes {


	/**
	 * Declared first so that THERMAL_PRODUCER_TYPE, far below, can place it in its option array
	 * three times. Built by the no-argument constructor, it is a Double-typed, non-discrete key
	 * with null options, like every argument-less constant in this enum.
	 */
	SEPARATOR,

	/**
	 * Options for ET_HEATING_TYPE. They take no annotation and no arguments, and they must stay
	 * above the choice that lists them, since an enum constant cannot name a later constant in its
	 * arguments.
	 */
	ET_HEATING_TYPE_CENTRAL,
	ET_HEATING_TYPE_LOCAL,
	/**
	 * Passing an option array selects the two-argument constructor, which sets discrete to true
	 * and javaType to ElementAttributesExtend.class. optionsAsArray then returns exactly these two
	 * constants in this order.
	 */
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class)
	ET_HEATING_TYPE(new IElementAttributes[]{
		ET_HEATING_TYPE_CENTRAL,
		ET_HEATING_TYPE_LOCAL
	}, ElementAttributesExtend.class),

	/**
	 * This key and the next four pass Boolean.class, so the one-argument constructor gives each a
	 * non-discrete Boolean key with null options. Two of the five, the second and the fifth, also
	 * set dynamicLabel in their annotation.
	 */
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class)
	ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_BOILER_MAINTAINED(Boolean.class),
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class, dynamicLabel = true)
	ET_BOILER_LESS_THAN_10_YEARS_OLD(Boolean.class),
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class)
	ET_FLOOR_HEATED_BY_NEW_ELEMENT_IS_LESS_THAN_25_PERCENT(Boolean.class),
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class)
	ET_RENOVATION_OR_AFFECTATION_WITH_EXISTING_HEATPUMP_MAINTAINED(Boolean.class),
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class, dynamicLabel = true)
	ET_HEATPUMP_LESS_THAN_15_YEARS_OLD(Boolean.class),

	/**
	 * Six generator kinds, listed in ET_GENERATOR_TYPE in the order they are declared, so index 0
	 * is ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT and index 5 is ET_GENERATOR_TYPE_OTHER.
	 */
	ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT,
	ET_GENERATOR_TYPE_BOILER,
	ET_GENERATOR_TYPE_HEATPUMP,
	ET_GENERATOR_TYPE_ELECTRICAL_HEAT,
	ET_GENERATOR_TYPE_EXTERNAL_HEAT,
	ET_GENERATOR_TYPE_OTHER,
	@Size(region = Region.VL, max = 64)
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class)
	ET_GENERATOR_TYPE(new IElementAttributes[]{
		ET_GENERATOR_TYPE_DIRECT_ELECTRICAL_HEAT
		, ET_GENERATOR_TYPE_BOILER
		, ET_GENERATOR_TYPE_HEATPUMP
		, ET_GENERATOR_TYPE_ELECTRICAL_HEAT
		, ET_GENERATOR_TYPE_EXTERNAL_HEAT
		, ET_GENERATOR_TYPE_OTHER
	}, ElementAttributesExtend.class),
	/**
	 * Its annotation states a default: defaultBooleanValue = true together with
	 * defaultValuePresent = true. CALCULATE_PIPES below pairs defaultValuePresent with a false
	 * default instead.
	 */
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class, defaultBooleanValue = true, defaultValuePresent = true)
	ET_GENERATOR_POWER_OUT_KNOWN(Boolean.class),
	/**
	 * HYDRAULIC_BALANCE through WITH_CONDENSATION are Boolean keys held only by
	 * ET_HeatProductionSystem. Only the first and the third of these four set dynamicLabel.
	 */
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class, dynamicLabel = true)
	HYDRAULIC_BALANCE(Boolean.class),
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class)
	BURNER_TO_COOL(Boolean.class),
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class, dynamicLabel = true)
	CONTROL_NORMAL_REGIME(Boolean.class),
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class)
	WITH_CONDENSATION(Boolean.class),

	/**
	 * The next six Boolean keys are held by FunctionalZone rather than by a technical installation
	 * class. Two of them, the second and the third, set dynamicLabel.
	 */
	@AttributesReference(holdingClasses = FunctionalZone.class)
	INTENSE_VENTILATION_IN_DRY_SPACE(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class, dynamicLabel = true)
	CAPACITY_OF_IMPORTANT_VENTILATION(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class, dynamicLabel = true)
	ONE_OPENING_CAN_BE_REACHED_FROM_OUTSIDE(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	ALL_OUTSIDE_OPENINGS_ARE_SECURED(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	CAN_OPENINGS_BE_MODULATED_FOR_EVERY_SPACE(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	ONE_AUTOMATIC_MODULATED_OPENING_IS_PRESENT(Boolean.class),
	/**
	 * The holdingClasses array names four installation classes in a single key, instead of
	 * declaring one key per class.
	 */
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		ET_InstallationECS.class,
		ET_InstallationCooling.class,
		ET_InstallationVentilation.class
	})
	MEET_INSULATION_PROVISIONS(Boolean.class),
	/**
	 * Declared without arguments, so the no-argument constructor makes it a Double key: javaType
	 * is Double.class, discrete is false and options stay null.
	 */
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class)
	HEAT_SURFACE_NET,


	/**
	 * HEAT_SURFACE_GROSS and GENERATOR_POWER_OUT share one holder pair and dynamicLabel, and both
	 * are Double keys by default. HEAT_SURFACE_NET above is held by ET_HeatProductionSystem alone.
	 */
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		ET_InstallationECS.class
	}, dynamicLabel = true)
	HEAT_SURFACE_GROSS,
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		ET_InstallationECS.class
	}, dynamicLabel = true)
	GENERATOR_POWER_OUT,

	/**
	 * Meter kinds for METER_TYPE. COOL_METER is the fifth and last option, so the choice array
	 * below has length five.
	 */
	FUEL_METER,
	CALORIMETER,
	ELECTRICAL_METER,
	USEFUL_ENERGY_METER,
	COOL_METER,
	@AttributesReference(holdingClasses = ET_Meter.class)
	METER_TYPE(new IElementAttributes[]{
		FUEL_METER,
		CALORIMETER,
		ELECTRICAL_METER,
		USEFUL_ENERGY_METER,
		COOL_METER}, ElementAttributesExtend.class
	),

	@Size(region = Region.VL, max = 128)
	@AttributesReference(holdingClasses = ET_Meter.class)
	ASSOCIATED_SPACE(String.class),
	@AttributesReference(holdingClasses = ET_Meter.class)
	IS_PRESENT(Boolean.class),

	/**
	 * Two photovoltaic technologies that PV_TECHNOLOGY offers in declaration order.
	 */
	PV_TECHNOLOGY_MONO_OR_POLY,
	PV_TECHNOLOGY_SLIM_LAYERS,
	@AttributesReference(holdingClasses = SolarPanel.class)
	PV_TECHNOLOGY(new IElementAttributes[]{
		PV_TECHNOLOGY_MONO_OR_POLY,
		PV_TECHNOLOGY_SLIM_LAYERS}, ElementAttributesExtend.class),
	/**
	 * Both Boolean keys held by SolarPanel set dynamicLabel; PV_TECHNOLOGY above does not.
	 */
	@AttributesReference(holdingClasses = SolarPanel.class, dynamicLabel = true)
	PANEL_INTEGRATED_IN_BUILDING(Boolean.class),
	@AttributesReference(holdingClasses = SolarPanel.class, dynamicLabel = true)
	ONDULEUR_WITH_TRANSFO(Boolean.class),


	/**
	 * Two more Boolean keys for ET_Meter, set apart from the meter block above only by their
	 * position. Their annotations have the same form as that of IS_PRESENT.
	 */
	@AttributesReference(holdingClasses = ET_Meter.class)
	IS_INSTALLED_AND_CONFORM(Boolean.class),
	@AttributesReference(holdingClasses = ET_Meter.class)
	IS_FOLLOW_UP_OF_HEATING_AND_ENERGY_USAGE(Boolean.class),

	/**
	 * Start of the ET_InstallationVentilation block. Of the twelve keys from here through
	 * VENTILATION_SURFACE_NET, ten are Boolean; RENDEMENT_TEST and VENTILATION_SURFACE_NET take
	 * the no-argument constructor and hold Double values.
	 */
	@AttributesReference(holdingClasses = ET_InstallationVentilation.class)
	MECHANICAL_CENTRAL_VENTILATION(Boolean.class),
	@AttributesReference(holdingClasses = ET_InstallationVentilation.class)
	PRODUCT_CUSTOMIZATION(Boolean.class),
	@AttributesReference(holdingClasses = ET_InstallationVentilation.class)
	AIR_PERMEABILITY_CLASS_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = ET_InstallationVentilation.class)
	L2_CLASS_AT_LEAST(Boolean.class),
	@AttributesReference(holdingClasses = ET_InstallationVentilation.class)
	AIR_TIGHTNESS_CLASS_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = ET_InstallationVentilation.class)
	B_CLASS_AT_LEAST(Boolean.class),
	@AttributesReference(holdingClasses = ET_InstallationVentilation.class)
	DUCT_FOR_TRANSPORT_HEAT_AND_COOL_AIR(Boolean.class),
	@AttributesReference(holdingClasses = ET_InstallationVentilation.class, dynamicLabel = true)
	AEROLISCH_REGULATION(Boolean.class),
	@AttributesReference(holdingClasses = ET_InstallationVentilation.class)
	FAN_SPEED_CONTROL(Boolean.class),
	/**
	 * A Double key marked percentage with no explicit bounds, unlike the N_TEST_EPBD_VALUE keys
	 * further down, which add minEq 0.0 and maxEq 1.0.
	 */
	@AttributesReference(holdingClasses = ET_InstallationVentilation.class, percentage = true)
	RENDEMENT_TEST,
	@AttributesReference(holdingClasses = ET_InstallationVentilation.class)
	VENTILATION_WITH_PREHEATED(Boolean.class),
	@AttributesReference(holdingClasses = ET_InstallationVentilation.class)
	VENTILATION_SURFACE_NET,

	@AttributesReference(holdingClasses = ET_InstallationCooling.class)
	COOLING_WITH_ICE_WATER(Boolean.class),

	/**
	 * Four compression-based cooling types followed, after a blank line, by three eco-design
	 * types. ET_COOLING_TYPE keeps that split, with the first four at indexes 0 to 3 and the
	 * eco-design ones at 4 to 6.
	 */
	ET_COOLING_TYPE_AIR_COMPRESSION,
	ET_COOLING_TYPE_WATER_COMPRESSION,
	ET_COOLING_TYPE_WATER_COMPRESSION_WITH_CONDENSOR,
	ET_COOLING_TYPE_OTHER,

	ET_COOLING_TYPE_ECO_DESIGN_AIR_ELECTRIC,
	ET_COOLING_TYPE_ECO_DESIGN_AIR_COMBUSTION,
	ET_COOLING_TYPE_ECO_DESIGN_WATER_ELECTRIC,

	/**
	 * The trailing comma after the last option is legal in a Java array initializer and adds no
	 * element, so optionsAsArray returns seven entries.
	 */
	@AttributesReference(holdingClasses = ET_InstallationCooling.class)
	ET_COOLING_TYPE(new IElementAttributes[]{
		ET_COOLING_TYPE_AIR_COMPRESSION,
		ET_COOLING_TYPE_WATER_COMPRESSION,
		ET_COOLING_TYPE_WATER_COMPRESSION_WITH_CONDENSOR,
		ET_COOLING_TYPE_OTHER,

		ET_COOLING_TYPE_ECO_DESIGN_AIR_ELECTRIC,
		ET_COOLING_TYPE_ECO_DESIGN_AIR_COMBUSTION,
		ET_COOLING_TYPE_ECO_DESIGN_WATER_ELECTRIC,
	}, ElementAttributesExtend.class),

	/**
	 * EER_TEST and ET_SEER take the no-argument constructor and so hold Double values, while
	 * ET_SEER_KNOWN between them is Boolean.
	 */
	@AttributesReference(holdingClasses = ET_InstallationCooling.class)
	EER_TEST,
	@AttributesReference(holdingClasses = ET_InstallationCooling.class)
	ET_SEER_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = ET_InstallationCooling.class)
	ET_SEER,

	/**
	 * Options for METHOD_ISOLATION_TUBE, a choice that three installation classes hold at once.
	 */
	SIMPLIFIED_CALCUL_ET,
	DETAILED_CALCUL_ET,
	@AttributesReference(holdingClasses = {
		ET_InstallationCooling.class,
		ET_HeatProductionSystem.class,
		ET_InstallationVentilation.class
	})
	METHOD_ISOLATION_TUBE(new IElementAttributes[]{
		SIMPLIFIED_CALCUL_ET,
		DETAILED_CALCUL_ET
	}, ElementAttributesExtend.class),
	/**
	 * Defaults to false with defaultValuePresent = true, the opposite default to
	 * ET_GENERATOR_POWER_OUT_KNOWN, and it names two holder classes instead of one.
	 */
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		ET_InstallationCooling.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	CALCULATE_PIPES(Boolean.class),
	@AttributesReference(holdingClasses = ET_InstallationCooling.class, dynamicLabel = true)
	HEAT_COOL_SIMULTANEOUS_REGULATION(Boolean.class),


	/**
	 * Software, hardware and other regulation methods, listed in COOLING_REGULATION_METHOD in this
	 * order.
	 */
	COOLING_REGULATION_METHOD_SOFTWARE,
	COOLING_REGULATION_METHOD_HARDWARE,
	COOLING_REGULATION_METHOD_OTHER,
	@AttributesReference(holdingClasses = ET_InstallationCooling.class)
	COOLING_REGULATION_METHOD(new IElementAttributes[]{
		COOLING_REGULATION_METHOD_SOFTWARE,
		COOLING_REGULATION_METHOD_HARDWARE,
		COOLING_REGULATION_METHOD_OTHER
	}, ElementAttributesExtend.class),
	@Size(region = Region.ALL, max = 256)
	@AttributesReference(holdingClasses = {ET_InstallationCooling.class, ET_HeatProductionSystem.class}, multiLine = true)
	GENERATOR_DESCRIPTION(String.class),

	/**
	 * Default Double key for ET_InstallationCooling. Like HEAT_SURFACE_NET,
	 * VENTILATION_SURFACE_NET and LIGHT_SURFACE_NET, it names a single holder.
	 */
	@AttributesReference(holdingClasses = ET_InstallationCooling.class)
	COOL_SURFACE_NET,

	/**
	 * Twelve functional-zone categories for ET_SPACE_FZ, from ET_SPACE_FZ_GUEST at index 0 to
	 * ET_SPACE_FZ_OTHER at index 11, in declaration order.
	 */
	ET_SPACE_FZ_GUEST,
	ET_SPACE_FZ_OFFICE,
	ET_SPACE_FZ_SCHOOL,
	ET_SPACE_FZ_HEALTH_WITH_STAY,
	ET_SPACE_FZ_HEALTH_NO_STAY,
	ET_SPACE_FZ_GATHERING,
	ET_SPACE_FZ_TRADE,
	ET_SPACE_FZ_SPORT,
	ET_SPACE_FZ_KITCHEN,
	ET_SPACE_FZ_TECHNICAL_SPACES,
	ET_SPACE_FZ_COMMON,
	ET_SPACE_FZ_OTHER,

	/**
	 * ET_Space holds two independent choices, this one and ET_SPACE_TYPE below. Nothing in this
	 * enum links a space type to a zone category.
	 */
	@AttributesReference(holdingClasses = ET_Space.class)
	ET_SPACE_FZ(new IElementAttributes[]{
		ET_SPACE_FZ_GUEST,
		ET_SPACE_FZ_OFFICE,
		ET_SPACE_FZ_SCHOOL,
		ET_SPACE_FZ_HEALTH_WITH_STAY,
		ET_SPACE_FZ_HEALTH_NO_STAY,
		ET_SPACE_FZ_GATHERING,
		ET_SPACE_FZ_TRADE,
		ET_SPACE_FZ_SPORT,
		ET_SPACE_FZ_KITCHEN,
		ET_SPACE_FZ_TECHNICAL_SPACES,
		ET_SPACE_FZ_COMMON,
		ET_SPACE_FZ_OTHER
	}, ElementAttributesExtend.class),

	/**
	 * Thirty-six space types, each a bare constant, so each reports Double as its type even though
	 * in this enum it serves only as an option of ET_SPACE_TYPE.
	 */
	ET_SPACE_TYPE_BEDROOM,
	ET_SPACE_TYPE_OFFICE,
	ET_SPACE_TYPE_OPEN_OFFICE,
	ET_SPACE_TYPE_MEETING_ROOM,
	ET_SPACE_TYPE_CLASS_ROOM,
	ET_SPACE_TYPE_TEACHERS_ROOM,
	ET_SPACE_TYPE_HOSPITALROOM,
	ET_SPACE_TYPE_TREATMENT_RESEARCH_ROOM,
	ET_SPACE_TYPE_MEDICAL_ROOM,
	ET_SPACE_TYPE_WAITING_ROOM,
	ET_SPACE_TYPE_AUDITORY,
	ET_SPACE_TYPE_LIBRARY,
	ET_SPACE_TYPE_EXPOSITION_HALL,
	ET_SPACE_TYPE_THEATRE,
	ET_SPACE_TYPE_RECEPTION,
	ET_SPACE_TYPE_RESTAURANT,
	ET_SPACE_TYPE_FURNITURE_SHOP,
	ET_SPACE_TYPE_FOOD_STORE,
	ET_SPACE_TYPE_SELF_CONSTRUCTION_MARKET,
	ET_SPACE_TYPE_SUPERMARKET,
	ET_SPACE_TYPE_GYMNASIUM,
	ET_SPACE_TYPE_FITNESS,
	ET_SPACE_TYPE_POOL_HOUSE,
	ET_SPACE_TYPE_SPORTS_HALL,
	ET_SPACE_TYPE_RESTAURANT_KITCHEN,
	ET_SPACE_TYPE_COOLED_ROOM,
	ET_SPACE_TYPE_WASHROOM,
	ET_SPACE_TYPE_TECHNICAL_SPACE,
	ET_SPACE_TYPE_CIRCULATION_SPACE,
	ET_SPACE_TYPE_BATHROOM,
	ET_SPACE_TYPE_TOILET,
	ET_SPACE_TYPE_VESTIAIRE,
	ET_SPACE_TYPE_STORAGE_ROOM,
	ET_SPACE_TYPE_PRODUCTION_HEAVY,
	ET_SPACE_TYPE_PRODUCTION_LIGHT,
	ET_SPACE_TYPE_GARAGE,

	/**
	 * Lists the 36 types above in declaration order, so index 0 is ET_SPACE_TYPE_BEDROOM and index
	 * 35 is ET_SPACE_TYPE_GARAGE.
	 */
	@AttributesReference(holdingClasses = ET_Space.class)
	ET_SPACE_TYPE(new IElementAttributes[]{
		ET_SPACE_TYPE_BEDROOM,
		ET_SPACE_TYPE_OFFICE,
		ET_SPACE_TYPE_OPEN_OFFICE,
		ET_SPACE_TYPE_MEETING_ROOM,
		ET_SPACE_TYPE_CLASS_ROOM,
		ET_SPACE_TYPE_TEACHERS_ROOM,
		ET_SPACE_TYPE_HOSPITALROOM,
		ET_SPACE_TYPE_TREATMENT_RESEARCH_ROOM,
		ET_SPACE_TYPE_MEDICAL_ROOM,
		ET_SPACE_TYPE_WAITING_ROOM,
		ET_SPACE_TYPE_AUDITORY,
		ET_SPACE_TYPE_LIBRARY,
		ET_SPACE_TYPE_EXPOSITION_HALL,
		ET_SPACE_TYPE_THEATRE,
		ET_SPACE_TYPE_RECEPTION,
		ET_SPACE_TYPE_RESTAURANT,
		ET_SPACE_TYPE_FURNITURE_SHOP,
		ET_SPACE_TYPE_FOOD_STORE,
		ET_SPACE_TYPE_SELF_CONSTRUCTION_MARKET,
		ET_SPACE_TYPE_SUPERMARKET,
		ET_SPACE_TYPE_GYMNASIUM,
		ET_SPACE_TYPE_FITNESS,
		ET_SPACE_TYPE_POOL_HOUSE,
		ET_SPACE_TYPE_SPORTS_HALL,
		ET_SPACE_TYPE_RESTAURANT_KITCHEN,
		ET_SPACE_TYPE_COOLED_ROOM,
		ET_SPACE_TYPE_WASHROOM,
		ET_SPACE_TYPE_TECHNICAL_SPACE,
		ET_SPACE_TYPE_CIRCULATION_SPACE,
		ET_SPACE_TYPE_BATHROOM,
		ET_SPACE_TYPE_TOILET,
		ET_SPACE_TYPE_VESTIAIRE,
		ET_SPACE_TYPE_STORAGE_ROOM,
		ET_SPACE_TYPE_PRODUCTION_HEAVY,
		ET_SPACE_TYPE_PRODUCTION_LIGHT,
		ET_SPACE_TYPE_GARAGE
	}, ElementAttributesExtend.class),

	/**
	 * Fifteen regime options for REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT. The digits are part
	 * of each identifier and end up unchanged in the tag and in the description key, for example
	 * "attr_REGIME_35_27".
	 */
	REGIME_35_27,
	REGIME_27_27,
	REGIME_27_35,
	REGIME_35_35,
	REGIME_35_24,
	REGIME_30_27,
	REGIME_10_27,
	REGIME_15_35,
	REGIME_30_24,
	REGIME_35_7,
	REGIME_35_18,
	REGIME_30_7,
	REGIME_30_18,
	REGIME_12_7,
	REGIME_0_min5,
	/**
	 * Held by the library ColdProductionSystem class rather than by an ET_ installation class. The
	 * array repeats the fifteen regimes in declaration order.
	 */
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	REGIME_TEMPERATURE_AT_WORKING_NOMINAL_POINT(new IElementAttributes[]{
		REGIME_35_27,
		REGIME_27_27,
		REGIME_27_35,
		REGIME_35_35,
		REGIME_35_24,
		REGIME_30_27,
		REGIME_10_27,
		REGIME_15_35,
		REGIME_30_24,
		REGIME_35_7,
		REGIME_35_18,
		REGIME_30_7,
		REGIME_30_18,
		REGIME_12_7,
		REGIME_0_min5
	}, ElementAttributesExtend.class),


	/**
	 * Lighting keys for ET_Space: INSTALLED_POWER and LIGHT_SURFACE_NET are Double by default, and
	 * the five keys between them are Boolean.
	 */
	@AttributesReference(holdingClasses = ET_Space.class)
	INSTALLED_POWER,
	@AttributesReference(holdingClasses = ET_Space.class)
	PRESENCE_DETECTION(Boolean.class),
	@AttributesReference(holdingClasses = ET_Space.class)
	DAYLIGHT_CONTROL(Boolean.class),
	@AttributesReference(holdingClasses = ET_Space.class)
	WINDOWS(Boolean.class),
	@AttributesReference(holdingClasses = ET_Space.class)
	DETECTION_MANUAL_IN_AUTO_OUT(Boolean.class),
	@AttributesReference(holdingClasses = ET_Space.class)
	DIMMABLE(Boolean.class),
	@AttributesReference(holdingClasses = ET_Space.class)
	LIGHT_SURFACE_NET,

	/**
	 * HAS_ELECTRONIC names three production system classes; HAS_VENTILATOR below drops
	 * ColdProductionSystem and keeps two.
	 */
	@AttributesReference(holdingClasses = {
		MixedProductionSystem.class,
		HeatProductionSystem.class,
		ColdProductionSystem.class
	})
	HAS_ELECTRONIC(Boolean.class),

	@AttributesReference(holdingClasses = {
		MixedProductionSystem.class,
		HeatProductionSystem.class
	})
	HAS_VENTILATOR(Boolean.class),

	/**
	 * Held by ET_InstallationECS alone. Other keys above reach that class only through shared
	 * holder lists, such as HEAT_SURFACE_GROSS.
	 */
	@AttributesReference(holdingClasses = ET_InstallationECS.class)
	ET_ECS_BASED_ON_ELECTRICAL_RESISTANCE_HEATING(Boolean.class),

	/**
	 * Eight airflow kinds for ET_SEGMENT_AIRFLOW_TYPE, offered in declaration order.
	 */
	ET_SEGMENT_AIRFLOW_EXTERIOR,
	ET_SEGMENT_AIRFLOW_ALIM,
	ET_SEGMENT_AIRFLOW_TRANSFERT,
	ET_SEGMENT_AIRFLOW_EXTRACT,
	ET_SEGMENT_AIRFLOW_RECIRCULATION,
	ET_SEGMENT_AIRFLOW_EVAC,
	ET_SEGMENT_AIRFLOW_RECYCLED,
	ET_SEGMENT_AIRFLOW_MIX,
	/**
	 * Held by Segment, the same class that holds SEGMENT_R_DIRECT_AIR and SEGMENT_R_AIR further
	 * down.
	 */
	@AttributesReference(holdingClasses = Segment.class)
	ET_SEGMENT_AIRFLOW_TYPE(new IElementAttributes[]{
		ET_SEGMENT_AIRFLOW_EXTERIOR,
		ET_SEGMENT_AIRFLOW_ALIM,
		ET_SEGMENT_AIRFLOW_TRANSFERT,
		ET_SEGMENT_AIRFLOW_EXTRACT,
		ET_SEGMENT_AIRFLOW_RECIRCULATION,
		ET_SEGMENT_AIRFLOW_EVAC,
		ET_SEGMENT_AIRFLOW_RECYCLED,
		ET_SEGMENT_AIRFLOW_MIX
	}, ElementAttributesExtend.class),

	@AttributesReference(dynamicLabel = true)
	OPEB_LOCAUX_LIEUX_CULTE_RECONNUS_ET_MORALE,
	/**
	 * Deprecated yet still listed in OPEB_REASON, so it is still one of the choices optionsAsArray
	 * returns, and lookupByName and valueOf still resolve its name. Deleting the constant would
	 * make lookupByName return null, and valueOf throw, for that name.
	 */
	@Deprecated
	OPEB_LOCAUX_LIEUX_CULTE_RECONNUS_ET_MORALE_2019,
	OPEB_LOCAUX_INDUSTRIE_ARTISANAT,
	OPEB_ATELIERS_LOCAUX_AGRICOLES,
	OPEB_LOCAUX_DEPOT_ENTREPOSAGE,
	OPEB_LOCAUX_ARTISANAT_AGRICOLE_DEPOT,
	OPEB_CENTRES_FUNERAIRES,
	OPEB_BATIMENTS_INDEPENDANTS_SUPERFICIE_INFERIEUR_50_M2,
	OPEB_CONSTRUCTIONS_PROVISOIRES_DEUX_ANS_OU_MOINS,
	OPEB_BATIMENTS_RESIDENTIELS_UTILISES_MOINS_DE_QUATRE_MOIS_PAR_AN,
	OPEB_WITH_ECS, // OPEB needing ecs

	/**
	 * Lists ten options in an order that differs from the declarations: OPEB_CENTRES_FUNERAIRES is
	 * sixth, before OPEB_LOCAUX_ARTISANAT_AGRICOLE_DEPOT, although it is declared after it. The
	 * array, not the declaration order, sets what optionsAsArray returns.
	 */
	@AttributesReference(holdingClasses = {
		OutsidePEBEntity.class
	})
	OPEB_REASON(new IElementAttributes[]{
		OPEB_LOCAUX_LIEUX_CULTE_RECONNUS_ET_MORALE,
		OPEB_LOCAUX_LIEUX_CULTE_RECONNUS_ET_MORALE_2019,
		OPEB_LOCAUX_INDUSTRIE_ARTISANAT,
		OPEB_ATELIERS_LOCAUX_AGRICOLES,
		OPEB_LOCAUX_DEPOT_ENTREPOSAGE,
		OPEB_CENTRES_FUNERAIRES,
		OPEB_LOCAUX_ARTISANAT_AGRICOLE_DEPOT,
		OPEB_BATIMENTS_INDEPENDANTS_SUPERFICIE_INFERIEUR_50_M2,
		OPEB_CONSTRUCTIONS_PROVISOIRES_DEUX_ANS_OU_MOINS,
		OPEB_BATIMENTS_RESIDENTIELS_UTILISES_MOINS_DE_QUATRE_MOIS_PAR_AN
	}, ElementAttributesExtend.class),

	/**
	 * Passes Double.class explicitly, which gives the same javaType the no-argument constructor
	 * would set; discrete is false and options are null either way.
	 */
	@AttributesReference(holdingClasses = {
		OutsidePEBEntity.class
	})
	OPEB_AREA(Double.class),

	/**
	 * The OutsidePEBEntityRW keys start here: a String scope, a multi-line String justification
	 * and the OPEB_RW_REASON choice. They are separate from the OutsidePEBEntity keys above.
	 */
	@AttributesReference(holdingClasses = {
		OutsidePEBEntityRW.class
	})
	OPEB_RW_PORTEE(String.class),

	@AttributesReference(holdingClasses = {
		OutsidePEBEntityRW.class
	}, multiLine = true)
	OPEB_RW_JUSTIFICATION(String.class),

	/**
	 * Nine options for OPEB_RW_REASON, grouped by blank lines in the declarations. The grouping
	 * has no effect on the array, which lists all nine in declaration order.
	 */
	OPEB_RW_LOCAUX_LIEUX_CULTE_RECONNUS_ET_MORALE,

	OPEB_RW_BATIMENT_CLASSE,

	OPEB_RW_BATIMENT_PATRIMOINE,
	OPEB_RW_BATIMENT_MONUMENT,
	OPEB_RW_BATIMENT_PETIT_PATRIMOINE,

	OPEB_RW_UNITE_INDUS_AGRICOLE_NON_RESIDENTIELLE,
	OPEB_RW_CONSTRUCTION_PROVISOIRE,
	OPEB_RW_SURFACE_INFERIEUR_A_50,

	OPEB_RW_UNITE_AGRICOLE_AVEC_CONVENTION,

	@AttributesReference(holdingClasses = {
		OutsidePEBEntityRW.class
	})
	OPEB_RW_REASON(new IElementAttributes[]{
		OPEB_RW_LOCAUX_LIEUX_CULTE_RECONNUS_ET_MORALE,
		OPEB_RW_BATIMENT_CLASSE, OPEB_RW_BATIMENT_PATRIMOINE,
		OPEB_RW_BATIMENT_MONUMENT, OPEB_RW_BATIMENT_PETIT_PATRIMOINE,
		OPEB_RW_UNITE_INDUS_AGRICOLE_NON_RESIDENTIELLE,
		OPEB_RW_CONSTRUCTION_PROVISOIRE,
		OPEB_RW_SURFACE_INFERIEUR_A_50,
		OPEB_RW_UNITE_AGRICOLE_AVEC_CONVENTION
	}, ElementAttributesExtend.class),


	/**
	 * Project-level Boolean. Its spelling is also its tag, so lookupByName and valueOf find it
	 * only under this exact name.
	 */
	@AttributesReference(holdingClasses = Project.class)
	HAS_OUTSIDDE_PEB_ENTITIES(Boolean.class),

	/**
	 * Both production efficiency keys set percentage and justificationNeeded on a default Double
	 * key. RENDEMENT_PRODUCTION_COMBILUS below keeps percentage but sets dynamicLabel instead of
	 * justificationNeeded.
	 */
	@AttributesReference(holdingClasses = HeatProductionSystem.class, percentage = true, justificationNeeded = true)
	RENDEMENT_PRODUCTION_ECS_SPECIAL,
	@AttributesReference(holdingClasses = HeatProductionSystem.class, percentage = true, justificationNeeded = true)
	RENDEMENT_PRODUCTION_HEATING_SPECIAL,

	@AttributesReference(holdingClasses = HeatProductionSystem.class, percentage = true, dynamicLabel = true)
	RENDEMENT_PRODUCTION_COMBILUS,

	@AttributesReference(holdingClasses = CurtainWall.class)
	ACW,

	@AttributesReference(holdingClasses = ProjectInformation.class)
	PROJECTINFO_PEB_ADVISER_APPOINTMENT_RBC(Boolean.class),
	@AttributesReference(holdingClasses = ProjectInformation.class)
	PROJECTINFO_CLASSIFIED_BUILDING_RBC(Boolean.class),
	@Deprecated
	@AttributesReference(holdingClasses = ProjectInformation.class)
	PROJECTINFO_CLASSIFIED_BUILDING_ANNEX_RBC(Boolean.class),
	@AttributesReference(holdingClasses = ProjectInformation.class)
	PROJECTINFO_CLASSIFIED_BUILDING_AATL_OBTAINED_RBC(Boolean.class),

	/**
	 * Held by four heating and combined classes, with defaultBooleanValue true and
	 * defaultValuePresent true.
	 */
	@AttributesReference(holdingClasses = {
		CombilusProjectSystem.class,
		InstallationHeating.class,
		InstallationECS.class,
		CombilusInstallation.class
	}, defaultBooleanValue = true, defaultValuePresent = true)
	HEATING_WHOLE_YEAR(Boolean.class),

	/**
	 * A default Double key with no default value. Like the other _FOR_VALIDATION keys in this
	 * Project block, it sets no defaultValuePresent, unlike the checkbox keys that follow.
	 */
	@AttributesReference(holdingClasses = Project.class)
	DOC_ELEM_PROJECT_PAROI_MISSING_SELECTION_RBC_FOR_VALIDATION,
	/**
	 * Every checkbox key from here to DOC_ELEM_PROJECT_VENTILATION_DOUBLE_RBC repeats the same
	 * four settings: Project as holder, a false default, defaultValuePresent and checkbox. Some of
	 * them also add dynamicLabel; a new entry in this group follows the same pattern.
	 */
	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_PAROI_OPAQUE_TOITURES_PLAFONDS_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_MUR_DELIMITE_VOLUME_PROTEGE_RBC(Boolean.class),

	/**
	 * dynamicLabel is added to this key and to several other wall, floor, transparent and door
	 * checkboxes. It is absent from the roof, protected-volume wall, between-volumes, glass brick
	 * and translucent ones.
	 */
	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true
		, dynamicLabel = true)
	DOC_ELEM_PROJECT_PAROI_OPAQUE_MUR_NON_CONTACT_AVEC_SOL_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true
		, dynamicLabel = true)
	DOC_ELEM_PROJECT_PAROI_OPAQUE_MUR_CONTACT_AVEC_SOL_RBC(Boolean.class),
	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true
		, dynamicLabel = true)
	DOC_ELEM_PROJECT_PAROI_OPAQUE_CONTACT_AVEC_SANITAIRE_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true
		, dynamicLabel = true)
	DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_MUR_RIDEAUX_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_PAROI_ENTRE_DEUX_VOLUMES_PROTEGES_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_PLANCHER_DELIMITE_VOLUME_PROTEGE_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true
		, dynamicLabel = true)
	DOC_ELEM_PROJECT_PAROI_OPAQUE_PLANCHERS_AVEC_CONTACT_EXTERIEUR_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true
		, dynamicLabel = true)
	DOC_ELEM_PROJECT_PAROI_OPAQUE_AUTRE_PLANCHERS_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true
		, dynamicLabel = true)
	DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_TRANSPARENT_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true
		, dynamicLabel = true)
	DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_PORTES_ET_PORTES_GARAGE_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_PAROI_DELIMITE_VOLUME_PROTEGE_GLASS_BRICK_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_PAROI_OPAQUE_SUIVANTES_INTERIEUR_VOLUME_PROTEGE_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_PAROI_TRANSLUCIDE_NON_VITRAGES_RBC(Boolean.class),

	/**
	 * Four ventilation system checkboxes, NATURAL, SIMPLE_INSUFLATION, SIMPLE_EXTRACTION and
	 * DOUBLE, none of which sets dynamicLabel.
	 */
	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_NATURAL_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_SIMPLE_INSUFLATION_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_SIMPLE_EXTRACTION_RBC(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_DOUBLE_RBC(Boolean.class),

	/**
	 * Five _FOR_VALIDATION keys held by Project take the no-argument constructor. They are
	 * therefore Double keys, and their annotations name no default, unlike the Boolean checkboxes
	 * around them.
	 */
	@AttributesReference(
		holdingClasses = Project.class
	)
	DOC_ELEM_PROJECT_VENTILATION_TYPE_FOR_VALIDATION,

	@AttributesReference(
		holdingClasses = Project.class
	)
	DOC_ELEM_PROJECT_VENTILATION_NATURAL_DRY_HUMID_FOR_VALIDATION,

	@AttributesReference(
		holdingClasses = Project.class
	)
	DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DRY_HUMID_FOR_VALIDATION,

	@AttributesReference(
		holdingClasses = Project.class
	)
	DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DRY_HUMID_FOR_VALIDATION,

	@AttributesReference(
		holdingClasses = Project.class
	)
	DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DRY_HUMID_FOR_VALIDATION,

	/**
	 * Each of the four families NATURAL, INSUFLATION, EXTRACTION and DOUBLE has a DRY checkbox
	 * with its DEVICE_DRY checkboxes and a HUMID checkbox with its DEVICE_HUMID checkboxes. Only
	 * NATURAL_DRY and the four HUMID keys set dynamicLabel, and no field links a device to its
	 * family; only the names carry the grouping.
	 */
	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true
		, dynamicLabel = true)
	DOC_ELEM_PROJECT_VENTILATION_NATURAL_DRY(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_NONE(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WINDOW(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_DRY_GRID_WALL(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true
		, dynamicLabel = true)
	DOC_ELEM_PROJECT_VENTILATION_NATURAL_HUMID(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_HUMID_NONE(Boolean.class),

	/**
	 * The doubled T in VERTTICAL is part of the name, so lookupByName and valueOf need that exact
	 * spelling.
	 */
	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_NATURAL_DEVICE_HUMID_VERTTICAL_PIPE(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DRY(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_DRY_NONE(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_DRY_MECANIC_PULSE(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true
		, dynamicLabel = true)
	DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_HUMID(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_HUMID_NONE(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_INSUFLATION_DEVICE_HUMID_VERTTICAL_PIPE(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DRY(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_NONE(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WINDOW(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_DRY_GRID_WALL(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true
		, dynamicLabel = true)
	DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_HUMID(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_HUMID_NONE(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_EXTRACTION_DEVICE_HUMID_MECANIC_EXTRACTION(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DRY(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_DRY_NONE(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_DRY_MECANIC_PULSE(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true
		, dynamicLabel = true)
	DOC_ELEM_PROJECT_VENTILATION_DOUBLE_HUMID(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_HUMID_NONE(Boolean.class),

	@AttributesReference(
		holdingClasses = Project.class
		, defaultBooleanValue = false
		, defaultValuePresent = true
		, checkbox = true)
	DOC_ELEM_PROJECT_VENTILATION_DOUBLE_DEVICE_HUMID_MECANIC_EXTRACTION(Boolean.class),


	/**
	 * Seven Double keys for VentilationZone, each ending in ZONEZ as spelled. None of them sets a
	 * default or a bound.
	 */
	@AttributesReference(
		holdingClasses = VentilationZone.class)
	R_ADJ_MECH_EXTR_ZONEZ,
	@AttributesReference(
		holdingClasses = VentilationZone.class)
	R_MECH_EXTR_ZONEZ,
	@AttributesReference(
		holdingClasses = VentilationZone.class)
	R_NAT_EXH_ZONEZ,
	@AttributesReference(
		holdingClasses = VentilationZone.class)
	R_LEAK_STACK_ZONEZ,
	@AttributesReference(
		holdingClasses = VentilationZone.class)
	R_NAT_SUPPLY_ZONEZ,
	@AttributesReference(
		holdingClasses = VentilationZone.class)
	R_ADJ_MECH_SUPPLY_ZONEZ,
	@AttributesReference(
		holdingClasses = VentilationZone.class)
	R_MECH_SUPPLY_ZONEZ,

	/**
	 * A Boolean with a false default. SEGMENT_R_AIR below is the Double key beside it, and it sets
	 * justificationNeeded instead.
	 */
	@AttributesReference(
		holdingClasses = Segment.class, defaultBooleanValue = false, defaultValuePresent = true
	)
	SEGMENT_R_DIRECT_AIR(Boolean.class),
	@AttributesReference(
		holdingClasses = Segment.class, justificationNeeded = true)
	SEGMENT_R_AIR,

	USED_FOR_FRAMEWORK_ONLY,

	/**
	 * FLOOR_AREA carries no bound, while FLOOR_PERIMETER sets min = 0.0 together with
	 * blockCalculationForMinMax; that bound is the only difference between the two Volume keys.
	 */
	@AttributesReference(
		holdingClasses = Volume.class)
	FLOOR_AREA,
	@AttributesReference(
		holdingClasses = Volume.class, min = 0.0D,
		blockCalculationForMinMax = true)
	FLOOR_PERIMETER,

	/**
	 * Paroi keys in the same shape as the Volume floor keys: TOTAL_AREA_FLOOR with dynamicLabel
	 * and TOTAL_PERIMETER_FLOOR without it, neither with a minimum.
	 */
	@AttributesReference(
		holdingClasses = Paroi.class, dynamicLabel = true)
	TOTAL_AREA_FLOOR,
	@AttributesReference(
		holdingClasses = Paroi.class)
	TOTAL_PERIMETER_FLOOR,

	/**
	 * Three ExigenceElement Boolean keys, each defaulting to false with defaultValuePresent =
	 * true. The numeric suffix is part of each name.
	 */
	@AttributesReference(
		holdingClasses = ExigenceElement.class, defaultBooleanValue = false, defaultValuePresent = true
	)
	EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE_2015(Boolean.class),

	@AttributesReference(
		holdingClasses = ExigenceElement.class, defaultBooleanValue = false, defaultValuePresent = true
	)
	EX_TECH_COUNTER_GAZ_CONSO_RESPECTEE_2015(Boolean.class),

	@AttributesReference(
		holdingClasses = ExigenceElement.class, defaultBooleanValue = false, defaultValuePresent = true
	)
	EX_TECH_COUNTER_ELECTRICAL_CONSO_RESPECTEE_2015(Boolean.class),

	/**
	 * Ten regulation options. The _WITHOUT_LOCAL_STRORAGE_ and _WITH_LOCAL_STRORAGE_ forms keep
	 * the STRORAGE spelling, and that spelling is what the tag, the description and name lookups
	 * use.
	 */
	REGULATION_DEBIT_TYPE_NONE,
	REGULATION_DEBIT_TYPE_CENTRALISED,
	REGULATION_DEBIT_TYPE_LOCALISED,
	REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_NONE,
	REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_CENTRALISED,
	REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_DECENTRALISED,
	REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_LOCALISED,
	REGULATION_DEBIT_TYPE_WITH_LOCAL_STRORAGE_NONE,
	REGULATION_DEBIT_TYPE_WITH_LOCAL_STRORAGE_CENTRALISED_DECENTRALISED_LOCALISED,
	REGULATION_DEBIT_TYPE_OTHER,

	/**
	 * Held by CombilusProjectSystem and CombilusInstallation. Its array lists the ten options in
	 * declaration order, with REGULATION_DEBIT_TYPE_NONE at index 0 and
	 * REGULATION_DEBIT_TYPE_OTHER at index 9.
	 */
	@AttributesReference(
		holdingClasses = {CombilusProjectSystem.class, CombilusInstallation.class}
	)
	REGULATION_DEBIT_TYPE(new IElementAttributes[]{
		REGULATION_DEBIT_TYPE_NONE,
		REGULATION_DEBIT_TYPE_CENTRALISED,
		REGULATION_DEBIT_TYPE_LOCALISED,
		REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_NONE,
		REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_CENTRALISED,
		REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_DECENTRALISED,
		REGULATION_DEBIT_TYPE_WITHOUT_LOCAL_STRORAGE_LOCALISED,
		REGULATION_DEBIT_TYPE_WITH_LOCAL_STRORAGE_NONE,
		REGULATION_DEBIT_TYPE_WITH_LOCAL_STRORAGE_CENTRALISED_DECENTRALISED_LOCALISED,
		REGULATION_DEBIT_TYPE_OTHER
	}, ElementAttributesExtend.class),

	/**
	 * Options for COUNTER_ECS_PRESENT. ECS_PRESENT_FOR_THIS_UNIT below is a separate Boolean key
	 * held by ExigenceElement, not one of these options.
	 */
	COUNTER_ECS_PRESENT_IN_EVERY_UNIT,
	COUNTER_ECS_PRESENT_IN_SOME_UNIT,
	COUNTER_ECS_NOT_PRESENT_IN_UNIT,

	@AttributesReference(
		holdingClasses = {
			CombilusProjectSystem.class,
			InstallationECS.class,
			CombilusInstallation.class,
			EcsProjectSystem.class
		}
	)
	COUNTER_ECS_PRESENT(new IElementAttributes[]{
		COUNTER_ECS_PRESENT_IN_EVERY_UNIT,
		COUNTER_ECS_PRESENT_IN_SOME_UNIT,
		COUNTER_ECS_NOT_PRESENT_IN_UNIT
	}, ElementAttributesExtend.class),
	@AttributesReference(holdingClasses = {ExigenceElement.class})
	ECS_PRESENT_FOR_THIS_UNIT(Boolean.class),

	/**
	 * RECEPTION_PRESENT, its _COMBILUS and _ECS variants and RECEPTION_CONFORM all default to
	 * false with defaultValuePresent. They differ only in their holder lists; RECEPTION_CONFORM
	 * has the longest, with five classes.
	 */
	@AttributesReference(
		holdingClasses = {
			HeatingProjectSystem.class,
			InstallationHeating.class
		}, defaultBooleanValue = false, defaultValuePresent = true
	)
	RECEPTION_PRESENT(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			InstallationHeating.class,
			CombilusInstallation.class,
			InstallationECS.class
		}, defaultBooleanValue = false, defaultValuePresent = true
	)
	RECEPTION_PRESENT_COMBILUS(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			EcsProjectSystem.class,
			InstallationECS.class
		}, defaultBooleanValue = false, defaultValuePresent = true
	)
	RECEPTION_PRESENT_ECS(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			HeatingProjectSystem.class,
			EcsProjectSystem.class,
			InstallationHeating.class,
			CombilusInstallation.class,
			InstallationECS.class
		}, defaultBooleanValue = false, defaultValuePresent = true
	)
	RECEPTION_CONFORM(Boolean.class),

	/**
	 * UNKNOWN, YES and NO are general options reused by several unrelated choices: RECEPTION_DONE,
	 * RECEPTION_SYSTEM_CONFORM, PAROI_HAS_INSULATION_LAYERS, PAROI_HAS_AIR_LAYERS, PANEL_ISOLATED
	 * and STORAGE_INCLUDED. An enum constant exists only once, so calling setChoice on YES changes
	 * isChoice for YES in all of those lists at the same time.
	 */
	UNKNOWN,

	YES,
	NO,
	NOT_UNDER_RECEPTION,

	/**
	 * Three options with a trailing comma. RECEPTION_SYSTEM_CONFORM below reuses YES and NO but
	 * leaves out NOT_UNDER_RECEPTION, so the same constants appear in arrays of length three and
	 * two.
	 */
	@AttributesReference(
		holdingClasses = {
			ReceptionHeatingSystem.class
		}
	)
	RECEPTION_DONE(new IElementAttributes[]{
		YES,
		NO,
		NOT_UNDER_RECEPTION,
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = {
			ReceptionHeatingSystem.class
		}
	)
	RECEPTION_SYSTEM_CONFORM(new IElementAttributes[]{
		YES,
		NO
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = {
			ReceptionHeatingSystem.class
		}
	)
	RECEPTION_ATTESTATION_NUMBER(String.class),

	/**
	 * ONLY_PER, ONLY_PEN and PER_PEN form the shared option set of
	 * HEATING_PROJECT_SYSTEM_DESTINATION, VENTILATION_SYSTEM_DESTINATION and
	 * SOLAR_ENERGY_SYSTEM_DESTINATION. Each of those builds its own array, so the three arrays are
	 * distinct objects holding the same constants.
	 */
	ONLY_PER,
	ONLY_PEN,
	PER_PEN,

	@AttributesReference(
		holdingClasses = {
			HeatingProjectSystem.class
		}
	)
	HEATING_PROJECT_SYSTEM_DESTINATION(new IElementAttributes[]{
		ONLY_PER,
		ONLY_PEN,
		PER_PEN
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = {
			VentilationSystemProducer.class
		}
	)
	VENTILATION_SYSTEM_DESTINATION(new IElementAttributes[]{
		ONLY_PER,
		ONLY_PEN,
		PER_PEN
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = {
			SolarEnergySystem.class
		}
	)
	SOLAR_ENERGY_SYSTEM_DESTINATION(new IElementAttributes[]{
		ONLY_PER,
		ONLY_PEN,
		PER_PEN
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = {
			ExigenceElement.class
		}, defaultBooleanValue = false, defaultValuePresent = true
	)
	UNIT_HAS_SOLAR_SYSTEM_BIGGER_THAN_10(Boolean.class),

	/**
	 * Held by a library system class and by ExigenceElement together, with no default stated.
	 */
	@AttributesReference(
		holdingClasses = {
			SolarEnergySystem.class,
			ExigenceElement.class
		}
	)
	COUNTER_PRESENT_ON_SOLAR_PANELS(Boolean.class),

	/* Parois Administratif  */
	PAROI_STATE_DONE,
	/**
	 * Three progress states used twice: by PAROI_STATE for an AdminParoiInfo and, far below, by
	 * ALL_UNIT_PAROI_STATE for a FunctionalZone. Both choices therefore share the same option
	 * constants and their choice flags.
	 */
	PAROI_STATE_IN_PROGRESS,
	PAROI_STATE_NOT_START,

	@AttributesReference(holdingClasses = AdminParoiInfo.class)
	PAROI_STATE(new IElementAttributes[]{
		PAROI_STATE_DONE,
		PAROI_STATE_IN_PROGRESS,
		PAROI_STATE_NOT_START
	}, ElementAttributesExtend.class),

	@AttributesReference(holdingClasses = AdminParoiInfo.class)
	IMPACT_ON_SURFACE(Boolean.class),
	@AttributesReference(holdingClasses = AdminParoiInfo.class)
	IMPACT_ON_ENVIRONNEMENT(Boolean.class),
	@AttributesReference(holdingClasses = AdminParoiInfo.class)
	IMPACT_ON_COMPOSITION(Boolean.class),

	@AttributesReference(holdingClasses = AdminParoiInfo.class, multiLine = true)
	JUSTIFICATION_ADMIN_PAROI(String.class),

	/**
	 * Zone-level Boolean beside the paroi state keys; ALL_UNIT_SYSTEM_COMPLETED below is the
	 * matching key in the system block.
	 */
	@AttributesReference(holdingClasses = FunctionalZone.class)
	ALL_UNIT_PAROI_COMPLETED(Boolean.class),

	/* Systeme Administratif  */
	SYSTEM_STATE_DONE,
	/**
	 * Progress states for SYSTEM_STATE. Unlike the paroi states, no FunctionalZone choice reuses
	 * them.
	 */
	SYSTEM_STATE_IN_PROGRESS,
	SYSTEM_STATE_NOT_START,

	@AttributesReference(holdingClasses = AdminSystemInfo.class)
	SYSTEM_STATE(new IElementAttributes[]{
		SYSTEM_STATE_DONE,
		SYSTEM_STATE_IN_PROGRESS,
		SYSTEM_STATE_NOT_START}, ElementAttributesExtend.class),

	@AttributesReference(holdingClasses = AdminSystemInfo.class, multiLine = true)
	JUSTIFICATION_ADMIN_SYSTEM(String.class),

	@AttributesReference(holdingClasses = FunctionalZone.class)
	ALL_UNIT_SYSTEM_COMPLETED(Boolean.class),

	@AttributesReference(holdingClasses = FunctionalZone.class, multiLine = true)
	COMMENT_CERTIFICATE_PROVISOIRE(String.class),

	/**
	 * Five indexed Double keys for HeatExchanger, each marked percentage with minEq 0.0 and maxEq
	 * 1.0. A value such as 0.85 lies inside those bounds, while 85 does not.
	 */
	@AttributesReference(holdingClasses = HeatExchanger.class, minEq = 0.0, maxEq = 1.0, percentage = true)
	N_TEST_EPBD_VALUE_1,
	@AttributesReference(holdingClasses = HeatExchanger.class, minEq = 0.0, maxEq = 1.0, percentage = true)
	N_TEST_EPBD_VALUE_2,
	@AttributesReference(holdingClasses = HeatExchanger.class, minEq = 0.0, maxEq = 1.0, percentage = true)
	N_TEST_EPBD_VALUE_3,
	@AttributesReference(holdingClasses = HeatExchanger.class, minEq = 0.0, maxEq = 1.0, percentage = true)
	N_TEST_EPBD_VALUE_4,
	@AttributesReference(holdingClasses = HeatExchanger.class, minEq = 0.0, maxEq = 1.0, percentage = true)
	N_TEST_EPBD_VALUE_5,

	/**
	 * The matching V_EPBD_VALUE_1 to _5 keys carry no bound and no percentage flag. Index n of
	 * this series sits beside index n of the N_TEST series only through the names.
	 */
	@AttributesReference(holdingClasses = HeatExchanger.class)
	V_EPBD_VALUE_1,
	@AttributesReference(holdingClasses = HeatExchanger.class)
	V_EPBD_VALUE_2,
	@AttributesReference(holdingClasses = HeatExchanger.class)
	V_EPBD_VALUE_3,
	@AttributesReference(holdingClasses = HeatExchanger.class)
	V_EPBD_VALUE_4,
	@AttributesReference(holdingClasses = HeatExchanger.class)
	V_EPBD_VALUE_5,
	@Size(region = Region.VL, max = 256)
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class, ColdProductionSystem.class,
		MixedProductionSystem.class
	})
	FUEL_PRECISION(String.class),
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class, ColdProductionSystem.class,
		MixedProductionSystem.class
	}, dynamicLabel = true)
	ENERGY_EFFICIENT_DISTRICT_HEATING(Boolean.class),
	/**
	 * ACTIVE_COOLING_SUPPLY_AIR, AVERAGE_TEMP_COOLANT and DISTRIBUTION_VRF set defaultValuePresent
	 * = false explicitly. DISTRIBUTION_VRF also adds HeatingProjectSystem to the cooling holders.
	 */
	@AttributesReference(holdingClasses = {
		InstallationCooling.class, CoolingProjectSystem.class
	}, defaultValuePresent = false)
	ACTIVE_COOLING_SUPPLY_AIR(Boolean.class),
	@AttributesReference(holdingClasses = {
		InstallationCooling.class, CoolingProjectSystem.class
	}, defaultValuePresent = false)
	AVERAGE_TEMP_COOLANT(Boolean.class),
	@AttributesReference(holdingClasses = {
		InstallationCooling.class, CoolingProjectSystem.class,
		HeatingProjectSystem.class
	}, defaultValuePresent = false)
	DISTRIBUTION_VRF(Boolean.class),
	@Size(region = Region.ALL, max = 256)
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class, MixedProductionSystem.class
	})
	GENERATOR_PRECISION(String.class),
	@AttributesReference(holdingClasses = {FlowLocation.class, HeatExchanger.class}, defaultBooleanValue = false, defaultValuePresent = false)
	AUTOMATIC_REGULATION(Boolean.class),

	/**
	 * Opening keys split by direction: EXISTING_OPENING for EvacuationReglableOpening and
	 * EXISTING_OPENING_ALIM for AlimentationReglableOpening, followed by two more Boolean keys for
	 * the alimentation opening only.
	 */
	@AttributesReference(holdingClasses = EvacuationReglableOpening.class, defaultValuePresent = false)
	EXISTING_OPENING(Boolean.class),
	@AttributesReference(holdingClasses = AlimentationReglableOpening.class, defaultValuePresent = false)
	EXISTING_OPENING_ALIM(Boolean.class),
	@AttributesReference(holdingClasses = AlimentationReglableOpening.class, defaultValuePresent = false)
	RTO_ON_OPENABLE_WINDOW(Boolean.class),
	@AttributesReference(holdingClasses = AlimentationReglableOpening.class, defaultValuePresent = false)
	L0_KNOWN(Boolean.class),

	/**
	 * Ug_OPERATIONAL and Utp_OPERATIONAL use mixed case, so their tags and description keys keep
	 * it too, for example "attr_Ug_OPERATIONAL". Both set enabledWhenParoiInGroup and
	 * dynamicLabel, over holder lists that overlap in Window and Glass.
	 */
	@AttributesReference(holdingClasses = {Glass.class, Window.class, CurtainWall.class, Door.class}, enabledWhenParoiInGroup = true, dynamicLabel = true)
	Ug_OPERATIONAL,

	@AttributesReference(holdingClasses = {Window.class, Glass.class, Lanterneau.class}, enabledWhenParoiInGroup = true, dynamicLabel = true)
	Utp_OPERATIONAL,

	@AttributesReference(holdingClasses = {AlimentationReglableOpening.class, EvacuationReglableOpening.class}, defaultValuePresent = false)
	DEBIT_10PA_KNOWN(Boolean.class),
	/**
	 * Four RTO options for RTO_TYPE, which spells out defaultValuePresent = false.
	 */
	NORMAL_RTO,
	ACOUSTIC_RTO,
	INCLINED_RTO,
	ROOF_FLAT_WINDOW_RTO,
	@AttributesReference(holdingClasses = AlimentationReglableOpening.class, defaultValuePresent = false)
	RTO_TYPE(new IElementAttributes[]{
		NORMAL_RTO,
		ACOUSTIC_RTO,
		INCLINED_RTO,
		ROOF_FLAT_WINDOW_RTO}, ElementAttributesExtend.class),
	@AttributesReference(holdingClasses = EvacuationReglableOpening.class)
	RAO_SURFACE_GROSS,

	/**
	 * These four usage flags for MixedProductionSystem set defaultValuePresent = true but give no
	 * defaultBooleanValue. The default that the annotation type itself declares for that element
	 * therefore applies.
	 */
	@AttributesReference(holdingClasses = MixedProductionSystem.class, defaultValuePresent = true)
	MIXED_PRODUCTION_SYSTEM_USED_FOR_HEATING(Boolean.class),
	@AttributesReference(holdingClasses = MixedProductionSystem.class, defaultValuePresent = true)
	MIXED_PRODUCTION_SYSTEM_USED_FOR_ECS(Boolean.class),
	@AttributesReference(holdingClasses = MixedProductionSystem.class, defaultValuePresent = true)
	MIXED_PRODUCTION_SYSTEM_USED_FOR_HUMIDIFICATION(Boolean.class),
	@AttributesReference(holdingClasses = MixedProductionSystem.class, defaultValuePresent = true)
	MIXED_PRODUCTION_SYSTEM_USED_FOR_COOLING(Boolean.class),
	/**
	 * Two SpaceLighting keys that, unlike the four keys above, state an explicit false default.
	 */
	@AttributesReference(holdingClasses = SpaceLighting.class, defaultValuePresent = true, defaultBooleanValue = false)
	OPTICAL_PARAMETERS_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = SpaceLighting.class, defaultValuePresent = true, defaultBooleanValue = false)
	LIGHT_PFITTING_ALL(Boolean.class),
	/**
	 * Seven light types for LIGHT_TYPE. The options are spelled LIGTH_, unlike LIGHT_TYPE itself,
	 * and name lookups must use each spelling as declared.
	 */
	LIGTH_TYPE_UNKNOWN,
	LIGTH_TYPE_NO_LIGHT,
	LIGTH_TYPE_BULB_HALOGEN,
	LIGTH_TYPE_CFL_PL,
	LIGTH_TYPE_TL,
	LIGTH_TYPE_LED,
	LIGTH_TYPE_HIGH_PRESSURE,

	@AttributesReference(holdingClasses = Light.class, defaultValuePresent = false)
	LIGHT_TYPE(new IElementAttributes[]{
		LIGTH_TYPE_UNKNOWN,
		LIGTH_TYPE_NO_LIGHT,
		LIGTH_TYPE_BULB_HALOGEN,
		LIGTH_TYPE_CFL_PL,
		LIGTH_TYPE_TL,
		LIGTH_TYPE_LED,
		LIGTH_TYPE_HIGH_PRESSURE
	}, ElementAttributesExtend.class),


	/**
	 * ParoiType keys run from here to PAROI_OTHER_LAYERS_D, with one ProjectInformation key,
	 * HYBRID_RECOMMENDATION, placed among them.
	 */
	@AttributesReference(
		holdingClasses = {ParoiType.class}, dynamicLabel = true
	)
	PAROI_NEW_OR_RENEWED(Boolean.class),
	@AttributesReference(
		holdingClasses = {ParoiType.class}, dynamicLabel = true
	)
	PAROI_POST_ISOLATED(Boolean.class),


	/**
	 * Three insulation positions, offered by PAROI_INSULATION_POSITION in declaration order.
	 */
	PAROI_INSULATION_POSITION_EXTERIOR,
	PAROI_INSULATION_POSITION_CAVITY,
	PAROI_INSULATION_POSITION_INTERIOR,
	@AttributesReference(
		holdingClasses = {ParoiType.class}
	)
	PAROI_INSULATION_POSITION(new IElementAttributes[]{
		PAROI_INSULATION_POSITION_EXTERIOR,
		PAROI_INSULATION_POSITION_CAVITY,
		PAROI_INSULATION_POSITION_INTERIOR
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = {ParoiType.class}, dynamicLabel = true
	)
	PAROI_COMPOSITION_FULLY_KNOWN(Boolean.class),

	/**
	 * Six construction period bands for PAROI_CONSTRUCTION_YEAR. The UNKNOWN option is at index 0,
	 * and the bands follow in ascending order of period.
	 */
	PAROI_CONSTRUCTION_YEAR_UNKNOWN,
	PAROI_CONSTRUCTION_YEAR_BEFORE_OR_EQUAL_1970,
	PAROI_CONSTRUCTION_YEAR_1971_1985,
	PAROI_CONSTRUCTION_YEAR_1986_1992,
	PAROI_CONSTRUCTION_YEAR_1993_2005,
	PAROI_CONSTRUCTION_YEAR_EQUAL_OR_AFTER_2006,

	/**
	 * Besides ParoiType, FunctionalZone also holds this choice; it is the only key in this block
	 * with a second holder.
	 */
	@AttributesReference(
		holdingClasses = {ParoiType.class, FunctionalZone.class}, dynamicLabel = true
	)
	PAROI_CONSTRUCTION_YEAR(new IElementAttributes[]{
		PAROI_CONSTRUCTION_YEAR_UNKNOWN,
		PAROI_CONSTRUCTION_YEAR_BEFORE_OR_EQUAL_1970,
		PAROI_CONSTRUCTION_YEAR_1971_1985,
		PAROI_CONSTRUCTION_YEAR_1986_1992,
		PAROI_CONSTRUCTION_YEAR_1993_2005,
		PAROI_CONSTRUCTION_YEAR_EQUAL_OR_AFTER_2006
	}, ElementAttributesExtend.class),

	/**
	 * Reuses the shared UNKNOWN, YES and NO constants in that order, so index 0 is UNKNOWN here,
	 * whereas RECEPTION_DONE starts at YES.
	 */
	@AttributesReference(
		holdingClasses = {ParoiType.class}, dynamicLabel = true
	)
	PAROI_HAS_INSULATION_LAYERS(new IElementAttributes[]{
		UNKNOWN,
		YES,
		NO
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = {ParoiType.class}
	)
	PAROI_IS_HEATING_FLOOR(Boolean.class),

	@AttributesReference(
		holdingClasses = {ParoiType.class}
	)
	INSULATION_MATERIAL_KNOWN(Boolean.class),

	@AttributesReference(
		holdingClasses = {ParoiType.class}
	)
	INSULATION_D_KNOWN(Boolean.class),

	/**
	 * A Double key that follows its Boolean INSULATION_D_KNOWN, the same pairing that
	 * PAROI_OTHER_LAYERS_D_KNOWN and PAROI_OTHER_LAYERS_D use further down.
	 */
	@AttributesReference(
		holdingClasses = {ParoiType.class}
	)
	INSULATION_D,

	@AttributesReference(
		holdingClasses = {ParoiType.class}, dynamicLabel = true
	)
	PAROI_HAS_AIR_LAYERS(new IElementAttributes[]{
		UNKNOWN,
		YES,
		NO
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = {ParoiType.class}
	)
	AIR_LAYERS_D_KNOWN(Boolean.class),

	/**
	 * Four situations for AIR_LAYERS_SITUATION. The unknown case is placed last here, while
	 * PAROI_HAS_AIR_LAYERS puts UNKNOWN first.
	 */
	AIR_LAYERS_SITUATION_STRONGLY_VENTILATED,
	AIR_LAYERS_SITUATION_POORLY_VENTILATED,
	AIR_LAYERS_SITUATION_NOT_VENTILATED,
	AIR_LAYERS_SITUATION_UNKNOWN,
	@AttributesReference(
		holdingClasses = {ParoiType.class}
	)
	AIR_LAYERS_SITUATION(new IElementAttributes[]{
		AIR_LAYERS_SITUATION_STRONGLY_VENTILATED,
		AIR_LAYERS_SITUATION_POORLY_VENTILATED,
		AIR_LAYERS_SITUATION_NOT_VENTILATED,
		AIR_LAYERS_SITUATION_UNKNOWN
	}, ElementAttributesExtend.class),

	/**
	 * YES, PARTIALLY and NO exist here as separate constants rather than the shared YES and NO, so
	 * a choice flag set on one of these leaves the shared YES and NO untouched.
	 */
	PAROI_OTHER_LAYERS_FULLY_KNOWN_YES,
	PAROI_OTHER_LAYERS_FULLY_KNOWN_PARTIALLY,
	PAROI_OTHER_LAYERS_FULLY_KNOWN_NO,
	@AttributesReference(
		holdingClasses = {ParoiType.class}, dynamicLabel = true
	)
	PAROI_OTHER_LAYERS_FULLY_KNOWN(new IElementAttributes[]{
		PAROI_OTHER_LAYERS_FULLY_KNOWN_YES,
		PAROI_OTHER_LAYERS_FULLY_KNOWN_PARTIALLY,
		PAROI_OTHER_LAYERS_FULLY_KNOWN_NO
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = {ParoiType.class}
	)
	PAROI_OTHER_LAYERS_D_KNOWN(Boolean.class),

	@AttributesReference(
		holdingClasses = {ProjectInformation.class}
	)
	HYBRID_RECOMMENDATION(Boolean.class),

	@AttributesReference(
		holdingClasses = {ParoiType.class}
	)
	PAROI_OTHER_LAYERS_D,


	//structures//
	PAROI_MUREN_HOOFDZAKELIJK_IN_NATUURSTEEN,
	PAROI_MUREN_HOOFDZAKELIJK_IN_BETON,
	PAROI_MUREN_HOOFDZAKELIJK_IN_BAKSTEEN,
	PAROI_MUREN_HOOFDZAKELIJK_IN_ISOLERENDE_SNELBOUWSTEEN,
	PAROI_MUREN_HOOFDZAKELIJK_IN_CELLENBETON,
	PAROI_MUREN_HOOFDZAKELIJK_IN_LUCHTDICHT_HOUTSKELET,
	PAROI_STANDAARD_HELLEND_DAK,
	PAROI_HELLEND_DAK_IN_RIET,
	PAROI_STANDAARD_PLAT_DAK,
	PAROI_PLAT_DAK_MET_CELLENBETON_CONSTRUCTIE,
	PAROI_VLOER_MET_HOUTEN_CONSTRUCTIE,
	PAROI_VLOER_MET_STEENACHTIGE_CONSTRUCTIE,
	PAROI_VLOER_MET_CELLENBETON_CONSTRUCTIE,
	PAROI_STANDAARD_PLAFOND,
	PAROI_PLAFOND_MET_CELLENBETON_CONSTRUCTIE,
	/**
	 * Lists all fifteen constants declared just above, in declaration order, with
	 * PAROI_MUREN_HOOFDZAKELIJK_IN_NATUURSTEEN at index 0 and
	 * PAROI_PLAFOND_MET_CELLENBETON_CONSTRUCTIE at index 14.
	 */
	@AttributesReference(
		holdingClasses = {ParoiType.class}
	)
	PAROI_CONSTRUCTION_TYPE(new IElementAttributes[]{
		PAROI_MUREN_HOOFDZAKELIJK_IN_NATUURSTEEN,
		PAROI_MUREN_HOOFDZAKELIJK_IN_BETON,
		PAROI_MUREN_HOOFDZAKELIJK_IN_BAKSTEEN,
		PAROI_MUREN_HOOFDZAKELIJK_IN_ISOLERENDE_SNELBOUWSTEEN,
		PAROI_MUREN_HOOFDZAKELIJK_IN_CELLENBETON,
		PAROI_MUREN_HOOFDZAKELIJK_IN_LUCHTDICHT_HOUTSKELET,
		PAROI_STANDAARD_HELLEND_DAK,
		PAROI_HELLEND_DAK_IN_RIET,
		PAROI_STANDAARD_PLAT_DAK,
		PAROI_PLAT_DAK_MET_CELLENBETON_CONSTRUCTIE,
		PAROI_VLOER_MET_HOUTEN_CONSTRUCTIE,
		PAROI_VLOER_MET_STEENACHTIGE_CONSTRUCTIE,
		PAROI_VLOER_MET_CELLENBETON_CONSTRUCTIE,
		PAROI_STANDAARD_PLAFOND,
		PAROI_PLAFOND_MET_CELLENBETON_CONSTRUCTIE
	}, ElementAttributesExtend.class),


	// glazen
	@AttributesReference(
		holdingClasses = {Glass.class}
	)
	WINDOW_GLASS_KNOWN(Boolean.class),

	// types
	GLASS_ENKELVOUDIGE_BEGLAZING,
	TRANSPARANTE_KUNSTSTOFPLATEN_2_OF_3_LAGEN,
	GEWONE_DUBBELE_BEGLAZING,
	TRANSPARANTE_KUNSTSTOFPLATEN_4_LAGEN,
	HOOGRENDEMENTSGLAS_VERBOUWJAAR_VOOR_2000,
	HOOGRENDEMENTSGLAS_VERBOUWJAAR_VANAF_2000,
	DRIEDUBBELE_BEGLAZING_ZONDER_COATING,
	DRIEDUBBELE_BEGLAZING_MET_COATING,
	/**
	 * Eight glass types for the Glass class, in declaration order. WINDOW_GLASS_KNOWN above is the
	 * Boolean key that stands beside this choice.
	 */
	@AttributesReference(
		holdingClasses = {Glass.class}
	)
	WINDOW_GLASS_TYPE(new IElementAttributes[]{
		GLASS_ENKELVOUDIGE_BEGLAZING,
		TRANSPARANTE_KUNSTSTOFPLATEN_2_OF_3_LAGEN,
		GEWONE_DUBBELE_BEGLAZING,
		TRANSPARANTE_KUNSTSTOFPLATEN_4_LAGEN,
		HOOGRENDEMENTSGLAS_VERBOUWJAAR_VOOR_2000,
		HOOGRENDEMENTSGLAS_VERBOUWJAAR_VANAF_2000,
		DRIEDUBBELE_BEGLAZING_ZONDER_COATING,
		DRIEDUBBELE_BEGLAZING_MET_COATING
	}, ElementAttributesExtend.class),


	// profielen
	@AttributesReference(
		holdingClasses = {Frame.class}
	)
	WINDOW_PROFILE_KNOWN(Boolean.class),

	// types
	METAAL_NIET_THERMISCH_ONDERBROKEN,
	METAAL_THERMISCH_ONDERBROKEN,
	ALUMINIUM_THERMISCH_ONDERBROKEN_VERBOUWJAAR_VANAF_2000,
	ALUMINIUM_THERMISCH_ONDERBROKEN_VERBOUWJAAR_VANAF_2015,
	KUNSTSTOF_1_KAMER_OF_GEEN_INFORMATIE,
	KUNSTSTOF_2_OF_MEER_KAMERS,
	KUNSTSTOF_2_OF_MEER_KAMERS_VERBOUWJAAR_VANAF_2000,
	HOUT,
	HOUT_DIKTE_VANAF_100MM,
	HOUT_DIKTE_VANAF_150MM,
	GEEN_PROFIEL,
	/**
	 * Eleven profile options held by Frame, with GEEN_PROFIEL last at index 10.
	 * THICKNESS_FRAME_WOOD near the end of the enum is another Frame key.
	 */
	@AttributesReference(
		holdingClasses = {Frame.class}
	)
	WINDOW_PROFILE_TYPE(new IElementAttributes[]{
		METAAL_NIET_THERMISCH_ONDERBROKEN,
		METAAL_THERMISCH_ONDERBROKEN,
		ALUMINIUM_THERMISCH_ONDERBROKEN_VERBOUWJAAR_VANAF_2000,
		ALUMINIUM_THERMISCH_ONDERBROKEN_VERBOUWJAAR_VANAF_2015,
		KUNSTSTOF_1_KAMER_OF_GEEN_INFORMATIE,
		KUNSTSTOF_2_OF_MEER_KAMERS,
		KUNSTSTOF_2_OF_MEER_KAMERS_VERBOUWJAAR_VANAF_2000,
		HOUT,
		HOUT_DIKTE_VANAF_100MM,
		HOUT_DIKTE_VANAF_150MM,
		GEEN_PROFIEL
	}, ElementAttributesExtend.class),

	/**
	 * OpaquePanel keys: a Boolean, the PANEL_ISOLATED choice built from the shared UNKNOWN, YES
	 * and NO, and then Boolean and Double pairs for the insulation data.
	 */
	@AttributesReference(
		holdingClasses = {OpaquePanel.class}
	)
	PANEL_COMPOSITION_KNOWN(Boolean.class),

	// isolatie
	@AttributesReference(
		holdingClasses = {OpaquePanel.class}
	)
	PANEL_ISOLATED(new IElementAttributes[]{
		UNKNOWN,
		YES,
		NO
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = {OpaquePanel.class}
	)
	PANEL_INSULATION_MATERIAL_KNOWN(Boolean.class),

	@AttributesReference(
		holdingClasses = {OpaquePanel.class}
	)
	PANEL_LAMBDA_ISOLATION,

	@AttributesReference(
		holdingClasses = {OpaquePanel.class}
	)
	PANEL_INSULATION_D_KNOWN(Boolean.class),

	@AttributesReference(
		holdingClasses = {OpaquePanel.class}
	)
	PANEL_INSULATION_D,

	/**
	 * The only key in this FunctionalZone document group with a default, defaultDoubleValue = 0.0.
	 * The four percentage keys after it state none.
	 */
	@AttributesReference(
		holdingClasses = {FunctionalZone.class}, defaultDoubleValue = 0.0, percentage = true
	)
	FZ_DOCUMENT_AT_RENOV_DIVIDE_AT_CALCULATED,


	@AttributesReference(
		holdingClasses = {FunctionalZone.class}, percentage = true
	)
	FZ_DOCUMENT_AT_RENOV,
	@AttributesReference(
		holdingClasses = {FunctionalZone.class}, percentage = true
	)
	FZ_DOCUMENT_AT_RECONST,
	@AttributesReference(
		holdingClasses = {FunctionalZone.class}, percentage = true
	)
	FZ_DOCUMENT_RATIO_AT_RENOVATED_PLUS_REBUILT_OVER_AT_TOTAL,
	@AttributesReference(
		holdingClasses = {FunctionalZone.class}, percentage = true
	)
	FZ_DOCUMENT_AT_REBUILT_OVER_AT_TOTAL,

	@AttributesReference(
		holdingClasses = {MixedProductionSystem.class, HeatProductionSystem.class},
		dynamicLabel = true
	)
	DEFAULT_EXTERNAL_HEATING_FP,

	/**
	 * Date-typed through the one-argument constructor, so getJavaType returns java.util.Date;
	 * java.util.Date is imported for keys like this one.
	 */
	@AttributesReference(
		holdingClasses = DocumentElements.class
	)
	DOC_ELEM_RBC_DEC_PEB_DATE_FOR_VALIDATION(Date.class),

	/**
	 * In the DocumentElements Boolean keys that state a default, both values occur.
	 * IS_DATA_SAME_AS_DI and ARCHITECT_PRESENT_BOOLEAN default to true, and HAS_EXCEPTIONS and
	 * ALTERNATIVE_CALCULATION default to false.
	 */
	@AttributesReference(holdingClasses = DocumentElements.class, defaultValuePresent = true, defaultBooleanValue = true)
	IS_DATA_SAME_AS_DI(Boolean.class),

	@AttributesReference(holdingClasses = DocumentElements.class)
	FS_DEVELOPED_WITH_DGO4(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	STUDIED_COMBINED_TECHNICS_PRESENT(Boolean.class),

	@AttributesReference(holdingClasses = DocumentElements.class)
	TEN_CAR_PLACES_IN_BUILDING(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	TEN_CAR_PLACES_NEAR_BUILDING(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	AT_LEAST_FIVE_CARE_PLACES_POWER_LINK(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	RENOVATION_IS_ABOUT_PARKING_OR_ELECTRICITY(Boolean.class),


	@AttributesReference(holdingClasses = DocumentElements.class)
	EACH_CARE_PLACES_POWER_LINK(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	ELECTROMOBILITY_ALREADY_DONE(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	LINK_BY_MICRO_NETWORK_ISOLETED(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	LITTLE_MEDIUM_COMPANIES_IN_BUILDING(Boolean.class),


	@AttributesReference(holdingClasses = DocumentElements.class)
	AT_LEAST_ONE_CHARGING_POINT(Boolean.class),

	@AttributesReference(holdingClasses = DocumentElements.class, defaultValuePresent = true, defaultBooleanValue = false)
	HAS_EXCEPTIONS(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class, defaultValuePresent = true, defaultBooleanValue = false)
	ALTERNATIVE_CALCULATION(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class, defaultValuePresent = true, defaultBooleanValue = true)
	ARCHITECT_PRESENT_BOOLEAN(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class, multiLine = true)
	ALTERNATIVE_CALCULATION_DESCRIPTION(String.class),
	@AttributesReference(holdingClasses = DocumentElements.class, multiLine = true)
	DEROGATION_EXIGENCE_RE_DESCRIPTION(String.class),
	@AttributesReference(holdingClasses = DocumentElements.class, multiLine = true)
	FEASABILITY_TECHNICAL_DESCRIPTION(String.class),
	@AttributesReference(holdingClasses = DocumentElements.class, defaultValuePresent = true, defaultBooleanValue = false)
	SEVERAL_RESPONSABLES(Boolean.class),
	/**
	 * The one Participant Boolean, a checkbox with a false default. The three Participant String
	 * keys after it state no default.
	 */
	@AttributesReference(holdingClasses = Participant.class, defaultValuePresent = true, defaultBooleanValue = false, checkbox = true)
	MAIN_RESPONSABLES(Boolean.class),

	@AttributesReference(holdingClasses = Participant.class)
	COMPANY_NUMBER_CONVERSION(String.class),

	@AttributesReference(holdingClasses = Participant.class)
	NATIONAL_NUMBER_CONVERSION(String.class),

	@AttributesReference(holdingClasses = Participant.class)
	PARTICIPANT_NUMBER_OF_AGREMENT_CONVERSION(String.class),


	/**
	 * Three options for ARCHITECT_PRESENT. That choice is a separate key from the Boolean
	 * ARCHITECT_PRESENT_BOOLEAN above, and lookupByName resolves each name independently.
	 */
	NO_ARCHITECT,
	ARCHITECT_IS_RESPONSABLE,
	CHOOSE_ARCHITECT,

	@AttributesReference(holdingClasses = DocumentElements.class)
	ARCHITECT_PRESENT(new IElementAttributes[]{
		NO_ARCHITECT,
		ARCHITECT_IS_RESPONSABLE,
		CHOOSE_ARCHITECT
	}, ElementAttributesExtend.class),

	DAYLIGHT_METHOD_DEFAULT,
	DAYLIGHT_METHOD_CONVENTIAL,

	@AttributesReference(holdingClasses = SpaceLighting.class)
	DAYLIGHT_METHOD(new IElementAttributes[]{
		DAYLIGHT_METHOD_DEFAULT,
		DAYLIGHT_METHOD_CONVENTIAL
	}, ElementAttributesExtend.class),

	NO_EF,
	AEF_IS_RESPONSABLE,
	AEF_IS_ARCHITECT,
	CHOOSE_AEF,
	/**
	 * The array starts with NO_EF, so index 0 of optionsAsArray is NO_EF.
	 */
	@AttributesReference(holdingClasses = DocumentElements.class)
	EF_PRESENT(new IElementAttributes[]{
		NO_EF,
		AEF_IS_RESPONSABLE,
		CHOOSE_AEF
	}, ElementAttributesExtend.class),


	/**
	 * Integer-typed, so getJavaType reports Integer rather than the Double that argument-less keys
	 * get.
	 */
	@AttributesReference(holdingClasses = FunctionalZone.class)
	LEVELFLOOR(Integer.class),
	/**
	 * Eight building precision options for CONSTRUCTION_TYPE_BUILDING_PRECISION_RECAST_RW. The
	 * blank lines between them have no effect on the array.
	 */
	BUILDING_PRECISION_RECAST_NEW_RW,

	BUILDING_PRECISION_RECAST_REBUILT_RW,

	BUILDING_PRECISION_RECAST_EXTENSION_MORE_THAN_800_RW,

	BUILDING_PRECISION_RECAST_EXTENSION_DOUBLED_EXISTING_RW,

	BUILDING_PRECISION_RECAST_75_PERCENT_NEW_RW,

	BUILDING_PRECISION_RECAST_SIMPLE_RENOVATION_RW,

	BUILDING_PRECISION_RECAST_ALLOCATION_CHANGE_NO_549_RW,

	BUILDING_PRECISION_RECAST_BIG_RENOVATION_RW,

	@AttributesReference(holdingClasses = Building.class, defaultValuePresent = true)
	CONSTRUCTION_TYPE_BUILDING_PRECISION_RECAST_RW(new IElementAttributes[]{
		BUILDING_PRECISION_RECAST_NEW_RW,
		BUILDING_PRECISION_RECAST_REBUILT_RW,
		BUILDING_PRECISION_RECAST_EXTENSION_MORE_THAN_800_RW,
		BUILDING_PRECISION_RECAST_EXTENSION_DOUBLED_EXISTING_RW,
		BUILDING_PRECISION_RECAST_75_PERCENT_NEW_RW,
		BUILDING_PRECISION_RECAST_SIMPLE_RENOVATION_RW,
		BUILDING_PRECISION_RECAST_ALLOCATION_CHANGE_NO_549_RW,
		BUILDING_PRECISION_RECAST_BIG_RENOVATION_RW
	}, ElementAttributesExtend.class),

	/**
	 * The two derogation keys are the first in the file to set mandatoryAttribute. Both are held
	 * by Building and both default to false.
	 */
	@AttributesReference(holdingClasses = Building.class, defaultBooleanValue = false, defaultValuePresent = true, mandatoryAttribute = true)
	DEROGATION_EXIGENCE_RE(Boolean.class),
	@AttributesReference(holdingClasses = Building.class, defaultBooleanValue = false, defaultValuePresent = true, mandatoryAttribute = true)
	DEROGATION_EXIGENCE_STOP_MAZOUT(Boolean.class),

	/**
	 * 	Puissance éclairage spécifique / specific lighting power
	 * */
	@AttributesReference(holdingClasses = {InstallationsLighting.class})
	SPECIFIC_POWER_LIGHTING,
	@AttributesReference(holdingClasses = {InstallationsLighting.class})
	AUXILIARY_VARIABLE,
	/**
	 * This option carries its own annotation, with dynamicLabel only and no holder, while the
	 * other two options of the same choice carry none.
	 */
	@AttributesReference(dynamicLabel = true)
	INSTALLED_POWER_INTRO_DIRECTE,
	INSTALLED_POWER_DEFAULT_VALUES,
	INSTALLED_POWER_ACTUALLY_CAPACITY,

	/**
	 * 	Puissance éclairage installée / installed lighting power
	 * */
	@AttributesReference(holdingClasses = {InstallationsLighting.class})
	ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015(new IElementAttributes[]{
		INSTALLED_POWER_INTRO_DIRECTE,
		INSTALLED_POWER_DEFAULT_VALUES,
		INSTALLED_POWER_ACTUALLY_CAPACITY
	}, ElementAttributesExtend.class),

	@AttributesReference(holdingClasses = DocumentElements.class, defaultBooleanValue = false, defaultValuePresent = true)
	DOC_ELEM_RBC_FINE_PROOF_NEEDED(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class, defaultBooleanValue = false, defaultValuePresent = true)
	DOC_ELEM_RBC_DIVISION_CHANGE_SINCE_PU(Boolean.class),

	/**
	 * Declared FINAL then LICENCE, but listed in PROJECT_PROGRESS_STAGE as LICENCE then FINAL, so
	 * index 0 of optionsAsArray is PROJECT_PROGRESS_LICENCE_STAGE.
	 */
	PROJECT_PROGRESS_FINAL_STAGE,
	PROJECT_PROGRESS_LICENCE_STAGE,
	@AttributesReference(holdingClasses = Project.class, defaultValuePresent = true)
	PROJECT_PROGRESS_STAGE(new IElementAttributes[]{
		PROJECT_PROGRESS_LICENCE_STAGE,
		PROJECT_PROGRESS_FINAL_STAGE
	}, ElementAttributesExtend.class),

	@AttributesReference(holdingClasses = EnergeticSector.class, minEq = 0.0d, maxEq = 1.0d, percentage = true, defaultIntValue = 0)
	OPEN_WINDOWS_AREA_PERCENTAGE,

	@AttributesReference(holdingClasses = EnergeticSector.class, defaultDoubleValue = 0.0d)
	TOTAL_WINDOWS_AREA,


	/**
	 * Cm keys for two thermal capacity classes: FUNCTIONALZONE_Cm for
	 * FunctionalZoneThermalCapacity and ENERGETIC_SECTOR_Cm for ThermalCapacity. The lower-case m
	 * is part of both names.
	 */
	@AttributesReference(holdingClasses = {FunctionalZoneThermalCapacity.class})
	FUNCTIONALZONE_Cm,

	@AttributesReference(holdingClasses = {ThermalCapacity.class})
	ENERGETIC_SECTOR_Cm,

	/**
	 * Local stove keys for HeatProductionSystem. LOCAL_ETA_S is the only Double among them and
	 * sits beside the Boolean LOCAL_ETA_S_KNOWN.
	 */
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	LOCAL_STOVE(Boolean.class),
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	LOCAL_ETA_S_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	LOCAL_ETA_S,
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	WITH_OPEN_FRONT(Boolean.class),
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	WITH_OPEN_FOYER(Boolean.class),
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	CONDENSATION_STOVE(Boolean.class),
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	EFFICIENCY_INTEGRED_RESITANCE(Boolean.class),
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class)
	DESCRIPTION_FUEL_SOLID(String.class),

	@AttributesReference(holdingClasses = FunctionalZone.class)
	CERTIFICATE_GENERATED_NUMBER(String.class),

	@AttributesReference(holdingClasses = EvacuationReglableOpening.class)
	PIPE_DEBIT,

	@AttributesReference(holdingClasses = FunctionalZone.class)
	ENERGY_SHIELD(Boolean.class),

	@AttributesReference(holdingClasses = FunctionalZone.class)
	AUTO_REGULATION(Boolean.class),

	/**
	 * Ten studied technics. FEASIBILITY_STUDY_TEC_TYPE_RW lists all ten but moves HEAT_NETWORK and
	 * HIGH_EFFICIENCY_COGEN to the end, so index 3 holds
	 * FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_WATER rather than
	 * FEASIBILITY_STUDY_TEC_TYPE_HEAT_NETWORK.
	 */
	FEASIBILITY_STUDY_TEC_TYPE_COMBINED,
	FEASIBILITY_STUDY_TEC_TYPE_SOLAR_PV,
	FEASIBILITY_STUDY_TEC_TYPE_SOLAR_THERMAL,
	FEASIBILITY_STUDY_TEC_TYPE_HEAT_NETWORK,
	FEASIBILITY_STUDY_TEC_TYPE_HIGH_EFFICIENCY_COGEN,
	FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_WATER,
	FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_GROUND_WATER,
	FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_AIR,
	FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_BOILER,
	FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_STOVE,
	@AttributesReference(holdingClasses = StudiedTechnic.class, defaultValuePresent = true)
	FEASIBILITY_STUDY_TEC_TYPE_RW(new IElementAttributes[]{
		FEASIBILITY_STUDY_TEC_TYPE_COMBINED,
		FEASIBILITY_STUDY_TEC_TYPE_SOLAR_PV,
		FEASIBILITY_STUDY_TEC_TYPE_SOLAR_THERMAL,
		FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_WATER,
		FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_GROUND_WATER,
		FEASIBILITY_STUDY_TEC_TYPE_HEAT_PUMP_AIR_AIR,
		FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_BOILER,
		FEASIBILITY_STUDY_TEC_TYPE_BIOMASS_STOVE,
		FEASIBILITY_STUDY_TEC_TYPE_HEAT_NETWORK,
		FEASIBILITY_STUDY_TEC_TYPE_HIGH_EFFICIENCY_COGEN
	}, ElementAttributesExtend.class),

	/**
	 * The only key held by StudiedCombinedTechnic. The rest of this block belongs to
	 * StudiedTechnic, including three checkboxes that default to false.
	 */
	@AttributesReference(holdingClasses = StudiedCombinedTechnic.class)
	FEASIBILITY_STUDY_TEC_COMBINED_NAME(String.class),
	@AttributesReference(holdingClasses = StudiedTechnic.class, defaultValuePresent = true, defaultBooleanValue = false, checkbox = true)
	FEASIBILITY_STUDY_TEC_IS_STUDIED(Boolean.class),
	@AttributesReference(holdingClasses = StudiedTechnic.class, defaultValuePresent = true, defaultBooleanValue = false, checkbox = true)
	FEASIBILITY_STUDY_TEC_IS_INTEGRABLE(Boolean.class),
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	FEASIBILITY_STUDY_TEC_ECO_ANNUEL_CO2,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	FEASIBILITY_STUDY_TEC_ECO_ANNUEL_ENERGIE_PRIMAIRE,
	/**
	 * The simple return time is typed String, not Double like the two annual saving keys just
	 * above it.
	 */
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	FEASIBILITY_STUDY_TEC_TEMPS_RETOUR_SIMPLE(String.class),
	@AttributesReference(holdingClasses = StudiedTechnic.class, defaultValuePresent = true, defaultBooleanValue = false, checkbox = true)
	FEASIBILITY_STUDY_TEC_IS_KEPT(Boolean.class),
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	FEASIBILITY_STUDY_TEC_JUSTIFICATION(String.class),

	/**
	 * Three surface encoding options. The trailing comma in the array of SURFACE_ENCODING_METHOD
	 * adds no entry.
	 */
	SURFACE_ENCODING_TOTAL,
	SURFACE_ENCODING_NON_SUJET_A_TRAVAUX,
	SURFACE_ENCODING_PAR_LES_PAROIS,
	@AttributesReference(holdingClasses = {Building.class, FunctionalZone.class})
	SURFACE_ENCODING_METHOD(new IElementAttributes[]{
		SURFACE_ENCODING_TOTAL,
		SURFACE_ENCODING_NON_SUJET_A_TRAVAUX,
		SURFACE_ENCODING_PAR_LES_PAROIS,
	}, ElementAttributesExtend.class),
	/**
	 * Building and FunctionalZone counterparts, each with min = 0.0.
	 */
	@AttributesReference(holdingClasses = Building.class, min = 0.0d)
	BUILDING_DOCUMENT_AT_SANS_TRAVAUX,
	@AttributesReference(holdingClasses = FunctionalZone.class, min = 0.0d)
	FZ_DOCUMENT_AT_SANS_TRAVAUX,

	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	LOAD_PROFILE_KNOWN(Boolean.class),
	/**
	 * Nine load profiles for LOAD_PROFILE, from PROFILE_SMALLER_XXXS at index 0 to PROFILE_XXL at
	 * index 8.
	 */
	PROFILE_SMALLER_XXXS,
	PROFILE_XXXS,
	PROFILE_XXS,
	PROFILE_XS,
	PROFILE_S,
	PROFILE_M,
	PROFILE_L,
	PROFILE_XL,
	PROFILE_XXL,
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	LOAD_PROFILE(new IElementAttributes[]{
		PROFILE_SMALLER_XXXS,
		PROFILE_XXXS,
		PROFILE_XXS,
		PROFILE_XS,
		PROFILE_S,
		PROFILE_M,
		PROFILE_L,
		PROFILE_XL,
		PROFILE_XXL
	}, ElementAttributesExtend.class),


	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class,
		MixedProductionSystem.class
	})
	ON_MARKET_ON_SEPTEMBER_2015(Boolean.class),

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	ON_MARKET_ON_JANUARY_2013(Boolean.class),

	/**
	 * The three ON_MARKET range options are built with Date.class. Unlike most option constants,
	 * their getJavaType therefore returns Date, while ON_MARKET_ON_RANGE itself is typed as the
	 * enum.
	 */
	ON_MARKET_BEFORE_01_01_2013(Date.class),
	ON_MARKET_BETWEEN_01_01_2013_AND_26_09_2015(Date.class),
	ON_MARKET_AFTER_26_09_2015(Date.class),

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	ON_MARKET_ON_RANGE(new IElementAttributes[]{
		ON_MARKET_BEFORE_01_01_2013,
		ON_MARKET_BETWEEN_01_01_2013_AND_26_09_2015,
		ON_MARKET_AFTER_26_09_2015
	}, ElementAttributesExtend.class),

	/**
	 * Five options for ON_MARKET_ON_RANGE_PAC_AIR_AIR. The trailing comma in that key's holder
	 * class list is legal and adds no class.
	 */
	ON_MARKET_BEFORE_PAC_AIR_AIR_01_01_2013,
	ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017,
	ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2013,
	ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2014_AND_31_12_2017,
	ON_MARKET_AFTER_PAC_AIR_AIR_01_01_2018,

	@AttributesReference(holdingClasses = {
		MixedProductionSystem.class,
		ET_HeatProductionSystem.class,
	})
	ON_MARKET_ON_RANGE_PAC_AIR_AIR(new IElementAttributes[]{
		ON_MARKET_BEFORE_PAC_AIR_AIR_01_01_2013,
		ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2017,
		ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2013_AND_31_12_2013,
		ON_MARKET_BETWEEN_PAC_AIR_AIR_01_01_2014_AND_31_12_2017,
		ON_MARKET_AFTER_PAC_AIR_AIR_01_01_2018
	}, ElementAttributesExtend.class),

	STOVE_TYPE_LOCAL,
	STOVE_TYPE_CENTRAL,
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class,
		MixedProductionSystem.class
	})
	STOVE_TYPE(new IElementAttributes[]{
		STOVE_TYPE_LOCAL,
		STOVE_TYPE_CENTRAL
	}, ElementAttributesExtend.class),

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class,
		MixedProductionSystem.class
	})
	FUEL_MAINLY_BIOMASS(Boolean.class),

	/**
	 * Is allowed to  multiple Installation
	 */
	@AttributesReference(holdingClasses = {MixedProductionSystem.class}, defaultValuePresent = true, defaultBooleanValue = false, checkbox = true)
	ALLOWED_CONNETION_TO_MULTIPLE_ES(Boolean.class),

	/**
	 * Six independent Boolean power thresholds, declared in the order 10, 30, 400, 12, 50 and 500
	 * kW. No code here derives one flag from another, and POWER_BIGGER_THAN_500KW is the only one
	 * that leaves out ET_HeatProductionSystem.
	 */
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	POWER_BIGGER_THAN_10KW(Boolean.class),

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	POWER_BIGGER_THAN_30KW(Boolean.class),

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	POWER_BIGGER_THAN_400KW(Boolean.class),

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	POWER_BIGGER_THAN_12KW(Boolean.class),

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	POWER_BIGGER_THAN_50KW(Boolean.class),

	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	POWER_BIGGER_THAN_500KW(Boolean.class),

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	ACTIVE_COOLING(Boolean.class),

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	HEAT_PUMP_WITH_DOUBLE_CONDUIT(Boolean.class),

	/**
	 * SCOP
	 */
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	SCOP_ON_35C,

	/**
	 * SCOP_ON_35C, SCOP_ON_55C and SCOP_ON are default Double keys held by both heat production
	 * classes. SCOP further down is a separate key with the same holders.
	 */
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	SCOP_ON_55C,

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	SCOP_ON,

	/**
	 * SGUE
	 */
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	SGUE_HEAT_35C,
	/**
	 * SGUE_HEAT_55C matches SGUE_HEAT_35C in type and holders. Neither of them, nor COP_NOM, is
	 * marked percentage.
	 */
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	SGUE_HEAT_55C,
	/**
	 * COP
	 */
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	COP_NOM,
	/**
	 * Eta s
	 */
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	}, percentage = true)
	ETA_S_35C,
	/**
	 * ETA_S_35C and ETA_S_55C add percentage, which the SCOP, SGUE and COP keys above do not set.
	 */
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	}, percentage = true)
	ETA_S_55C,


	/**
	 * Temperature Range PAC
	 */

	TEMPERATURE_RANGE_LOW,
	TEMPERATURE_RANGE_MEDIUM,
	TEMPERATURE_RANGE_LOW_AND_MEDIUM,
	TEMPERATURE_RANGE_UNKNOW,
	/**
	 * Held by both heat production classes. Its array order puts TEMPERATURE_RANGE_LOW at index 0
	 * and TEMPERATURE_RANGE_UNKNOW at index 2.
	 */
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	TEMPERATURE_RANGE(new IElementAttributes[]{
		TEMPERATURE_RANGE_LOW,
		TEMPERATURE_RANGE_MEDIUM,
		TEMPERATURE_RANGE_UNKNOW
	}, ElementAttributesExtend.class),

	/**
	 * Source chaud des PAC eau
	 */

	SOURCE_CHALEUR_TEST_WATER,
	/**
	 * Three source options for SOURCE_CHALEUR_TEST. The UNKNOW spelling is part of the name and of
	 * its tag.
	 */
	SOURCE_CHALEUR_TEST_SAUMURE,
	SOURCE_CHALEUR_TEST_UNKNOW,
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	SOURCE_CHALEUR_TEST(new IElementAttributes[]{
		SOURCE_CHALEUR_TEST_WATER,
		SOURCE_CHALEUR_TEST_SAUMURE,
		SOURCE_CHALEUR_TEST_UNKNOW
	}, ElementAttributesExtend.class),

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class
	})
	B1_TYPE(Boolean.class),
	/**
	 * POWER_TO, POWER_CCH, POWER_OFF and POWER_SB are default Double keys that share the two heat
	 * production holders and carry no bounds.
	 */
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	POWER_TO,
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	POWER_CCH,
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	POWER_OFF,
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	POWER_SB,

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class
	})
	SOLID_FUEL(Boolean.class),

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_InstallationCooling.class
	})
	GENERATOR_VOOR_1_JANUARY_2018(Boolean.class),

	/**
	 * efficacite_Energetique_Saisonniere_Chauffage
	 */
	@AttributesReference(holdingClasses = {HeatProductionSystem.class})
	ENERGY_EFFICIENCY_KNOWN(Boolean.class),

	/**
	 * Marked percentage and held only by HeatProductionSystem, beside its Boolean
	 * ENERGY_EFFICIENCY_KNOWN.
	 */
	@AttributesReference(holdingClasses = {HeatProductionSystem.class}, percentage = true)
	ENERGY_EFFICIENCY,


	/**
	 * classeEnergetique
	 */
	@AttributesReference(holdingClasses = {HeatProductionSystem.class})
	ENERGETIC_CLASS_KNOWN(Boolean.class),

	/**
	 * Four circulator regulation options. REGULATION_TYPE is held by CirculatorPump, a different
	 * holder from the similarly named REGULATION_DEBIT_TYPE.
	 */
	REGULATION_TYPE_ROTOR,
	REGULATION_TYPE_MOTOR_VENTILED,
	REGULATION_TYPE_ON_OFF,
	REGULATION_TYPE_OTHER,
	@AttributesReference(holdingClasses = {CirculatorPump.class})
	REGULATION_TYPE(new IElementAttributes[]{
		REGULATION_TYPE_ROTOR,
		REGULATION_TYPE_MOTOR_VENTILED,
		REGULATION_TYPE_ON_OFF,
		REGULATION_TYPE_OTHER
	}, ElementAttributesExtend.class),

	/**
	 * POWER_KNOW, spelled without a final N, is the only key in this CirculatorPump block also
	 * held by SolarEnergySystem. POWER and EEI are Double keys.
	 */
	@AttributesReference(holdingClasses = {CirculatorPump.class, SolarEnergySystem.class})
	POWER_KNOW(Boolean.class),

	@AttributesReference(holdingClasses = {CirculatorPump.class})
	POWER,

	@AttributesReference(holdingClasses = {CirculatorPump.class})
	EEI_KNOW(Boolean.class),

	@AttributesReference(holdingClasses = {CirculatorPump.class})
	EEI,

	/**
	 * Nine energy classes for ENERGETIC_CLASS, from CLASS_A_3PLUS at index 0 down to CLASS_F at
	 * index 8.
	 */
	CLASS_A_3PLUS,
	CLASS_A_2PLUS,
	CLASS_A_PLUS,
	CLASS_A,
	CLASS_B,
	CLASS_C,
	CLASS_D,
	CLASS_E,
	CLASS_F,
	@AttributesReference(holdingClasses = {HeatProductionSystem.class})
	ENERGETIC_CLASS(new IElementAttributes[]{
		CLASS_A_3PLUS,
		CLASS_A_2PLUS,
		CLASS_A_PLUS,
		CLASS_A,
		CLASS_B,
		CLASS_C,
		CLASS_D,
		CLASS_E,
		CLASS_F
	}, ElementAttributesExtend.class),
	/**
	 * A third option appended to the shared YES and NO. STORAGE_INCLUDED lists YES, NO and
	 * NOT_PRECISE, so the shared constants hold their positions only within each separate array.
	 */
	NOT_PRECISE,
	@AttributesReference(holdingClasses = {HeatProductionSystem.class})
	STORAGE_INCLUDED(new IElementAttributes[]{
		YES,
		NO,
		NOT_PRECISE
	}, ElementAttributesExtend.class),
	/**
	 * A Boolean held by three classes, including CombilusExchangerDistributorContainer.
	 * STATIC_LOSS, the Double beside it, drops that container and keeps two holders. The trailing
	 * comma in the class list is legal.
	 */
	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			InstallationECS.class,
			CombilusExchangerDistributorContainer.class,
		}, dynamicLabel = true
	)
	STATIC_LOSS_KNOWN(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			InstallationECS.class
		}, dynamicLabel = true
	)
	STATIC_LOSS,

	/**
	 * Two ventilation flags with a false default, held by both VentilationSystem and
	 * VentilationSystemProducer.
	 */
	@AttributesReference(
		holdingClasses = {
			VentilationSystem.class,
			VentilationSystemProducer.class
		}, defaultValuePresent = true, defaultBooleanValue = false
	)
	HAS_VENTILATORS(Boolean.class),


	@AttributesReference(
		holdingClasses = {
			VentilationSystem.class,
			VentilationSystemProducer.class
		}, defaultValuePresent = true, defaultBooleanValue = false
	)
	HAS_VENTILATION_RECUPERATION(Boolean.class),

	/**
	 * Calculation options for VENTILATORS_CALCULATION_TYPE, which Ventilator holds in addition to
	 * the two system classes.
	 */
	VENTILATOR_SIMPLIFIED_CALCUL,
	VENTILATOR_DETAILED_INSTALLED,
	VENTILATOR_DETAILED_MEASURED,
	@AttributesReference(
		holdingClasses = {
			VentilationSystem.class,
			VentilationSystemProducer.class,
			Ventilator.class
		}
	)
	VENTILATORS_CALCULATION_TYPE(new IElementAttributes[]{
		VENTILATOR_SIMPLIFIED_CALCUL,
		VENTILATOR_DETAILED_INSTALLED,
		VENTILATOR_DETAILED_MEASURED
	}, ElementAttributesExtend.class),

	/**
	 * A FlowLocation Boolean that sets justificationNeeded. It is one of two Boolean keys in this
	 * enum to do so; the other is IS_MESURE_AND_INVOICE_KNOWN.
	 */
	@AttributesReference(
		holdingClasses = {FlowLocation.class}, justificationNeeded = true
	)
	V_MES_CONNU(Boolean.class),

	@AttributesReference(
		holdingClasses = {Ventilator.class}
	)
	HEAT_OTHERS_VOLUMES(Boolean.class),
	@AttributesReference(
		holdingClasses = {Ventilator.class}
	)
	OTHERS_VOLUMES,

	/**
	 * MODE_ONLY_HEATING and MODE_HEATING_AND_VENTILATION serve the system-level choice. Ventilator
	 * uses its own VENTILATOR_MODE_ constants below, so the choice flags of the two sets are
	 * separate.
	 */
	MODE_ONLY_HEATING,
	MODE_HEATING_AND_VENTILATION,
	@AttributesReference(
		holdingClasses = {
			VentilationSystem.class,
			VentilationSystemProducer.class
		}
	)
	VENTILATION_CHAUFFAGE_MODE(new IElementAttributes[]{
		MODE_ONLY_HEATING,
		MODE_HEATING_AND_VENTILATION
	}, ElementAttributesExtend.class),

	/**
	 * REGULATION_NONE, REGULATION_NON_AUTOMATIC and REGULATION_AUTOMATIC are constants distinct
	 * from the REGULATION_TYPE_ and REGULATION_DEBIT_TYPE_ options despite the shared prefix.
	 */
	REGULATION_NONE,
	REGULATION_NON_AUTOMATIC,
	REGULATION_AUTOMATIC,
	@AttributesReference(
		holdingClasses = {
			VentilationSystem.class,
			VentilationSystemProducer.class
		}
	)
	VENTILATION_CHAUFFAGE_REGULATION_TYPE(new IElementAttributes[]{
		REGULATION_NONE,
		REGULATION_NON_AUTOMATIC,
		REGULATION_AUTOMATIC
	}, ElementAttributesExtend.class),

	/**
	 * Two options for VENTILATOR_TYPES, which sets defaultValuePresent = true.
	 */
	VENTILATOR_LOCAL,
	VENTILATOR_SHARED,
	@AttributesReference(
		holdingClasses = {Ventilator.class}, defaultValuePresent = true
	)
	VENTILATOR_TYPES(new IElementAttributes[]{
		VENTILATOR_LOCAL,
		VENTILATOR_SHARED
	}, ElementAttributesExtend.class),


	VENTILATOR_MODE_VENTILATION,
	VENTILATOR_MODE_ONLY_HEATING,
	VENTILATOR_MODE_HEATING_AND_VENTILATION,
	@AttributesReference(
		holdingClasses = {Ventilator.class}
	)
	VENTILATOR_MODE(new IElementAttributes[]{
		VENTILATOR_MODE_VENTILATION,
		VENTILATOR_MODE_ONLY_HEATING,
		VENTILATOR_MODE_HEATING_AND_VENTILATION
	}, ElementAttributesExtend.class),

	/**
	 * The regulation strategies here and the motor speed options below each end with an AUTRE
	 * catch-all at index 3 of their arrays.
	 */
	REGULATION_PRESSION_VARIABLE,
	REGULATION_PRESSION_CONSTANT,
	REGULATION_ENTRANGLEMENT,
	REGULATION_AUTRE,
	@AttributesReference(
		holdingClasses = {Ventilator.class}
	)
	VENTILATOR_REGULATION_STRATEGY(new IElementAttributes[]{
		REGULATION_PRESSION_VARIABLE,
		REGULATION_PRESSION_CONSTANT,
		REGULATION_ENTRANGLEMENT,
		REGULATION_AUTRE
	}, ElementAttributesExtend.class),

	MOTEUR_COMMUTATION,
	MOTEUR_FREQUENCE,
	MOTEUR_TENSION,
	MOTEUR_AUTRE,
	@AttributesReference(
		holdingClasses = {Ventilator.class}
	)
	VENTILATOR_VITESSE_REGULATION(new IElementAttributes[]{
		MOTEUR_COMMUTATION,
		MOTEUR_FREQUENCE,
		MOTEUR_TENSION,
		MOTEUR_AUTRE
	}, ElementAttributesExtend.class),

	/**
	 * NO_SYSTEM, MANUAL_SYSTEM and AUTO_SYSTEM back both DAYLIGHT_SETTING and
	 * DAYLIGHT_SETTING_ARTIFICIAL: two arrays of the same three constants in the same order.
	 */
	NO_SYSTEM,
	MANUAL_SYSTEM,
	AUTO_SYSTEM,
	@AttributesReference(
		holdingClasses = {SpaceLighting.class}
	)
	DAYLIGHT_SETTING(new IElementAttributes[]{
		NO_SYSTEM,
		MANUAL_SYSTEM,
		AUTO_SYSTEM
	}, ElementAttributesExtend.class),
	@AttributesReference(
		holdingClasses = {SpaceLighting.class}
	)
	DAYLIGHT_SETTING_ARTIFICIAL(new IElementAttributes[]{
		NO_SYSTEM,
		MANUAL_SYSTEM,
		AUTO_SYSTEM
	}, ElementAttributesExtend.class),
	@AttributesReference(
		holdingClasses = {SpaceLighting.class}
	)
	DAYLIGHT_OPENING(Boolean.class),

	@AttributesReference(
		holdingClasses = Ventilator.class
	)
	VENTILATOR_POWER_PER2016_VENTILATION,

	/**
	 * Functional part uses. FP_FUNCTION lists eighteen options in an order that differs from
	 * declaration: SCHOOL, KITCHEN and UNKNOWN are declared after the others yet placed at indexes
	 * 2, 9 and 17.
	 */
	FP_FUNCTION_GUEST,
	FP_FUNCTION_OFFICE,
	FP_FUNCTION_HEALTH_WITH_STAY,
	FP_FUNCTION_HEALTH_NO_STAY,
	FP_FUNCTION_HEALTH_OPERATION,
	FP_FUNCTION_IMPORTANT_OCCUPATION,
	FP_FUNCTION_LOW_OCCUPATION,
	FP_FUNCTION_CAFETERIA,
	FP_FUNCTION_TRADE,
	FP_FUNCTION_SPORT_GYMNASIUM,
	FP_FUNCTION_SPORT_FITNESS,
	FP_FUNCTION_SPORT_SAUNA,
	FP_FUNCTION_TECHNICAL_SPACES,
	FP_FUNCTION_COMMON,
	FP_FUNCTION_OTHER,

	/**
	 * FP_FUNCTION_UNKNOWN carries only dynamicLabel, whereas SCHOOL and KITCHEN below also name
	 * FunctionalPart as holder. The other fifteen options carry no annotation.
	 */
	@AttributesReference(dynamicLabel = true)
	FP_FUNCTION_UNKNOWN,
	@AttributesReference(holdingClasses = {FunctionalPart.class}, dynamicLabel = true)
	FP_FUNCTION_SCHOOL,
	@AttributesReference(holdingClasses = {FunctionalPart.class}, dynamicLabel = true)
	FP_FUNCTION_KITCHEN,

	@AttributesReference(holdingClasses = {FunctionalPart.class}
	)
	FP_FUNCTION(new IElementAttributes[]{
		FP_FUNCTION_GUEST,
		FP_FUNCTION_OFFICE,
		FP_FUNCTION_SCHOOL,
		FP_FUNCTION_HEALTH_WITH_STAY,
		FP_FUNCTION_HEALTH_NO_STAY,
		FP_FUNCTION_HEALTH_OPERATION,
		FP_FUNCTION_IMPORTANT_OCCUPATION,
		FP_FUNCTION_LOW_OCCUPATION,
		FP_FUNCTION_CAFETERIA,
		FP_FUNCTION_KITCHEN,
		FP_FUNCTION_TRADE,
		FP_FUNCTION_SPORT_GYMNASIUM,
		FP_FUNCTION_SPORT_FITNESS,
		FP_FUNCTION_SPORT_SAUNA,
		FP_FUNCTION_TECHNICAL_SPACES,
		FP_FUNCTION_COMMON,
		FP_FUNCTION_OTHER,
		FP_FUNCTION_UNKNOWN
	}, ElementAttributesExtend.class),
	/**
	 * Surface keys: FP_SURFACE_GROSS and FP_SURFACE_AF for FunctionalPart, and
	 * FUNCTIONAL_ZONE_AREA for FunctionalZone with min = 0.0.
	 */
	@AttributesReference(holdingClasses = {FunctionalPart.class}, dynamicLabel = true)
	FP_SURFACE_GROSS,
	@AttributesReference(holdingClasses = {FunctionalPart.class}, dynamicLabel = true)
	FP_SURFACE_AF,
	@AttributesReference(holdingClasses = FunctionalZone.class, min = 0.0d, dynamicLabel = true)
	FUNCTIONAL_ZONE_AREA,

	@AttributesReference(holdingClasses = OnDemandVentilation.class)
	VALUE_OF_EQUIVALENCE_DECISION(Boolean.class),

	@AttributesReference(holdingClasses = OnDemandVentilation.class)
	VENTILATION_SYSTEM_HAS_A_BYPASS(Boolean.class),

	/**
	 * Five heat exchanger keys shared by HeatExchanger and FlowLocation. The four flow totals pass
	 * Double.class explicitly, which gives the same type as the no-argument constructor.
	 */
	@AttributesReference(holdingClasses = {HeatExchanger.class, FlowLocation.class}, dynamicLabel = true)
	HEAT_EXCHANGER_USED_BY_MULTIPLE_VZ(Boolean.class),
	@AttributesReference(holdingClasses = {HeatExchanger.class, FlowLocation.class}, dynamicLabel = true)
	HEAT_EXCHANGER_TOTAL_IN(Double.class),
	@AttributesReference(holdingClasses = {HeatExchanger.class, FlowLocation.class}, dynamicLabel = true)
	HEAT_EXCHANGER_TOTAL_OUT(Double.class),
	@AttributesReference(holdingClasses = {HeatExchanger.class, FlowLocation.class}, dynamicLabel = true)
	HEAT_EXCHANGER_ADDITIONAL_IN(Double.class),
	@AttributesReference(holdingClasses = {HeatExchanger.class, FlowLocation.class}, dynamicLabel = true)
	HEAT_EXCHANGER_ADDITIONAL_OUT(Double.class),


	// attribut FlowlLocation source d'air qui alimente un segment
	// choix limitatif:
	// groupe double-Flux avec echangeur de chaleur
	// groupe double Flux sans echangeur de chaleur
	// ventilateur d'alimentation
	// ventilateur d'extraction

	@AttributesReference(holdingClasses = {FlowLocation.class}
	)
	TYPE_OF_POINT,
	/**
	 * These four source kinds are the options of TYPE_OF_FLOWLOCATION_DESTINATION. TYPE_OF_POINT
	 * just above is declared without arguments, so it is a plain Double key with no options.
	 */
	GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER,
	GROUPE_DOUBLE_FLUX_WITHOUT_HEATEXCHANGER,
	SUPPLY_VENTILATOR,
	EXTRACT_VENTILATOR,
	@AttributesReference(holdingClasses = {FlowLocation.class}
	)
	TYPE_OF_FLOWLOCATION_DESTINATION(new IElementAttributes[]{
		GROUPE_DOUBLE_FLUX_WITH_HEATEXCHANGER,
		GROUPE_DOUBLE_FLUX_WITHOUT_HEATEXCHANGER,
		SUPPLY_VENTILATOR,
		EXTRACT_VENTILATOR
	}, ElementAttributesExtend.class),

	// attributs echangeur avance
	// bypass:
	// complet (un by-pass pour le débit system entier)
	// incomplet (un by-pass que pour certains composants)
	// aucun
	BYPASS_COMPLET,
	/**
	 * Three bypass options for VENTILATOR_BYPASS, a choice held by HeatExchanger and FlowLocation.
	 */
	BYPASS_INCOMPLET,
	BYPASS_NONE,
	@AttributesReference(holdingClasses = {HeatExchanger.class, FlowLocation.class}
	)
	VENTILATOR_BYPASS(new IElementAttributes[]{
		BYPASS_COMPLET,
		BYPASS_INCOMPLET,
		BYPASS_NONE
	}, ElementAttributesExtend.class),


	@AttributesReference(holdingClasses = Building.class)
	VENTILATION_PRE_DESIGN(Boolean.class),

	/**
	 * Spans five holders, including Segment and EcsDistributor, and sets dynamicLabel.
	 * COMBILUS_PEN_SITUATION below keeps only Segment and CombilusHeatExchanger.
	 */
	@AttributesReference(
		holdingClasses = {
			Segment.class,
			CombilusExchangerDistributorContainer.class,
			CombilusHeatExchanger.class,
			InstallationECS.class,
			EcsDistributor.class,
		}, dynamicLabel = true
	)
	COMBILUS_EP_SITUATION(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			Segment.class,
			CombilusHeatExchanger.class
		}
	)
	COMBILUS_PEN_SITUATION(Boolean.class),

	@Size(region = Region.ALL, max = 64)
	@AttributesReference(holdingClasses = Building.class)
	VENTILATION_PRE_DESIGN_DEVELOPER(String.class),

	@AttributesReference(holdingClasses = Building.class)
	VENTILATION_PRE_DESIGN_DATE(Date.class),

	@Size(region = Region.ALL, max = 24)
	@AttributesReference(holdingClasses = Building.class)
	VENTILATION_PRE_DESIGN_REFERENCE_CODE(String.class),
	@Size(region = Region.ALL, max = 64)
	@AttributesReference(holdingClasses = Building.class)
	VENTILATION_PRE_DESIGN_ORGANIZER(String.class),

	/**
	 * Options of STORAGE_CONFIGURATION, declared two keys ahead of it. Any position above the
	 * choice works, since a constant may name only constants declared before it.
	 */
	STORAGE_COMMON,
	STORAGE_SEPARATE,

	@AttributesReference(
		holdingClasses = {
			VentilationSystem.class
		}
	)
	PRODUCT_ID_VENTILATION_ON_DEMAND(String.class),

	@AttributesReference(
		holdingClasses = {
			VentilationSystem.class
		}
	)
	PRODUCT_MARK_VENTILATION_ON_DEMAND(String.class),

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class
		}
	)
	STORAGE_CONFIGURATION(new IElementAttributes[]{
		STORAGE_COMMON,
		STORAGE_SEPARATE,
	}, ElementAttributesExtend.class),

	/**
	 * Sets defaultBooleanValue = false without defaultValuePresent, which leaves
	 * defaultValuePresent at the annotation type's own default.
	 */
	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class
		}, defaultBooleanValue = false
	)
	IS_CURRENT_TAB_HUMIDIFICATION(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			InstallationECS.class
		}
	)
	REPAS_ZONE_PRESENT(Boolean.class),

	@AttributesReference(
		holdingClasses = {Zone.class})
	ZONE_USAGE_SURFACE,
	@AttributesReference(
		holdingClasses = {Zone.class})
	IS_MEAL_ZONE_DISTRIBUTING_OTHER_FUNCTIONALZONE(Boolean.class),

	/**
	 * Four FunctionalPart Boolean keys, MECA and NATURAL in DAY and NIGHT variants, all with false
	 * defaults.
	 */
	@AttributesReference(holdingClasses = FunctionalPart.class, defaultValuePresent = true, defaultBooleanValue = false)
	VENTILATION_ADD_MECA_DAY(Boolean.class),

	@AttributesReference(holdingClasses = FunctionalPart.class, defaultValuePresent = true, defaultBooleanValue = false)
	VENTILATION_ADD_MECA_NIGHT(Boolean.class),

	@AttributesReference(holdingClasses = FunctionalPart.class, defaultValuePresent = true, defaultBooleanValue = false)
	VENTILATION_ADD_NATURAL_DAY(Boolean.class),

	@AttributesReference(holdingClasses = FunctionalPart.class, defaultValuePresent = true, defaultBooleanValue = false)
	VENTILATION_ADD_NATURAL_NIGHT(Boolean.class),

	/**
	 * The two Zone-held Double keys exist only for the NATURAL_DAY and NATURAL_NIGHT cases. The
	 * MECA flags have no surface key here.
	 */
	@AttributesReference(holdingClasses = {Zone.class})
	WINDOW_OPENING_SURFACE_ADD_NATURAL_DAY,

	@AttributesReference(holdingClasses = {Zone.class})
	WINDOW_OPENING_SURFACE_ADD_NATURAL_NIGHT,

	WINDOW_OPENING_OSCILLO_BATTANT,
	WINDOW_OPENING_BATTANT_BASCULANT_COULISSANT,

	@AttributesReference(holdingClasses = {Paroi.class})
	WINDOW_OPENING_TYPE(new IElementAttributes[]{
		WINDOW_OPENING_OSCILLO_BATTANT,
		WINDOW_OPENING_BATTANT_BASCULANT_COULISSANT}, ElementAttributesExtend.class
	),

	/**
	 * Two options declared on one line for PV_SYSTEM_TYPE, which sets defaultValuePresent = true.
	 */
	PV_SYSTEM_LOCAL, PV_SYSTEM_SHARED,

	@AttributesReference(
		holdingClasses = {PhotovoltaicSystem.class},
		defaultValuePresent = true
	)
	PV_SYSTEM_TYPE(new IElementAttributes[]{PV_SYSTEM_LOCAL, PV_SYSTEM_SHARED}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = {PhotovoltaicSystem.class},
		dynamicLabel = true
	)
	PV_EXTRA_VOLUME,

	@AttributesReference(
		holdingClasses = {PhotovoltaicSystem.class}
	)
	PV_CONNECTED_TO_COMMON_COUNTER(Boolean.class),


	/**
	 * MaterialFraction keys: two Double wood dimensions, a Boolean with defaultValuePresent, and
	 * BOIS_FRACTION.
	 */
	@AttributesReference(
		holdingClasses = {MaterialFraction.class}
	)
	WOOD_BOIS_LARGEUR,

	@AttributesReference(
		holdingClasses = {MaterialFraction.class}
	)
	WOOD_ENTRAXE,

	@AttributesReference(
		holdingClasses = {MaterialFraction.class}, defaultValuePresent = true
	)
	WOOD_ENTRETOISES(Boolean.class),

	/**
	 * The bounds are written as the int literals 0 and 1 for min and max; Java widens them because
	 * these elements take floating values elsewhere, for example min = 0.0d. A fraction such as
	 * 0.12 lies between them.
	 */
	@AttributesReference(
		holdingClasses = {MaterialFraction.class}, percentage = true, min = 0, max = 1, justificationNeeded = true
	)
	BOIS_FRACTION,

	/**
	 * Six PipeNetwork keys. UNINTERRUPTED_ISOLATION_FIXATIONS is the only one whose default value
	 * is stated, as true, and EXCEPTIONS_AMOUNT_INT is Integer-typed.
	 */
	@AttributesReference(
		holdingClasses = {PipeNetwork.class}, defaultValuePresent = true
	)
	ROBINETTERIE_PRESENT(Boolean.class),

	@AttributesReference(
		holdingClasses = {PipeNetwork.class}, defaultValuePresent = true
	)
	SAME_ISOLATION_USED(Boolean.class),

	@AttributesReference(
		holdingClasses = {PipeNetwork.class}, defaultValuePresent = true
	)
	UNINTERRUPTED_ISOLATION_BRANCHES(Boolean.class),

	@AttributesReference(
		holdingClasses = {PipeNetwork.class}
	)
	EXCEPTIONS_AMOUNT_INT(Integer.class),

	@AttributesReference(
		holdingClasses = {PipeNetwork.class},
		defaultValuePresent = true, defaultBooleanValue = true
	)
	UNINTERRUPTED_ISOLATION_FIXATIONS(Boolean.class),

	@AttributesReference(
		holdingClasses = {PipeNetwork.class},
		defaultValuePresent = true
	)
	HAS_AUXILIARY_PUMP_ISOLATION(Boolean.class),

	/**
	 * The first of two HAS_WATERELEMENT_OUTSIDE_PV keys, naming only CombilusDistributor. The one
	 * below names three holders and sets dynamicLabel.
	 */
	@AttributesReference(holdingClasses = {CombilusDistributor.class})
	HAS_WATERELEMENT_OUTSIDE_PV_2025_VL(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			EcsDistributor.class,
			CombilusDistributor.class,
			PipeNetwork.class
		}, dynamicLabel = true
	)
	HAS_WATERELEMENT_OUTSIDE_PV(Boolean.class),

	/**
	 * CombilusDistributor unit keys: an Integer count, a Boolean, and the Double UNITS_AREA.
	 */
	@AttributesReference(holdingClasses = {CombilusDistributor.class})
	UNITS_NUMBER_CONNECTED_FOR_HEATING(Integer.class),

	@AttributesReference(holdingClasses = {CombilusDistributor.class})
	UNITS_AREA_KNOWN(Boolean.class),

	@AttributesReference(holdingClasses = {CombilusDistributor.class})
	UNITS_AREA,

	@AttributesReference(holdingClasses = {CombilusInstallation.class, CombilusDistributor.class})
	IS_COMBILUS_SERVING_PEN_UNIT(Boolean.class),

	@AttributesReference(holdingClasses = {WaterElement.class})
	OUTSIDE_UNIT_VOLUME_KNOW(Boolean.class),


	@AttributesReference(holdingClasses = {WaterElement.class})
	OUTSIDE_UNIT_VOLUME,

	@AttributesReference(holdingClasses = {WaterElement.class})
	OUTSIDE_AF_SINK,

	/**
	 * PANEL_AREA for SolarPanel sets min = 0.0 and dynamicLabel.
	 */
	@AttributesReference(holdingClasses = {SolarPanel.class}, min = 0.0d, dynamicLabel = true)
	PANEL_AREA,

	/**
	 * A default Double key for Tap with defaultValuePresent but no stated value. TAP_LOCATION
	 * below is the choice key for Tap.
	 */
	@AttributesReference(
		holdingClasses = {Tap.class}, defaultValuePresent = true
	)
	TAP_DE_J,

	@AttributesReference(
		holdingClasses = {SpaceLighting.class}
	)
	CONSIDER_LOOSE_LIGHT(Boolean.class),

	/**
	 * Lanterneau keys: a Boolean followed by four Double keys, A_RC, U_RC, A_R and U_R.
	 * AREA_LANTERNEAU near the end of the file is a fifth Double for the same holder, with min =
	 * 0.0.
	 */
	@AttributesReference(
		holdingClasses = {Lanterneau.class}
	)
	AVEC_COSTIERE(Boolean.class),

	@AttributesReference(
		holdingClasses = {Lanterneau.class}
	)
	A_RC,
	@AttributesReference(
		holdingClasses = {Lanterneau.class}
	)
	U_RC,
	@AttributesReference(
		holdingClasses = {Lanterneau.class}
	)
	A_R,
	@AttributesReference(
		holdingClasses = {Lanterneau.class}
	)
	U_R,


	TAP_LOCATION_INSIDE_PROTECTED_VOLUME,
	TAP_LOCATION_ECN,
	TAP_LOCATION_EXTERIOR,
	/**
	 * The first option array in this file built as new ElementAttributesExtend[] rather than new
	 * IElementAttributes[]. Both are passed as Object[], but this array's runtime type accepts
	 * only ElementAttributesExtend elements, so storing any other IElementAttributes into the
	 * array returned by optionsAsArray would throw ArrayStoreException.
	 */
	@AttributesReference(
		holdingClasses = {Tap.class},
		defaultValuePresent = true
	)
	TAP_LOCATION(new ElementAttributesExtend[]{
		TAP_LOCATION_INSIDE_PROTECTED_VOLUME,
		TAP_LOCATION_ECN,
		TAP_LOCATION_EXTERIOR,
	}, ElementAttributesExtend.class),

	/**
	 * Three Paroi Boolean keys. OPENING_VENT and OPENING_SPLIT are declared among them but are the
	 * options of VENT_OR_SPLIT further down.
	 */
	@AttributesReference(
		holdingClasses = {Paroi.class}
	)
	PAROI_ON_SAME_GROUND(Boolean.class),

	OPENING_VENT,
	OPENING_SPLIT,

	@AttributesReference(
		holdingClasses = {Paroi.class}
	)
	EXISTING_WALL_TO_ADJACENT_PLOT(Boolean.class),
	@AttributesReference(
		holdingClasses = {Paroi.class}
	)
	DISTANCE_WALL_PLOT_LESSTHAN_6(Boolean.class),

	/**
	 * Three opening classes hold this choice, with dynamicLabel. The trailing comma in the array
	 * leaves it at two options.
	 */
	@AttributesReference(
		holdingClasses = {AlimentationTransferOpening.class, EvacuationTransferOpening.class, TransferOpening.class},
		dynamicLabel = true
	)
	VENT_OR_SPLIT(new ElementAttributesExtend[] {
		OPENING_VENT,
		OPENING_SPLIT,
	}, ElementAttributesExtend.class),

	// Ventilation report
	VR_YES,
	/**
	 * Options for VENTILATION_REPORT_CHOICE. VR_YES and VR_NO are separate from the shared YES and
	 * NO, so a choice flag set on one pair leaves the other untouched.
	 */
	VR_NO,
	NOT_YET,
	@AttributesReference(
		holdingClasses = { FunctionalZone.class }
	)
	VENTILATION_REPORT_CHOICE(new ElementAttributesExtend[] {
		VR_YES,
		VR_NO,
		NOT_YET
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = { FunctionalZone.class }
	)
	VENTILATION_REPORT_DATE(Date.class),

	@Size(region = Region.ALL, max = 24)
	@AttributesReference(
		holdingClasses = { FunctionalZone.class }
	)
    VENTILATION_REPORT_REFERENCE_CODE(String.class),

	@Size(region = Region.ALL, max = 64)
	@AttributesReference(
		holdingClasses = { FunctionalZone.class }
	)
    VENTILATION_REPORT_ORGANIZER(String.class),


	@AttributesReference(
		holdingClasses = { FunctionalZone.class }, dynamicLabel = true
	)
	FZ_DOCUMENT_ARE_ALL_INSTALLATIONS_TECH_REPLACED(Boolean.class),

	/**
	 * DISTRIBUTOR_TYPE has a single option, so its array has length one. The three
	 * DISTRIBUTOR_INSTALLATION_HEATING_TYPE_ constants after it are not in that array.
	 */
	DISTRIBUTOR_TYPE_INSTALLATION_HEATING,
	@AttributesReference(
		holdingClasses = { Distributor.class },
		defaultValuePresent = true
	)
	DISTRIBUTOR_TYPE(new ElementAttributesExtend[] {
		DISTRIBUTOR_TYPE_INSTALLATION_HEATING
	}, ElementAttributesExtend.class),

	DISTRIBUTOR_INSTALLATION_HEATING_TYPE_RESIDENTIAL,
	DISTRIBUTOR_INSTALLATION_HEATING_TYPE_NON_RESIDENTIAL,
	DISTRIBUTOR_INSTALLATION_HEATING_TYPE_MIXTE,

	/**
	 * Declared GLOBAL then PER_SE, but listed PER_SE then GLOBAL, so index 0 of the
	 * VOLUME_CALCULATION options is VOLUME_CALCULATION_PER_SE.
	 */
	VOLUME_CALCULATION_GLOBAL,
	VOLUME_CALCULATION_PER_SE,
	@AttributesReference(
		holdingClasses = { FunctionalZone.class },
		defaultValuePresent = true
	)
	VOLUME_CALCULATION(new ElementAttributesExtend[] {
		VOLUME_CALCULATION_PER_SE,
		VOLUME_CALCULATION_GLOBAL
	}, ElementAttributesExtend.class),

	/**
	 * Three collector types for COLLECTOR_TYPE, in declaration order.
	 */
	FLAT_PLATE_COLLECTOR,
	VACUUMTUBE_CPC,
	VACUUMTUBE_HEATPIPE,

	@AttributesReference(
		holdingClasses = { SolarPanel.class }
	)
	COLLECTOR_TYPE(new ElementAttributesExtend[] {
		FLAT_PLATE_COLLECTOR,
		VACUUMTUBE_CPC,
		VACUUMTUBE_HEATPIPE
	}, ElementAttributesExtend.class),

	/**
	 * SolarPanel pairs a _KNOWN Boolean with each value: PANEL_RENDEMENT, which is marked
	 * percentage, and PANEL_COEFFICIENT_A1, A2 and IAM, all Double.
	 */
	@AttributesReference(
		holdingClasses = { SolarPanel.class }
	)
	PANEL_RENDEMENT_KNOWN(Boolean.class),

	@AttributesReference(
		holdingClasses = { SolarPanel.class },
		percentage = true
	)
	PANEL_RENDEMENT,

	@AttributesReference(
		holdingClasses = { SolarPanel.class }
	)
	PANEL_COEFFICIENT_A1_KNOWN(Boolean.class),

	@AttributesReference(
		holdingClasses = { SolarPanel.class }
	)
	PANEL_COEFFICIENT_A1,

	@AttributesReference(
		holdingClasses = { SolarPanel.class }
	)
	PANEL_COEFFICIENT_A2_KNOWN(Boolean.class),

	@AttributesReference(
		holdingClasses = { SolarPanel.class }
	)
	PANEL_COEFFICIENT_A2,

	@AttributesReference(
		holdingClasses = { SolarPanel.class }
	)
	PANEL_COEFFICIENT_IAM_KNOWN(Boolean.class),

	@AttributesReference(
		holdingClasses = { SolarPanel.class }
	)
	PANEL_COEFFICIENT_IAM,

	SOLAR_PANEL_STORAGE_MONO,
	SOLAR_PANEL_STORAGE_BIVALENT,

	@AttributesReference(
		holdingClasses = { SolarEnergySystem.class }
	)
	SOLAR_PANEL_STORAGE_TYPE(new ElementAttributesExtend[]{
		SOLAR_PANEL_STORAGE_MONO,
		SOLAR_PANEL_STORAGE_BIVALENT
	}, ElementAttributesExtend.class),

	/**
	 * The only key in this SolarEnergySystem block that states a default, which is false.
	 */
	@AttributesReference(
		holdingClasses = { SolarEnergySystem.class },
		defaultValuePresent = true, defaultBooleanValue = false
	)
	STORAGE_VOLUME_KNOWN(Boolean.class),

	@AttributesReference(
		holdingClasses = { SolarEnergySystem.class }
	)
	STORAGE_VOLUME,

	STORAGE_HEATED_SPACE,
	STORAGE_NOT_HEATED,
	STORAGE_EXTERIOR,
	@AttributesReference(
		holdingClasses = { SolarEnergySystem.class }
	)
	STORAGE_LOCATION(new ElementAttributesExtend[]{
		STORAGE_HEATED_SPACE,
		STORAGE_NOT_HEATED,
		STORAGE_EXTERIOR
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = { SolarEnergySystem.class }
	)
	STORAGE_COEFFICIENT_TRANSFER_KNOWN(Boolean.class),

	@AttributesReference(
		holdingClasses = { SolarEnergySystem.class }
	)
	STORAGE_COEFFICIENT_TRANSFER,

	@AttributesReference(
		holdingClasses = { SolarEnergySystem.class }
	)
	CONNECTED_TO_SWIMMING_POOL(Boolean.class),

	PUMP_TYPE_IMMERGED,
	PUMP_TYPE_NOT_IMMERGED,
	PUMP_TYPE_UNKNOWN,
	@AttributesReference(
		holdingClasses = { SolarEnergySystem.class }
	)
	SOLARSYSTEM_PUMP_TYPE(new ElementAttributesExtend[] {
		PUMP_TYPE_IMMERGED,
		PUMP_TYPE_NOT_IMMERGED,
		PUMP_TYPE_UNKNOWN
	}, ElementAttributesExtend.class),

	/**
	 * Three configurations for STORAGE_EXCHANGER_CONFIGURATION. The deprecated Boolean
	 * STORAGE_SEPARATE_OR_EXTERNAL below stays a separate key for the same holder.
	 */
	BALLON_SEPARATE_OR_EXTERNAL,
	BALLON_INTEGRETED,
	INTERNAL_EXCHANGER,
	@AttributesReference(
		holdingClasses = { HeatProductionSystem.class }
	)
	STORAGE_EXCHANGER_CONFIGURATION(new ElementAttributesExtend[] {
		BALLON_SEPARATE_OR_EXTERNAL,
		BALLON_INTEGRETED,
		INTERNAL_EXCHANGER
	}, ElementAttributesExtend.class),

	@Deprecated
	@AttributesReference(
		holdingClasses = { HeatProductionSystem.class }
	)
    STORAGE_SEPARATE_OR_EXTERNAL(Boolean.class),

	@AttributesReference(
		holdingClasses = { HeatProductionSystem.class }
	)
    SYSTEM_COLLECTIF(Boolean.class),
	@AttributesReference(
		holdingClasses = { HeatProductionSystem.class }
	)
    STORAGE_ABOVE_500L(Boolean.class),

	@AttributesReference(
		holdingClasses = { HeatProductionSystem.class }
	)
    ECODESIGN_INFO(Boolean.class),

	/**
	 * Three power range options. The trailing comma leaves POWER_RANGE with three entries, with
	 * BELOW_70 at index 0.
	 */
	BELOW_70,
	BETWEEN_70_AND_400,
	ABOVE_400,
	@AttributesReference(
		holdingClasses = { HeatProductionSystem.class }
	)
    POWER_RANGE(new ElementAttributesExtend[] {
		BELOW_70,
		BETWEEN_70_AND_400,
		ABOVE_400,
	}, ElementAttributesExtend.class),

	/**
	 * Four storage capacity options, with ABSENT at index 0 of STORAGE_CAPACITY_RANGE.
	 */
	ABSENT,
	BELOW_500,
	BETWEEN_500_AND_2000,
	ABOVE_2000,
	@AttributesReference(
		holdingClasses = { HeatProductionSystem.class }
	)
    STORAGE_CAPACITY_RANGE(new ElementAttributesExtend[] {
		ABSENT,
		BELOW_500,
		BETWEEN_500_AND_2000,
		ABOVE_2000
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = { HeatProductionSystem.class }
	)
    ELECTRICAL_POWER_ABOVE_50(Boolean.class),

	@AttributesReference(
		holdingClasses = { HeatProductionSystem.class }
	)
    ECO_DESIGN_PROPERTIES_KNOWN(Boolean.class),

	@AttributesReference(
		holdingClasses = { HeatProductionSystem.class }
	)
    EFFICIENCY_AT_NOMINAL_THERMICAL_POWER_KNOWN(Boolean.class),

	/**
	 * Passes Double.class explicitly and is marked percentage. It sits beside the Boolean
	 * EFFICIENCY_AT_NOMINAL_THERMICAL_POWER_KNOWN.
	 */
	@AttributesReference(
		holdingClasses = { HeatProductionSystem.class },
		percentage = true
	)
    EFFICIENCY_AT_NOMINAL_THERMICAL_POWER(Double.class),

	/**
	 * Protected volumes for three holder classes, with _SUM keys below for FunctionalZone and
	 * Building. Nothing in this enum computes the sums.
	 */
	@AttributesReference(holdingClasses = {
		FunctionalZone.class,
		VentilationZone.class,
		EnergeticSector.class
	})
	NEW_PROTECTED_VOLUME(Double.class),
	@AttributesReference(holdingClasses = {
		FunctionalZone.class,
		VentilationZone.class,
		EnergeticSector.class
	})
	REBUILT_PROTECTED_VOLUME(Double.class),

	@AttributesReference(holdingClasses = {
		FunctionalZone.class, Building.class
	})
	NEW_PROTECTED_VOLUME_SUM(Double.class),
	@AttributesReference(holdingClasses = {
		FunctionalZone.class, Building.class
	})
	REBUILT_PROTECTED_VOLUME_SUM(Double.class),

	/**
	 * Producer types and subtypes are declared interleaved, each group of subtypes after its type.
	 * THERMAL_PRODUCER_TYPE and THERMAL_PRODUCER_SUBTYPE below gather them into two flat arrays,
	 * and nothing in this enum links a subtype to its type.
	 */
	THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE,
	COMBUSTION_MACHINE_SUBTYPE_WITH_CONDENTATION,
	COMBUSTION_MACHINE_SUBTYPE_WITHOUT_CONDENTATION,
	THERMAL_PRODUCER_TYPE_HEAT_AIR,
	/**
	 * Four constants in this group carry an annotation with dynamicLabel only and no holder: this
	 * one, THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY and the two gas heat pump subtypes.
	 */
	@AttributesReference(dynamicLabel = true)
	THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE,
	COGENERATION_ON_SITE_SUBTYPE_OTHER,
	COGENERATION_ON_SITE_SUBTYPE_COMBUSTION_MACHINE,
	@AttributesReference(dynamicLabel = true)
	THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY,
	THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL,
	THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE,
	ELECTRICAL_MACHINE_SUBTYPE_WITH_REG_ELECTRO,
	ELECTRICAL_MACHINE_SUBTYPE_WITHOUT_REG_ELECTRO,
	ELECTRICAL_MACHINE_SUBTYPE_ACCUMULATION_WITH_CAPTORS,
	ELECTRICAL_MACHINE_SUBTYPE_ACCUMULATION_WITHOUT_CAPTORS,
	ELECTRICAL_MACHINE_SUBTYPE_RESISTANCE,
	ELECTRICAL_MACHINE_SUBTYPE_SLAVE_HEATER,
	THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE,
	HEAT_PUMP_MACHINE_SUBTYPE_ELECTRICAL,
	@AttributesReference(dynamicLabel = true)
	HEAT_PUMP_MACHINE_SUBTYPE_GAZ_MOTOR,
	@AttributesReference(dynamicLabel = true)
	HEAT_PUMP_MACHINE_SUBTYPE_GAZ_ABSORPTION,

	THERMAL_PRODUCER_TYPE_GEOCOOLING_OPEN,
	THERMAL_PRODUCER_TYPE_EXTERNAL_COOL_SUPPLY,
	THERMAL_PRODUCER_TYPE_STOVE,
	THERMAL_PRODUCER_TYPE_OTHER,
	THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION,
	THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION,
	/**
	 * SEPARATOR appears three times among sixteen entries, splitting the list into groups of six,
	 * two, four and one producer types. A search by equality, such as
	 * Arrays.asList(options).indexOf(SEPARATOR), finds index 6, its first occurrence.
	 */
	@AttributesReference(holdingClasses = {MixedProductionSystem.class})
	THERMAL_PRODUCER_TYPE(new ElementAttributesExtend[]{
		THERMAL_PRODUCER_TYPE_COMBUSTION_MACHINE,
		THERMAL_PRODUCER_TYPE_HEAT_PUMP_MACHINE,
		THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE_NON_LOCAL,
		THERMAL_PRODUCER_TYPE_HEAT_AIR,
		THERMAL_PRODUCER_TYPE_COGENERATION_ON_SITE,
		THERMAL_PRODUCER_TYPE_EXTERNAL_HEAT_SUPPLY,
		SEPARATOR,
		THERMAL_PRODUCER_TYPE_STOVE,
		THERMAL_PRODUCER_TYPE_ELECTRICAL_MACHINE,
		SEPARATOR,
		THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_COMPRESSION,
		THERMAL_PRODUCER_TYPE_FRIGORIFIQUE_ABSORPTION,
		THERMAL_PRODUCER_TYPE_GEOCOOLING_OPEN,
		THERMAL_PRODUCER_TYPE_EXTERNAL_COOL_SUPPLY,
		SEPARATOR,
		THERMAL_PRODUCER_TYPE_OTHER
	}, ElementAttributesExtend.class),

	/**
	 * Thirteen subtypes in one array, grouped by machine family. The cogeneration subtypes come
	 * last here, although they are declared before the electrical ones.
	 */
	@AttributesReference(holdingClasses = {MixedProductionSystem.class})
	THERMAL_PRODUCER_SUBTYPE(new ElementAttributesExtend[]{
		COMBUSTION_MACHINE_SUBTYPE_WITH_CONDENTATION,
		COMBUSTION_MACHINE_SUBTYPE_WITHOUT_CONDENTATION,
		ELECTRICAL_MACHINE_SUBTYPE_WITH_REG_ELECTRO,
		ELECTRICAL_MACHINE_SUBTYPE_WITHOUT_REG_ELECTRO,
		ELECTRICAL_MACHINE_SUBTYPE_ACCUMULATION_WITH_CAPTORS,
		ELECTRICAL_MACHINE_SUBTYPE_ACCUMULATION_WITHOUT_CAPTORS,
		ELECTRICAL_MACHINE_SUBTYPE_RESISTANCE,
		ELECTRICAL_MACHINE_SUBTYPE_SLAVE_HEATER,
		HEAT_PUMP_MACHINE_SUBTYPE_ELECTRICAL,
		HEAT_PUMP_MACHINE_SUBTYPE_GAZ_MOTOR,
		HEAT_PUMP_MACHINE_SUBTYPE_GAZ_ABSORPTION,
		COGENERATION_ON_SITE_SUBTYPE_OTHER,
		COGENERATION_ON_SITE_SUBTYPE_COMBUSTION_MACHINE
	}, ElementAttributesExtend.class),

	/**
	 * Three power options for PAC_AIR_AIR_POWER, held by both heat production classes.
	 */
	BELOW_EQUAL_12KW,
	BETWEEN_12KW_AND_1MW,
	ABOVE_EQUAL_1MW,
	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ET_HeatProductionSystem.class
		}
	)
	PAC_AIR_AIR_POWER(new ElementAttributesExtend[]{
		BELOW_EQUAL_12KW,
		BETWEEN_12KW_AND_1MW,
		ABOVE_EQUAL_1MW
	}, ElementAttributesExtend.class),

	/**
	 * HAS_PER_FREE_CHILLING and COOLING_AREA are EnergeticSector keys; COOLING_AREA is also held
	 * by HeatProductionSystem.
	 */
	@AttributesReference(
		holdingClasses = {EnergeticSector.class},
		dynamicLabel = true
	)
	HAS_PER_FREE_CHILLING(Boolean.class),

	@AttributesReference(
		holdingClasses = {HeatProductionSystem.class, EnergeticSector.class}
	)
	COOLING_AREA,

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	TESTDATA_2281_AVAILABLE_FOR_IN_OUT_UNITS(Boolean.class),

	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		ET_HeatProductionSystem.class
	})
	TESTDATA_DETERMINED(Boolean.class),

	/**
	 * VRF keys: two held by the heating and cooling project systems, one Boolean held by
	 * ColdProductionSystem alone, and a fourth back on the project systems.
	 */
	@AttributesReference(holdingClasses = {
		HeatingProjectSystem.class,
		CoolingProjectSystem.class
	})
	VRF_MAX_SEGMENT_LENGTH_KNOWN(Boolean.class),

	@AttributesReference(holdingClasses = {
		HeatingProjectSystem.class,
		CoolingProjectSystem.class
	})
	VRF_MAX_SEGMENT_LENGTH,

	@AttributesReference(holdingClasses = {
		ColdProductionSystem.class
	})
	VRF_SYSTEM_CAN_COOL_AND_HEAT(Boolean.class),

	@AttributesReference(holdingClasses = {
		HeatingProjectSystem.class,
		CoolingProjectSystem.class

	})
	VRF_SYSTEM_CONNECTED_TO_SAME_OUTSIDE_UNIT(Boolean.class),

	/**
	 * Paroi edge keys: a Boolean and an Integer interruption count, followed by edge flags and
	 * values.
	 */
	@AttributesReference(holdingClasses = {Paroi.class})
	INSOLATION_IS_INTERRUPTED(Boolean.class),

	@AttributesReference(holdingClasses = {Paroi.class})
	NUMBER_INTERRUPTION(Integer.class),

	@AttributesReference(holdingClasses = {Paroi.class})
	PSI_E_EDGE_DIRECT(Boolean.class),

	/**
	 * Passes Double.class explicitly and is the only key here with negativeValueAllowed. It pairs
	 * that with max = 0.0 and blockCalculationForMinMax, so -0.15 is within the bound and 0.2 is
	 * above it.
	 */
	@AttributesReference(holdingClasses = {Paroi.class}, negativeValueAllowed = true, max = 0.0d, blockCalculationForMinMax = true)
	PSI_E_EDGE(Double.class),

	@AttributesReference(holdingClasses = {Paroi.class})
	TOTAL_PERIMETER_LENGTH_WITHOUT_PERIPHERAL_ISOLATION(Double.class),

	@AttributesReference(holdingClasses = {Paroi.class})
	EDGE_INSULATION_CONNECTED_TO_INSULATION_LAYER(Boolean.class),

	/**
	 * ParoiType interruption keys: two Boolean flags followed by the Double keys VOLUME_FRACTION
	 * and LAMBDA_INTERRUPTION.
	 */
	@AttributesReference(holdingClasses = {ParoiType.class})
	INSULATION_HAS_PERIODIC_INTERRUPTION(Boolean.class),

	@AttributesReference(holdingClasses = {ParoiType.class})
	VOLUME_FRACTION_AND_LAMBDA_VALUE_KNOWN(Boolean.class),

	@AttributesReference(holdingClasses = {ParoiType.class})
	VOLUME_FRACTION,

	@AttributesReference(holdingClasses = {ParoiType.class})
	LAMBDA_INTERRUPTION,

	/**
	 * Unit-level counter options for COUNTER_HEATING_WATER_PRESENT. They are separate constants
	 * from the options of COUNTER_ECS_PRESENT, although both sets follow the same naming pattern.
	 */
	COUNTER_HEATING_WATER_PRESENT_IN_EVERY_UNIT,
	COUNTER_HEATING_WATER_PRESENT_IN_SOME_UNIT,
	COUNTER_HEATING_WATER_NOT_PRESENT_IN_UNIT,

	@AttributesReference(
		holdingClasses = {
			CombilusProjectSystem.class,
			HeatingProjectSystem.class,
			InstallationHeating.class,
			CombilusInstallation.class
		}
	)
	COUNTER_HEATING_WATER_PRESENT(new IElementAttributes[]{
		COUNTER_HEATING_WATER_PRESENT_IN_EVERY_UNIT,
		COUNTER_HEATING_WATER_PRESENT_IN_SOME_UNIT,
		COUNTER_HEATING_WATER_NOT_PRESENT_IN_UNIT
	}, ElementAttributesExtend.class),

	/**
	 * Both ExigenceElement combo keys below build their arrays from these same three constants, so
	 * the two choices share option objects and therefore choice flags.
	 */
	COUNTER_HEATING_WATER_PRESENT_IN_EVERY_SYSTEM,
	COUNTER_HEATING_WATER_PRESENT_IN_SOME_SYSTEM,
	COUNTER_HEATING_WATER_NOT_PRESENT_IN_ANY_SYSTEM,

	@AttributesReference(holdingClasses = {ExigenceElement.class})
	COUNTER_HEATING_WATER_PRESENT_FOR_THIS_UNIT_COMBO(new IElementAttributes[] {
		COUNTER_HEATING_WATER_PRESENT_IN_EVERY_SYSTEM,
		COUNTER_HEATING_WATER_PRESENT_IN_SOME_SYSTEM,
		COUNTER_HEATING_WATER_NOT_PRESENT_IN_ANY_SYSTEM
	}, ElementAttributesExtend.class),

	@AttributesReference(holdingClasses = {ExigenceElement.class})
	COUNTER_ECS_WATER_PRESENT_FOR_THIS_UNIT_COMBO(new IElementAttributes[] {
		COUNTER_HEATING_WATER_PRESENT_IN_EVERY_SYSTEM,
		COUNTER_HEATING_WATER_PRESENT_IN_SOME_SYSTEM,
		COUNTER_HEATING_WATER_NOT_PRESENT_IN_ANY_SYSTEM
	}, ElementAttributesExtend.class),

	/**
	 * SCOP Encoding
	 */
	SCOP_ON_ENCODING_INTRO_DIRECTE,
	SCOP_ON_ENCODING_SIMPLIFIED,

	SCOP_ON_ENCODING_DETAILED,
	/**
	 * Held by both heat production classes. SCOP_ON_ENCODING_INTRO_DIRECTE is at index 0 and
	 * SCOP_ON_ENCODING_SIMPLIFIED at index 1.
	 */
	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ET_HeatProductionSystem.class
		}
	)
	SCOP_ON_ENCODING(new IElementAttributes[] {
		SCOP_ON_ENCODING_INTRO_DIRECTE,
		SCOP_ON_ENCODING_SIMPLIFIED
	}, ElementAttributesExtend.class),

	/**
	 * SGUE Encoding
	 */
	SGUE_HEAT_ENCODING_INTRO_DIRECTE,
	SGUE_HEAT_ENCODING_SIMPLIFIED,
	SGUE_HEAT_ENCODING_DETAILED,
	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ET_HeatProductionSystem.class
		}
	)
	SGUE_HEAT_ENCODING(new IElementAttributes[] {
		SGUE_HEAT_ENCODING_INTRO_DIRECTE,
		SGUE_HEAT_ENCODING_SIMPLIFIED
	}, ElementAttributesExtend.class),

	/**
	 * A separate Double key beside SCOP_ON_35C, SCOP_ON_55C and SCOP_ON, with the same two
	 * holders.
	 */
	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ET_HeatProductionSystem.class
		}
	)
	SCOP,

	/**
	 * Eight percentage keys in two series of four, one series per suffix, 35C and 55C, each at
	 * MINUS_7, PLUS_2, PLUS_7 and PLUS_12. Each is a default Double held by both heat production
	 * classes.
	 */
	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ET_HeatProductionSystem.class
		}, percentage = true
	)
	PER_D_MINUS_7_35C,

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ET_HeatProductionSystem.class
		}, percentage = true
	)
	PER_D_PLUS_2_35C,

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ET_HeatProductionSystem.class
		}, percentage = true
	)
	PER_D_PLUS_7_35C,

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ET_HeatProductionSystem.class
		}, percentage = true
	)
	PER_D_PLUS_12_35C,

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ET_HeatProductionSystem.class
		}, percentage = true
	)
	PER_D_MINUS_7_55C,

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ET_HeatProductionSystem.class
		}, percentage = true
	)
	PER_D_PLUS_2_55C,

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ET_HeatProductionSystem.class
		}, percentage = true
	)
	PER_D_PLUS_7_55C,

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ET_HeatProductionSystem.class
		}, percentage = true
	)
	PER_D_PLUS_12_55C,

	@AttributesReference(
		holdingClasses = {
			Project.class
		}
	)
	DOCUMENT_GENERATION_PAR_DECLARANT(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ET_HeatProductionSystem.class
		}
	)
	IS_MULTISPLIT_OR_VRF(Boolean.class),

	/**
	 * Reuses PAROI_STATE_DONE, PAROI_STATE_IN_PROGRESS and PAROI_STATE_NOT_START, which is legal
	 * here because they are declared far above.
	 */
	@AttributesReference(
		holdingClasses = {
			FunctionalZone.class
		}
	)
	ALL_UNIT_PAROI_STATE(new IElementAttributes[]{
		PAROI_STATE_DONE,
		PAROI_STATE_IN_PROGRESS,
		PAROI_STATE_NOT_START
	}, ElementAttributesExtend.class),

	/**
	 * VENTILATOR_SUPPLY_EXTRACT and VENTILATOR_EXTERNAL_RECYCLED are two independent two-option
	 * choices on Ventilator.
	 */
	VENTILATOR_SUPPLY,
	VENTILATOR_EXTRACT,
	@AttributesReference(
		holdingClasses = {
			Ventilator.class
		}
	)
	VENTILATOR_SUPPLY_EXTRACT(new IElementAttributes[]{
		VENTILATOR_SUPPLY,
		VENTILATOR_EXTRACT
	}, ElementAttributesExtend.class),

	VENTILATOR_EXTERNAL,
	VENTILATOR_RECYCLED,
	@AttributesReference(
		holdingClasses = {
			Ventilator.class
		}
	)
	VENTILATOR_EXTERNAL_RECYCLED(new IElementAttributes[]{
		VENTILATOR_EXTERNAL,
		VENTILATOR_RECYCLED
	}, ElementAttributesExtend.class),

	/**
	 * AREA_LANTERNEAU and AREA_TOTAL both set min = 0.0, for Lanterneau and for Paroi
	 * respectively.
	 */
	@AttributesReference(
		holdingClasses = {
			Lanterneau.class
		},
		min = 0.0d
	)
	AREA_LANTERNEAU,

	@AttributesReference(
		holdingClasses = {
			Paroi.class
		},
		min = 0.0d
	)
	AREA_TOTAL,

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class
		}
	)
	GENERATOR_VOOR_1_JANUARY_2020(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			MixedProductionSystem.class
		}
	)
	FACTOR_SAME_FOR_EACH_MONTH(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			InstallationECS.class,
			CombilusExchangerDistributorContainer.class
		}
	)
	STORAGE_CAPACITY_HEATING_KNOWN(Boolean.class),

	/**
	 * GENERATORS_ARE_CONNECTED_IN_SERIES is held by two distributor classes, while
	 * FIRST_GENERATOR_IN_SERIES below is held by Connection.
	 */
	@AttributesReference(
		holdingClasses = { CombilusDistributor.class, HeatingDistributor.class })
	GENERATORS_ARE_CONNECTED_IN_SERIES(Boolean.class),

    FIRST_CONNECTED_GENERATOR,
    NOT_FIRST_CONNECTED_GENERATOR,
	@AttributesReference(
		holdingClasses = { Connection.class })
	FIRST_GENERATOR_IN_SERIES(new ElementAttributesExtend[] {
		FIRST_CONNECTED_GENERATOR,
		NOT_FIRST_CONNECTED_GENERATOR
	}, ElementAttributesExtend.class),

	/**
	 * Material keys: F_IN_SITU as a Double, a Boolean defaulting to false, and the two-option
	 * F_IN_SITU_FORMATION choice.
	 */
	@AttributesReference(
		holdingClasses = { Material.class })
    F_IN_SITU,

	@AttributesReference(
		holdingClasses = { Material.class },
		defaultValuePresent = true,
		defaultBooleanValue = false
	)
    F_IN_SITU_INCLUDED_IN_LAMBDA(Boolean.class),

    F_IN_SITU_DIMENSIONS_AND_COMPOSITION,
    F_IN_SITU_ONLY_DIMENSIONS,
	@AttributesReference(
		holdingClasses = { Material.class })
    F_IN_SITU_FORMATION(new ElementAttributesExtend[] {
		F_IN_SITU_DIMENSIONS_AND_COMPOSITION,
		F_IN_SITU_ONLY_DIMENSIONS
	}, ElementAttributesExtend.class),

	/**
	 * An Integer key with minEq = 1.0, defaultIntValue = 1 and spinner. The default sits exactly
	 * on the lower bound, so a count of 1 is within it and 0 falls below it.
	 */
	@AttributesReference(
		holdingClasses = { WaterElement.class, Paroi.class },
		defaultValuePresent = true, minEq = 1.0d, defaultIntValue = 1,
		spinner = true
	)
    AMOUNT_OF_ELEMENTS(Integer.class),

	@AttributesReference(
			holdingClasses = { ProjectInformation.class }
	)
	BIM_XSD_VERSION(String.class),

	/**
	 * More ET_HeatProductionSystem keys start here. USED_FOR_ECS sets defaultValuePresent, and the
	 * group includes a three-way self-regulation choice and BOILER_TYPE.
	 */
	@AttributesReference(
		holdingClasses = { ET_HeatProductionSystem.class }
	)
	SIZING_NOTE_PRESENT(Boolean.class),
	@AttributesReference(
		holdingClasses = { ET_HeatProductionSystem.class },
		defaultValuePresent = true
	)
	USED_FOR_ECS(Boolean.class),
	@AttributesReference(
		holdingClasses = { ET_HeatProductionSystem.class }
	)
	MEET_INSULATION_PROVISIONS_HEATEXCHANGER(Boolean.class),

	HEATING_SELF_REGULATION_TYPE_ALL_SIMPLE,
	HEATING_SELF_REGULATION_TYPE_ALL_SMART,
	HEATING_SELF_REGULATION_TYPE_NOT_ALL,
	@AttributesReference(
		holdingClasses = { ET_HeatProductionSystem.class }
	)
	HEATING_SELF_REGULATION_TYPE(new ElementAttributesExtend[] {
		HEATING_SELF_REGULATION_TYPE_ALL_SIMPLE,
		HEATING_SELF_REGULATION_TYPE_ALL_SMART,
		HEATING_SELF_REGULATION_TYPE_NOT_ALL
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = { ET_HeatProductionSystem.class }
	)
	ONLY_SURFACE_HEATING(Boolean.class),

	BOILER_TYPE_CONSTANT_TEMPERATURE,
	BOILER_TYPE_LOW_TEMPERATURE,
	BOILER_TYPE_GAS_HEATED,
	@AttributesReference(
		holdingClasses = { ET_HeatProductionSystem.class }
	)
	BOILER_TYPE(new ElementAttributesExtend[] {
		BOILER_TYPE_CONSTANT_TEMPERATURE,
		BOILER_TYPE_LOW_TEMPERATURE,
		BOILER_TYPE_GAS_HEATED
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = { ET_HeatProductionSystem.class }
	)
	GENERATOR_POWER_KNOWN(Boolean.class),

	/**
	 * Options of MAIN_BUILDING_DESTINATION_TYPE. They are distinct from the
	 * DISTRIBUTOR_INSTALLATION_HEATING_TYPE_ constants with similar names.
	 */
	RESIDENTIAL,
	NON_RESIDENTIAL,

	@AttributesReference(
		holdingClasses = { Building.class }
	)
	MAIN_BUILDING_DESTINATION_TYPE(new ElementAttributesExtend[] {
		RESIDENTIAL,
		NON_RESIDENTIAL
	}, ElementAttributesExtend.class),

	/**
	 * Four more ET_InstallationVentilation Boolean keys, added after the block near the top of the
	 * file that holds the other keys of this class.
	 */
	@AttributesReference(
		holdingClasses = { ET_InstallationVentilation.class }
	)
	ET_MECHANICAL_EXTRACTION(Boolean.class),
	@AttributesReference(
		holdingClasses = { ET_InstallationVentilation.class }
	)
	ET_MECHANICAL_SUPPLY(Boolean.class),
	@AttributesReference(
		holdingClasses = { ET_InstallationVentilation.class }
	)
	ET_CENTRAL_SYSTEM(Boolean.class),
	@AttributesReference(
		holdingClasses = { ET_InstallationVentilation.class }
	)
    ET_TOTAL_EXTRACTION_DEBIT_SMALLER_THAN_10K(Boolean.class),

	/**
	 * A percentage Double for ET_InstallationCooling.
	 */
	@AttributesReference(
		holdingClasses = { ET_InstallationCooling.class },
		percentage = true
	)
	ETA_SC,

	/**
	 * Six EnergeticSector Boolean keys about external cooling and heating sources.
	 */
	@AttributesReference(
		holdingClasses = { EnergeticSector.class }
	)
	SYSTEM_OF_EXTERNAL_COOLING_PRESENT(Boolean.class),

	@AttributesReference(
		holdingClasses = { EnergeticSector.class }
	)
	SYSTEM_OF_EXTERNAL_COOLING_WITH_ACTIVE_COOLING(Boolean.class),

	@AttributesReference(
		holdingClasses = { EnergeticSector.class }
	)
	SOIL_PASSIVE_COOLING(Boolean.class),

	@AttributesReference(
		holdingClasses = { EnergeticSector.class }
	)
	GROUNDWATER_PASSIVE_COOLING(Boolean.class),

	@AttributesReference(
		holdingClasses = { EnergeticSector.class }
	)
	EXTERNAL_HEATING_BY_SOIL_HEATPUMP(Boolean.class),

	@AttributesReference(
		holdingClasses = { EnergeticSector.class }
	)
	EXTERNAL_HEATING_BY_GROUNDWATER_HEATPUMP(Boolean.class),

	/**
	 * MixedProductionSystem keys: a Double capacity, a Boolean that sets justificationNeeded, and
	 * the Boolean COLD_PRODUCTION_DEFAULT.
	 */
	@AttributesReference(
		holdingClasses = { MixedProductionSystem.class }
	)
	NOMINAL_THERMICAL_CAPACITY(Double.class),

	@AttributesReference(
		holdingClasses = { MixedProductionSystem.class },
		justificationNeeded = true
	)
	IS_MESURE_AND_INVOICE_KNOWN(Boolean.class),

	@AttributesReference(
		holdingClasses = { MixedProductionSystem.class }
	)
	COLD_PRODUCTION_DEFAULT(Boolean.class),


	/**
	 * Seven supplier types, shared unevenly. COLD_PRODUCTION_SUPPLIER_TYPE takes the first five;
	 * COLD_SUPPLIER_TYPE takes ELEC_COMPRESSION_COOL_MACHINE, ABSORPTION_COOLING,
	 * WITHOUT_COOL_MACHINE and RESIDUAL_COLD. Two constants therefore appear in both arrays and
	 * share their choice flags.
	 */
	COLD_PRODUCTION_SUPPLIER_TYPE_UNKNOWN,
	COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_OVERHEAD_HEAT,
	COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_GAS,
	COLD_PRODUCTION_SUPPLIER_TYPE_ELEC_COMPRESSION_COOL_MACHINE,
	COLD_PRODUCTION_SUPPLIER_TYPE_WITHOUT_COOL_MACHINE,
	COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_COOLING,
	COLD_PRODUCTION_SUPPLIER_TYPE_RESIDUAL_COLD,
	@AttributesReference(
		holdingClasses = { MixedProductionSystem.class }
	)
	COLD_PRODUCTION_SUPPLIER_TYPE(new ElementAttributesExtend[] {
		COLD_PRODUCTION_SUPPLIER_TYPE_UNKNOWN,
		COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_OVERHEAD_HEAT,
		COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_GAS,
		COLD_PRODUCTION_SUPPLIER_TYPE_ELEC_COMPRESSION_COOL_MACHINE,
		COLD_PRODUCTION_SUPPLIER_TYPE_WITHOUT_COOL_MACHINE
	}, ElementAttributesExtend.class),
	@AttributesReference(
		holdingClasses = { MixedProductionSystem.class }
	)
	COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE_KNOWN(Boolean.class),
	@AttributesReference(
		holdingClasses = { MixedProductionSystem.class }
	)
	COLD_PRODUCTION_LEAVING_FLUID_TEMPERATURE(Double.class),

	/**
	 * Reorders the shared constants, putting
	 * COLD_PRODUCTION_SUPPLIER_TYPE_ELEC_COMPRESSION_COOL_MACHINE at index 0, where the
	 * MixedProductionSystem list has it at index 3.
	 */
	@AttributesReference(
		holdingClasses = { ColdSupplier.class }
	)
	COLD_SUPPLIER_TYPE(new ElementAttributesExtend[] {
		COLD_PRODUCTION_SUPPLIER_TYPE_ELEC_COMPRESSION_COOL_MACHINE,
		COLD_PRODUCTION_SUPPLIER_TYPE_ABSORPTION_COOLING,
		COLD_PRODUCTION_SUPPLIER_TYPE_WITHOUT_COOL_MACHINE,
		COLD_PRODUCTION_SUPPLIER_TYPE_RESIDUAL_COLD
	}, ElementAttributesExtend.class),

	/**
	 * Nine subtypes for COLD_SUPPLIER_SUBTYPE, listed in declaration order.
	 */
	COLD_PRODUCTION_SUPPLIER_SUB_TYPE_ABSORPTION_OVERHEAD_HEAT,
	COLD_PRODUCTION_SUPPLIER_SUB_TYPE_NATURAL_GAS,
	COLD_PRODUCTION_SUPPLIER_SUB_TYPE_RESIDUAL_HEAT,
	COLD_PRODUCTION_SUPPLIER_SUB_TYPE_BOTTOM,
	COLD_PRODUCTION_SUPPLIER_SUB_TYPE_GROUND_WATER,
	COLD_PRODUCTION_SUPPLIER_SUB_TYPE_SURFACE_WATER,
	COLD_PRODUCTION_SUPPLIER_SUB_TYPE_OUTSIDE_AIR_DRY_COOLER,
	COLD_PRODUCTION_SUPPLIER_SUB_TYPE_WET_COOLING_TOWER,
	COLD_PRODUCTION_SUPPLIER_SUB_TYPE_OUTDOOR_AIR_EVAPORATIVE_CONDENSER,

	@AttributesReference(
		holdingClasses = { ColdSupplier.class }
	)
	COLD_SUPPLIER_SUBTYPE(new ElementAttributesExtend[] {
		COLD_PRODUCTION_SUPPLIER_SUB_TYPE_ABSORPTION_OVERHEAD_HEAT,
		COLD_PRODUCTION_SUPPLIER_SUB_TYPE_NATURAL_GAS,
		COLD_PRODUCTION_SUPPLIER_SUB_TYPE_RESIDUAL_HEAT,
		COLD_PRODUCTION_SUPPLIER_SUB_TYPE_BOTTOM,
		COLD_PRODUCTION_SUPPLIER_SUB_TYPE_GROUND_WATER,
		COLD_PRODUCTION_SUPPLIER_SUB_TYPE_SURFACE_WATER,
		COLD_PRODUCTION_SUPPLIER_SUB_TYPE_OUTSIDE_AIR_DRY_COOLER,
		COLD_PRODUCTION_SUPPLIER_SUB_TYPE_WET_COOLING_TOWER,
		COLD_PRODUCTION_SUPPLIER_SUB_TYPE_OUTDOOR_AIR_EVAPORATIVE_CONDENSER
	}, ElementAttributesExtend.class),

	/**
	 * Seven numeric ColdSupplier keys follow. All are Double except
	 * COLD_SUPPLIER_CONNECTED_HOLE_COUNT, which is Integer.
	 */
	@AttributesReference(
		holdingClasses = { ColdSupplier.class }
	)
	COLD_SUPPLIER_ANNUAL_COOLING_ENERGY_CONSUMPTION(Double.class),

	@AttributesReference(
		holdingClasses = { ColdSupplier.class }
	)
	COLD_SUPPLIER_ANNUAL_COOLING_AUXILIARY_ENERGY_CONSUMPTION(Double.class),

	@AttributesReference(
		holdingClasses = { ColdSupplier.class }
	)
	COLD_SUPPLIER_CONVERSION_FACTOR_TO_PRIMARY_ENERGY(Double.class),

	@AttributesReference(
		holdingClasses = { ColdSupplier.class }
	)
	COLD_SUPPLIER_NOMINAL_THERMICAL_CAPACITY(Double.class),

	@AttributesReference(
		holdingClasses = { ColdSupplier.class }
	)
	COLD_SUPPLIER_CONNECTED_HOLE_COUNT(Integer.class),

	@AttributesReference(
		holdingClasses = { ColdSupplier.class }
	)
	COLD_SUPPLIER_CONNECTED_HOLE_AVERAGE_DEPTH(Double.class),

	@AttributesReference(
		holdingClasses = { ColdSupplier.class }
	)
	COLD_SUPPLIER_WELL_BORE_FLOW_RATE(Double.class),

	@AttributesReference(
		holdingClasses = { ColdDemander.class }
	)
	COLD_DEMANDER_ANNUAL_DELIVERY_COLD_AMOUNT(Double.class),

	@AttributesReference(
		holdingClasses = { CirculatorPumpExternalColdProduction.class }
	)
	CIRCULATIONPUMP_ANNUAL_AUXILIARY_ENERGY_CONSUMPTION(Double.class),

	/**
	 * An Integer key with minEq 30.0, maxEq 170.0, blockCalculationForMinMax and a default of 50
	 * through defaultIntValue. The default 50 lies within 30 to 170, while a thickness of 20 would
	 * fall below the bound.
	 */
	@AttributesReference(
		holdingClasses = { Frame.class },
		minEq = 30.0d, maxEq = 170.0d,
		blockCalculationForMinMax = true,
		defaultValuePresent = true, defaultIntValue = 50
	)
	THICKNESS_FRAME_WOOD(Integer.class),
	@AttributesReference(
		holdingClasses = { DocumentElements.class },
		multiLine = true
	)
	POWER_B_FZ(String.class),
	/**
	 * Two supply regime options for the PipeNetwork choice declared right after them.
	 */
	THETA_DESIGN_SUPPLY_REGIME1,
	THETA_DESIGN_SUPPLY_REGIME2,
	@AttributesReference(
		holdingClasses = { PipeNetwork.class }
	)
	THETA_DESIGN_SUPPLY_REGIMES_2022(new ElementAttributesExtend[] {
		THETA_DESIGN_SUPPLY_REGIME1,
		THETA_DESIGN_SUPPLY_REGIME2
	}, ElementAttributesExtend.class),
	@AttributesReference(
		holdingClasses = { FunctionalZone.class }
	)
    IS_DETACHED_CARE_HOME(Boolean.class),

	/**
	 * Two options for CN_CALCULATION_APPLICATION: CN_CALCULATION_APPLICATION_PER_UPEB at index 0
	 * and CN_CALCULATION_APPLICATION_ALL_UPEB at index 1.
	 */
	CN_CALCULATION_APPLICATION_PER_UPEB,
	CN_CALCULATION_APPLICATION_ALL_UPEB,
	@AttributesReference(
		holdingClasses = { FunctionalZone.class }
	)
    CN_CALCULATION_APPLICATION(new ElementAttributesExtend[]{
		CN_CALCULATION_APPLICATION_PER_UPEB,
		CN_CALCULATION_APPLICATION_ALL_UPEB
	}, ElementAttributesExtend.class),

	/**
	 * Layer keys. LAYER_WITH_FIXATIONS and LAYER_WITH_MECHANICAL_FIXATIONS set defaultValuePresent
	 * without a stated value; PUR_APPLIED_ON_TOP further down is the Layer key with an explicit
	 * true default.
	 */
	@AttributesReference(
		holdingClasses = { Layer.class },
		defaultValuePresent = true
	)
	LAYER_WITH_FIXATIONS(Boolean.class),

	@AttributesReference(
		holdingClasses = { Layer.class },
		defaultValuePresent = true
	)
	LAYER_WITH_MECHANICAL_FIXATIONS(Boolean.class),

	/**
	 * Options for the first MechanicalFixation key. All seven MechanicalFixation keys set
	 * mandatoryAttribute = true.
	 */
	FRAMING_SQUARE_T_PROFILE,
	FRAMING_SQUARE_WOODEN_SUPPORT_SLAT,
	OTHER_MECHANICAL_FIXATION_TYPE,
	@AttributesReference(
		holdingClasses = { MechanicalFixation.class },
		mandatoryAttribute = true)
    MECHANICAL_FIXATION_TYPE(new IElementAttributes[] {
		FRAMING_SQUARE_T_PROFILE,
		FRAMING_SQUARE_WOODEN_SUPPORT_SLAT,
		OTHER_MECHANICAL_FIXATION_TYPE
	}, ElementAttributesExtend.class),

	@AttributesReference(
		holdingClasses = { MechanicalFixation.class },
		mandatoryAttribute = true
	)
	MECHANICAL_FIXATION_FACADE_SYSTEM_MEETS_TRD_CONDITIONS(Boolean.class),

	MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM,
	MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS,
	MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_UNKNOWN,
	@AttributesReference(
		holdingClasses = { MechanicalFixation.class },
		mandatoryAttribute = true
	)
    MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE(new IElementAttributes[] {
		MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_ALUMINIUM,
		MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_RVS,
		MECHANICAL_FIXATION_FRAMING_SQUARE_TYPE_UNKNOWN
	}, ElementAttributesExtend.class),

	/**
	 * Two _KNOWN Boolean keys, each followed by its value: a Double centre-to-centre distance and
	 * an Integer fixation count.
	 */
	@AttributesReference(
		holdingClasses = { MechanicalFixation.class },
		mandatoryAttribute = true
	)
    MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE_KNOWN(Boolean.class),
	@AttributesReference(
		holdingClasses = { MechanicalFixation.class },
		mandatoryAttribute = true
	)
    MECHANICAL_FIXATION_CENTRE_TO_CENTRE_DISTANCE(Double.class),
	@AttributesReference(
		holdingClasses = { MechanicalFixation.class },
		mandatoryAttribute = true
	)
    MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS_KNOWN(Boolean.class),
	@AttributesReference(
		holdingClasses = { MechanicalFixation.class },
		mandatoryAttribute = true
	)
    MECHANICAL_FIXATION_AMOUNT_OF_FIXATIONS(Integer.class),

	@AttributesReference(
		holdingClasses = { Building.class }
	)
	PRIMARY_BUILDING(Boolean.class),

	@AttributesReference(
		holdingClasses = { Layer.class },
		defaultBooleanValue = true,
		defaultValuePresent = true
	)
	PUR_APPLIED_ON_TOP(Boolean.class),

	/**
	 * An Integer quantity, the only key held by CombinedConstructiveNodeTypeQuantityComponent.
	 */
	@AttributesReference(
		holdingClasses = { CombinedConstructiveNodeTypeQuantityComponent.class }
	)
	COMBINED_CONSTRUCTIVE_NODE_TYPE_QUANTITY(Integer.class),

	@AttributesReference(
		holdingClasses = { MixedProductionSystem.class }
	)
	NEW_COAL_OR_MAZOUT_GENERATOR(Boolean.class),

	/**
	 * Options for EXTERNAL_HEATING_TYPE. They are separate from the EnergeticSector Boolean keys
	 * EXTERNAL_HEATING_BY_SOIL_HEATPUMP and EXTERNAL_HEATING_BY_GROUNDWATER_HEATPUMP above.
	 */
	SOIL_WATER_HEATPUMP,
	GROUNDWATER_WATER_HEATPUMP,
	OTHER_EXTERNAL_HEATING,
	@AttributesReference(
		holdingClasses = { MixedProductionSystem.class }
	)
	EXTERNAL_HEATING_TYPE(new IElementAttributes[] {
		SOIL_WATER_HEATPUMP,
		GROUNDWATER_WATER_HEATPUMP,
		OTHER_EXTERNAL_HEATING
	}, ElementAttributesExtend.class),

	@Size(region = Region.VL, max = 256, reason = "EPBS/EPBA luchtdichtheidStavingsStukType.uitvoerderLuchtdichtheidstest")
	@AttributesReference(
		holdingClasses = {
			FunctionalZone.class, AirtightnessMeasureComponent.class
		})
	AIR_TIGHTNESS_RESPONSIBLE(String.class),

	@Size(region = Region.VL, max = 256, reason = "EPBS/EPBA luchtdichtheidStavingsStukType.kwaliteitsorganisatie")
	@AttributesReference(
		holdingClasses = {
			FunctionalZone.class, AirtightnessMeasureComponent.class
		})
	AIR_TIGHTNESS_QUALITY_ORGANIZATION(String.class),

	@Size(region = Region.VL, max = 256, reason = "EPBS/EPBA luchtdichtheidStavingsStukType.conformiteitsverklaring")
	@AttributesReference(
		holdingClasses = {
			FunctionalZone.class, AirtightnessMeasureComponent.class
		})
	AIR_TIGHTNESS_CONFORMITY_VALUE(String.class),

	@AttributesReference(
		holdingClasses = {
			FunctionalZone.class, AirtightnessMeasureComponent.class
		})
	AIR_TIGHTNESS_EXECUTION_DATE(Date.class),

	/**
	 * IDENTIFIED_HEAT_NETWORK defaults to false; HEAT_NETWORK_ID is the String beside it on the
	 * same holder.
	 */
	@AttributesReference(
		holdingClasses = { MixedProductionSystem.class },
		defaultValuePresent = true,
		defaultBooleanValue = false
	)
	IDENTIFIED_HEAT_NETWORK(Boolean.class),

	@AttributesReference(
		holdingClasses = { MixedProductionSystem.class }
	)
	HEAT_NETWORK_ID(String.class),

	/**
	 * HEAT_NETWORK_LOCALITIES and HEAT_NETWORK_USAGES widen the holders to four classes, including
	 * HeatExchanger.
	 */
	@AttributesReference(
		holdingClasses = {
			ET_HeatProductionSystem.class,
			MixedProductionSystem.class,
			HeatProductionSystem.class,
			HeatExchanger.class
		}
	)
	HEAT_NETWORK_LOCALITIES(String.class),

	@AttributesReference(
		holdingClasses = {
			ET_HeatProductionSystem.class,
			MixedProductionSystem.class,
			HeatProductionSystem.class,
			HeatExchanger.class
		}
	)
	HEAT_NETWORK_USAGES(String.class),

	/**
	 * Six holder classes, the longest holder list in the file. The trailing comma after
	 * SolarEnergySystem.class is legal.
	 */
	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ColdProductionSystem.class,
			ET_HeatProductionSystem.class,
			ET_InstallationCooling.class,
			PhotovoltaicSystem.class,
			SolarEnergySystem.class,
		}
	)
	DEVICE_EXTERNAL_SIGNAL_ADJUST(Boolean.class),

	/**
	 * Four meter and monitoring Boolean keys for heat and cold production systems, followed by one
	 * conformity key for the two solar classes.
	 */
	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ColdProductionSystem.class
		}
	)
	FUEL_METER_PRESENT(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ColdProductionSystem.class
		}
	)
	ELECTRICITY_METER_PRESENT(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ColdProductionSystem.class
		}
	)
	CALORIMETER_PRESENT(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			HeatProductionSystem.class,
			ColdProductionSystem.class
		}
	)
	AUTO_MONITORING_SYSTEM_PRESENT(Boolean.class),

	@AttributesReference(
		holdingClasses = {
			PhotovoltaicSystem.class,
			SolarEnergySystem.class
		}
	)
	MONITORING_INSTALLATION_CONFORM_ANNEX_XII(Boolean.class),

	/**
	 * The semicolon ends the constant list; it is required before any field, initializer or method
	 * of the enum can be declared.
	 */
	;

	private static final Logger log = LogManager.getLogger(ElementAttributesExtend.class);
	/**
	 * Maps each constant's name() to the constant. It is filled once in the static block below and
	 * never modified afterwards, so reads made after class initialisation see the complete map.
	 */
	private static final Map<String, ElementAttributesExtend> nameToEnumMap;

	static {
		// Runs after every constant has been constructed, because enum constants are initialised
		// before the later static members, in textual order. The constructors could not have
		// filled this map, since an enum constructor may not read non-constant static fields.
		// values() returns a fresh array, and its length sets the initial capacity.
		nameToEnumMap = new HashMap<String, ElementAttributesExtend>(values().length);
		for (final ElementAttributesExtend elementAttribute : values()) {
			// Keys are the declared names, so "SEPARATOR" maps to SEPARATOR. Names are unique
			// within an enum, so no entry is overwritten.
			nameToEnumMap.put(elementAttribute.name(), elementAttribute);
		}
	}

	/**
	 * Set to toString() in the constructor. No constant here overrides toString, so it equals
	 * name(), for example "REGIME_35_27".
	 */
	private String tag;
	/**
	 * Built as "attr_" + tag, for example "attr_ET_HEATING_TYPE" for that key.
	 */
	private String description;
	/**
	 * True only for keys built with an option array, through the two-argument constructor.
	 */
	private boolean discrete;
	/**
	 * The option array passed to the constructor, held as is. It is null for every key built
	 * without one, so callers of optionsAsArray must handle null.
	 */
	private Object[] options;
	/**
	 * Double.class for argument-less constants, the passed class for one-argument constants, and
	 * ElementAttributesExtend.class for every choice key in this file.
	 */
	private Class javaType;
	/**
	 * Starts false for every constant and changes only through setChoice. Because it is a field of
	 * a singleton constant, it is one value shared by every holder and by every option array that
	 * contains the constant.
	 */
	private boolean choice;


	/**
	 * Used by every argument-less constant, including option values such as YES or SEPARATOR,
	 * which therefore also report Double as their type.
	 */
	ElementAttributesExtend() {
		this(null, Double.class, false);
	}

	/**
	 * Used by typed keys such as those given Boolean.class, Integer.class, String.class or
	 * Date.class; it delegates with null options and discrete set to false.
	 */
	ElementAttributesExtend(final Class javaType) {
		this(null, javaType, false);
	}

	/**
	 * Used by every choice key; the javaType passed in all such calls here is
	 * ElementAttributesExtend.class, and discrete is forced to true.
	 */
	ElementAttributesExtend(final Object[] predefinedValue, final Class javaType) {
		this(predefinedValue, javaType, true);
	}


	/**
	 * All three shorter constructors end here, so tag, description, discrete, options, javaType
	 * and choice are each assigned exactly once per constant.
	 */
	ElementAttributesExtend(final Object[] predefinedValue, final Class javaType, final boolean discrete) {
		// toString() can be called here because the Enum superclass constructor has already stored
		// the constant's name before this body runs.
		tag = toString();
		description = "attr_" + tag;
		this.discrete = discrete;
		options = predefinedValue;
		this.javaType = javaType;
		choice = false;
	}

	@Override
	public ElementAttributesExtend getElementAttributesExtend() {
		return this;
	}

	@Override
	public IElementAttributes elementValueOf(final String name) {
		// Delegates to valueOf, which throws IllegalArgumentException for an unknown name and
		// NullPointerException for null; lookupByName instead returns null in both cases.
		return ElementAttributesExtend.valueOf(name);
	}

	@Override
	public IElementAttributes[] getElementValues() {
		// values() builds a new array, in declaration order, on every call, so callers may reorder
		// or modify the result without affecting the enum.
		return ElementAttributesExtend.values();
	}

	@Override
	public String getName() {
		// name() is final in Enum, so this matches the tag set at construction as long as toString
		// is not overridden.
		return name();
	}

	public static ElementAttributesExtend lookupByName(final String name) {
		// A HashMap lookup that returns null for an unknown or null name instead of throwing.
		// Names match exactly, so "yes" does not find YES.
		return nameToEnumMap.get(name);
	}

	@Override
	public Object[] optionsAsArray() {
		// Returns the stored array itself, not a copy, so a change to one of its elements is seen
		// by every later caller. The result is null for keys built without options.
		return options;
	}

	@Override
	public String getTag() {
		return tag;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean isDiscrete() {
		return discrete;
	}

	@Override
	public Class getJavaType() {
		return javaType;
	}

	@Override
	public void setChoice(boolean choice) {
		// Changes the shared constant. YES, for example, appears in several arrays, so
		// setChoice(true) on YES makes isChoice() true for it wherever it is listed, until another
		// call resets it.
		this.choice = choice;
	}

	@Override
	public boolean isChoice() {
		return choice;
	}

}
