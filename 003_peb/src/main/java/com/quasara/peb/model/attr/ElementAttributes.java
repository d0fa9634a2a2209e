/*
 * Declares every attribute and every option value that project elements can carry, each as one
 * constant of this enum. @AttributesReference on a constant lists the classes that hold it, plus
 * its declared defaults and display flags; constants without that annotation name no holding
 * class. A discrete attribute's options are usually other constants of this same enum, so one
 * constant can be an attribute, an option, or both. After all constants are built, the static
 * block indexes them by name for lookupByName. The IElementAttributes methods then expose each
 * constant's tag, description key, type and options, and a choice flag that everyone shares.
 */
package com.quasara.peb.model.attr;

import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.AbstractEnvelope;
import com.quasara.peb.model.core.AbstractLinearConstructiveNode;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.AlimentationDuct;
import com.quasara.peb.model.core.AttributesReference;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.CombinedConstructiveNodeComponent;
import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.core.Duct;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.EvacuationDuct;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.LinearConstructiveNodeSegment;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.Plot;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProjectWorkAct;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.core.Region;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceLighting;
import com.quasara.peb.model.core.SpaceThermalCapacity;
import com.quasara.peb.model.core.SpaceWindow;
import com.quasara.peb.model.core.Tap;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.core.systems.FlowLocation;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_SubSystemWithMeters;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.Connection;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.ProjectSystem;
import com.quasara.peb.model.core.systems2017.ProjectSystemStorage;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.libraries.elements.AbstractUserElement;
import com.quasara.peb.model.libraries.elements.AbstractUserParoi;
import com.quasara.peb.model.libraries.elements.Beam;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.Fixation;
import com.quasara.peb.model.libraries.elements.Frame;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.InclinedElement;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Layer;
import com.quasara.peb.model.libraries.elements.Link;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialFraction;
import com.quasara.peb.model.libraries.elements.OpaquePanel;
import com.quasara.peb.model.libraries.elements.Protection;
import com.quasara.peb.model.libraries.elements.ProtectionComponent;
import com.quasara.peb.model.libraries.elements.Railing;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.openingsVentilation.AbstractOpeningVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.libraries.systems.Cogenerator;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ConceptInnovation;
import com.quasara.peb.model.libraries.systems.EmissionSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatPump;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.libraries.systems.OldHeatProductionSystem;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.Radiator;
import com.quasara.peb.model.libraries.systems.RadiatorStandard;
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
 * It holds the main attributes that can be held by project elements such as Building, Window, Zone...
 * A constant written with no arguments is either an option value or a Double attribute; a constant
 * written with an array is a discrete attribute whose options are that array's entries, declared above it.
 *
 */
public enum ElementAttributes implements IElementAttributes {

	/**
	 * Declared first, so its ordinal is 0. Adding a constant anywhere shifts the ordinal of every
	 * constant after it. Names do not change, and names are what nameToEnumMap and valueOf use. It
	 * is also the first option of both MATERIAL_GRP and MATERIAL_TYPE.
	 */
	UNKNOW,
	USED_FOR_FRAMEWORK_ONLY,
	ABSORPOTION_TYPE_AIR,
	ABSORPOTION_TYPE_WATER,
	/**
	 * The first discrete attribute: its two options are declared just above it. javac rejects a
	 * constant used in another constant's arguments before that constant's own declaration as an
	 * illegal forward reference, so new options always have to go above the list that names them.
	 * A value of this attribute is one of those two ElementAttributes constants.
	 */
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	ABSORPOTION_TYPE(new IElementAttributes[]{
		ABSORPOTION_TYPE_AIR,
		ABSORPOTION_TYPE_WATER
	}, ElementAttributes.class),
	/**
	 * A Boolean attribute whose annotation sets defaultValuePresent together with a default of
	 * false. Boolean constants that omit defaultValuePresent, such as
	 * ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE, declare no default at all.
	 */
	@AttributesReference(holdingClasses = FunctionalZone.class, defaultBooleanValue = false, defaultValuePresent = true)
	AFFECTATION_CHANGE_RB(Boolean.class),
	/**
	 * Both an annotated numeric attribute like this one and a bare option value get Double.class
	 * from the no-argument constructor. Only the annotation with its holding class tells them
	 * apart; the constructor sets no flag for it.
	 */
	@AttributesReference(holdingClasses = DoubleFacade.class)
	AIRE_GDG_VITRAGE,
	/**
	 * These three bare constants are not options of anything nearby. SOURCE_CHALLEUR names them
	 * much further down, which works because an option only has to be declared somewhere above the
	 * list that uses it.
	 */
	AIR_NEW_EXTERIEUR,
	AIR_REJECTED,
	AIR_REJECTED_MIXED_AIR_NEW,
	@AttributesReference(holdingClasses = Window.class)
	AIR_SPACES_EMISSIVITY,
	@AttributesReference(holdingClasses = Window.class)
	AIR_SPACES_THICKNESS,
	/**
	 * Options of EMISSION_HEAT_MODE, which mixes them with INTERIEUR_AIR,
	 * NO_FLUID_DIRECT_CONDENSATION and WATER, all declared far below these two.
	 */
	AIR_VENTILATION,
	AIR_VENTILATION_AIR_RECYCLED,
	@AttributesReference(holdingClasses = Opening.class)
	ALIMENTATIONREGLABLE_IS_LONGUER_VARIABLE(Boolean.class),
	/**
	 * One constant serves all three holding classes. Changing its type, options or annotation
	 * changes the attribute for Paroi, Glass and SolarPanel together.
	 */
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Glass.class,
		SolarPanel.class
	})
	ALPHA_H,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Glass.class,
		SolarPanel.class
	})
	ALPHA_H_COOLING,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Glass.class,
		SolarPanel.class
	})
	ALPHA_SL,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Glass.class,
		SolarPanel.class
	})
	ALPHA_SR,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Glass.class,
		SolarPanel.class
	})
	ALPHA_V,
	@AttributesReference(holdingClasses = {
		Glass.class,
		Protection.class
	})
	ALPHA_V_OVERHANG,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	AMOUNT_OF_ENERGY_PARTICIPATION,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	AMOUNT_OF_PARTICIPATION,
	APARTMENT,
	APPART_HOTEL,
	/**
	 * Held by six classes, from walls and volumes through to layers and ConceptInnovation. As with
	 * every shared constant, changes here reach all of them.
	 */
	@AttributesReference(holdingClasses = {
		Paroi.class,
		ParoiType.class,
		Volume.class,
		InclinedElement.class,
		Layer.class,
		ConceptInnovation.class
	})
	AREA,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	AREA_PANELS,
	ASSOCIATIONLOCAL_YOUTHCLUB,
	@AttributesReference(holdingClasses = Link.class)
	ATJ,
	@AttributesReference(holdingClasses = {
		InstallationHeating.class,
		VentilationSystem.class
	})
	AT_LEAST_ONE_VENTILATOR_FOR_HEATING(Boolean.class),
	@AttributesReference(holdingClasses = VentilationSystem.class)
	AT_LEAST_ONE_VENTILATOR_FOR_VOLUNTARY_VENTILATION(Boolean.class),
	@AttributesReference(holdingClasses = {
		InstallationCooling.class,
		ProjectSystem.class
	})
	AUXILAIR_COOLING_PRODUCTION_DETAILED_METHOD(Boolean.class),
	/**
	 * The four AUX_ constants are options of CI_POSTE, which lists them in a different order from
	 * here: AUX_PRIMARY_NEEDS after PV_PRIMARY_NEEDS, then AUX_PILOT, AUX_PUMP, AUX_FANS after
	 * LIGHT_FINAL_NEEDS.
	 */
	AUX_FANS,
	AUX_PILOT,
	AUX_PRIMARY_NEEDS,
	AUX_PUMP,
	@AttributesReference(holdingClasses = EnergeticSector.class)
	AWO_SECI,
	@AttributesReference(holdingClasses = Glass.class)
	A_star_g,
	@AttributesReference(holdingClasses = OpaquePanel.class)
	A_star_p,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Frame.class
	})
	Ad_e,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Frame.class
	})
	Ad_i,
	@AttributesReference(holdingClasses = Frame.class)
	Af,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Frame.class
	})
	Af_e,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Frame.class
	})
	Af_i,
	@AttributesReference(holdingClasses = {
		CurtainWall.class,
		Door.class,
		Glass.class,
		Window.class
	})
	Ag,
	@AttributesReference(holdingClasses = OpaquePanel.class)
	Ap,
	@AttributesReference(holdingClasses = Railing.class)
	Ar,
	@AttributesReference(holdingClasses = Beam.class)
	At,
	/**
	 * The bath heat exchanger attributes of WaterElement come in a pair of flags: this one
	 * defaults to false, while BATH_HEAT_EXCHANGER_RENDEMENT_DEFAULT below defaults to true.
	 * BATH_HEAT_EXCHANGER_RENDEMENT itself is a plain Double with no default.
	 */
	@AttributesReference(holdingClasses = WaterElement.class, defaultBooleanValue = false, defaultValuePresent = true)
	BATH_HAS_HEAT_EXCHANGER(Boolean.class),
	@AttributesReference(holdingClasses = WaterElement.class)
	BATH_HEAT_EXCHANGER_RENDEMENT,
	@AttributesReference(holdingClasses = WaterElement.class, defaultBooleanValue = true, defaultValuePresent = true)
	BATH_HEAT_EXCHANGER_RENDEMENT_DEFAULT(Boolean.class),
	/**
	 * Options of BATH_HEAT_EXCHANGER_TYPE_RACCORDEMENT. Their names do not share its prefix, so
	 * the only link between them is the array below.
	 */
	UNIQUEMENT_PRODUCTEUR_CHALEUR,
	VANNE_ET_PRODUCTEUR,
	UNIQUEMENT_VANNE_MELANGEUSE,
	@AttributesReference(holdingClasses = WaterElement.class)
	BATH_HEAT_EXCHANGER_TYPE_RACCORDEMENT(new IElementAttributes[]{
		UNIQUEMENT_PRODUCTEUR_CHALEUR,
		VANNE_ET_PRODUCTEUR,
		UNIQUEMENT_VANNE_MELANGEUSE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Segment.class)
	BJ,
	@AttributesReference(holdingClasses = Opening.class)
	BOUCHE_MESURE_JOUR,
	@AttributesReference(holdingClasses = Opening.class)
	BOUCHE_MESURE_JOUR_L0,
	@AttributesReference(holdingClasses = Layer.class, defaultBooleanValue = false, defaultValuePresent = true)
	BRIQUES_ARE_PERFORATED(Boolean.class),
	/**
	 * Declared here among the B names, while its siblings VLAANDEREN and WALLONIE sit just above
	 * REGION much further down. REGION lists all three in the order BRUXELLES, VLAANDEREN,
	 * WALLONIE.
	 */
	BRUXELLES,
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_ADDRESS_SPECIFIC(Boolean.class),
	BUILDING_AREA_BETWEEN_1000_10000,
	BUILDING_AREA_BETWEEN_1000_5000,
	BUILDING_AREA_GREATER_1000,
	BUILDING_AREA_GREATER_10000,
	BUILDING_AREA_GREATER_5000,
	BUILDING_AREA_LESS_1000,
	BUILDING_AREA_LESS_EQUAL_1000,
	/**
	 * Unlike its _BN, _RLU and _RS siblings, this constant passes only a class, so it goes through
	 * the one-argument constructor. Its javaType is ElementAttributes, but it is not discrete and
	 * optionsAsArray returns null for it.
	 */
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_AREA_RB(ElementAttributes.class),
	/**
	 * The BUILDING_AREA_RB_ lists reuse the size-band constants declared above.
	 * BUILDING_AREA_GREATER_1000 and BUILDING_AREA_LESS_EQUAL_1000 also appear in
	 * BUILDING_AREA_RB_RS and BUILDING_AREA_RW. They are the same objects, so a value chosen under
	 * one attribute is == to the same option under another.
	 */
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_AREA_RB_BN(new IElementAttributes[]{
		BUILDING_AREA_BETWEEN_1000_10000,
		BUILDING_AREA_GREATER_10000,
		BUILDING_AREA_LESS_1000
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_AREA_RB_RLU(new IElementAttributes[]{
		BUILDING_AREA_GREATER_5000,
		BUILDING_AREA_BETWEEN_1000_5000
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_AREA_RB_RS(new IElementAttributes[]{
		BUILDING_AREA_GREATER_1000,
		BUILDING_AREA_LESS_EQUAL_1000
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_AREA_RW(new IElementAttributes[]{
		BUILDING_AREA_GREATER_1000,
		BUILDING_AREA_LESS_EQUAL_1000
	}, ElementAttributes.class),
	/**
	 * The annotation records 0.0 as defaultDoubleValue but leaves defaultValuePresent unset.
	 * EPAISSEUR_LIST_FRAME_WOOD and PAROI_GLASS_BRICKS_UGL set both.
	 */
	@AttributesReference(holdingClasses = Building.class, defaultDoubleValue = 0.0)
	BUILDING_AREA_SUM_RBC,
	@AttributesReference(holdingClasses = Building.class, defaultDoubleValue = 0.0)
	BUILDING_AREA_SUM_RW,
	@AttributesReference(holdingClasses = UnProtectedVolume.class)
	BUILDING_AREA_UNPROTECTED_RBC,
	@AttributesReference(holdingClasses = UnProtectedVolume.class)
	BUILDING_AREA_UNPROTECTED_RW,
	@AttributesReference(holdingClasses = UnProtectedVolume.class)
	BUILDING_AREA_UNPROTECTED_VL,
	/**
	 * From here to BUILDING_TERRACED, bare option constants used by several lists further down:
	 * CONSTRUCTIONFORM, CONSTRUCTION_TYPE, the CONSTRUCTION_TYPE_ variants,
	 * FZ_CONSTRUCTION_TYPE_RB and PANEL_PLACE. Their declaration order is alphabetical, and it
	 * never decides the order of options in a list.
	 */
	BUILDING_ASSIMILATED_RB,
	BUILDING_DEPENDENT,
	BUILDING_DETACHED,
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_DOCUMENT_AT,
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_DOCUMENT_ATRECONST_DIVIDE_AT,
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_DOCUMENT_ATRENOVPLUSATRECONST_DIVIDE_AT,
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_DOCUMENT_AT_CALCULATED,
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_DOCUMENT_AT_RECONST,
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_DOCUMENT_AT_RENOV,
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_DOCUMENT_EXTENSION_IS_HI(Boolean.class),
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_DOCUMENT_EXTENSION_OVER_250(Boolean.class),
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_DOCUMENT_IS_EXTENSION(Boolean.class),
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_DOCUMENT_IS_INSTALLATION_TECH(Boolean.class),
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM(Boolean.class),
	@AttributesReference(holdingClasses = Building.class)
	BUILDING_DOCUMENT_SUPERFICIE_NON_RENOV,
	BUILDING_NEW_RB,
	BUILDING_NEW_RW,
	BUILDING_NEW_VL,
	/**
	 * The BUILDING_PRECISION_ constants are options of CONSTRUCTION_TYPE_BUILDING_PRECISION_RW and
	 * CONSTRUCTION_TYPE_BUILDING_PRECISION_VL. Each of those lists only the constants whose name
	 * ends with its own suffix.
	 */
	BUILDING_PRECISION_ALLOCATION_CHANGE_NO_549_RW,
	BUILDING_PRECISION_ASSIMILATED_NEW_RW,
	BUILDING_PRECISION_DEMOLITION_VL,
	BUILDING_PRECISION_EXTENSION_VOLUME_MORE_THAN_800_VL,
	BUILDING_PRECISION_EXTENSION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL,
	BUILDING_PRECISION_EXTENSION_WITH_RESIDENTIAL_VL,
	BUILDING_PRECISION_FULL_RECONSTRUCTION_VL,
	BUILDING_PRECISION_NEW_RW,
	BUILDING_PRECISION_NEW_VL,
	BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VL,
	BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VOLUME_MORE_THAN_800_VL,
	BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_MIN_75_PERCENT_NEW_PAROI_ADJACENT_OUTDOOR_VL,
	BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL,
	BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_RESIDENTIAL_VL,
	BUILDING_PRECISION_RENO_EXTENSION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL,
	BUILDING_PRECISION_RENO_PARTIAL_CONSTRUCTION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL,
	BUILDING_PRECISION_RENO_WITHOUT_AFFECTATION_CHANGE_OR_LESS_800_VL,
	BUILDING_PRECISION_SIMPLE_RENOVATION_RW,
	BUILDING_RENOVATION_BIG,
	BUILDING_RENOVATION_BIG_RB,
	BUILDING_RENOVATION_BIG_RW,
	BUILDING_RENOVATION_BIG_VL,
	BUILDING_RENOVATION_NO_ALLOCATION_CHANGE,
	BUILDING_RENOVATION_SIMPLE_RB,
	/**
	 * Unlike its neighbours, this one is annotated. It is an option of CONSTRUCTION_TYPE_VL and,
	 * at the same time, a Double attribute held by FunctionalZone.
	 */
	@AttributesReference(holdingClasses = FunctionalZone.class)
	BUILDING_RENOVATION_VL,
	BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE,
	BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL,
	BUILDING_SEMIDETACHED,
	BUILDING_SIMPLE_RENOVATION,
	BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW,
	BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW,
	BUILDING_TERRACED,
	/**
	 * Options of BUILDING_TYPE, together with APARTMENT, APPART_HOTEL and
	 * ASSOCIATIONLOCAL_YOUTHCLUB, which are declared earlier in alphabetical position.
	 */
	FAMILY_HOUSE,
	HOME_WITH_OFFICE,
	LOFT,
	COTTAGE_RECREATION_AREA,
	STUDIO,
	OTHER_BUILDING,
	HOTEL,
	RESTAURANT_CAFE,
	SWIMMING_POOL,
	SPORTS,
	COMMERCE,
	HOSPITAL,
	HORECA,
	LIBRARY,
	THEATER_CONCERTHALL_CULTURALCENTER,
	CINEMA,
	DAYCARE_BABYCRIB,
	LABORATORY,
	MUSEUM,
	COTTAGE_RBC,
	DAYCARE,
	OTHER_SCHOOL,
	SWIMMING_POOL_RBC,
	COLLECTIVE_HOUSING,
	LANDBOUW_SERRE,
	LANDBOUW_PLANTAARDIG,
	LANDBOUW_VEE,
	/**
	 * Offers 30 options. The array order, not the order of declaration, is what optionsAsArray
	 * returns, so APARTMENT comes third here even though it is declared long before FAMILY_HOUSE.
	 */
	@AttributesReference(holdingClasses = FunctionalZone.class)
	BUILDING_TYPE(new IElementAttributes[]{
		FAMILY_HOUSE,
		HOME_WITH_OFFICE,
		APARTMENT,
		LOFT,
		COTTAGE_RECREATION_AREA,
		STUDIO,
		OTHER_BUILDING,
		HOTEL,
		RESTAURANT_CAFE,
		SWIMMING_POOL,
		SPORTS,
		COMMERCE,
		HOSPITAL,
		HORECA,
		LIBRARY,
		THEATER_CONCERTHALL_CULTURALCENTER,
		CINEMA,
		DAYCARE_BABYCRIB,
		LABORATORY,
		ASSOCIATIONLOCAL_YOUTHCLUB,
		MUSEUM,
		COTTAGE_RBC,
		APPART_HOTEL,
		DAYCARE,
		OTHER_SCHOOL,
		SWIMMING_POOL_RBC,
		COLLECTIVE_HOUSING,
		LANDBOUW_SERRE,
		LANDBOUW_PLANTAARDIG,
		LANDBOUW_VEE
	}, ElementAttributes.class),
	/**
	 * Options of CALCULATION_PROTECTION_AND_SHADING, listed in the same order as they are
	 * declared.
	 */
	CALCULATION_PROTECTION_AND_SHADING_SEPARATE,
	CALCULATION_PROTECTION_AND_SHADING_GLOBAL,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		CurtainWall.class
	})
	CALCULATION_PROTECTION_AND_SHADING(new IElementAttributes[]{
		CALCULATION_PROTECTION_AND_SHADING_SEPARATE,
		CALCULATION_PROTECTION_AND_SHADING_GLOBAL
	}, ElementAttributes.class),
	/**
	 * Shared option constants. CALCULATION_TYPE offers all three,
	 * LAYER_VARIABLE_THICKNESS_CALCULATION offers only the first two, and
	 * CALCUL_TYPE_ENSOLEILLEMENT pairs DETAILED_CALCUL with DEFAULT_VALUE, a different constant
	 * from DEFAULT.
	 */
	SIMPLIFIED_CALCUL,
	DETAILED_CALCUL,
	DEFAULT,
	/**
	 * Held by 17 classes, the widest holder list in the enum. Adding an option here offers it to
	 * every one of those classes.
	 */
	@AttributesReference(holdingClasses = {
		Building.class,
		EnergeticSector.class,
		FunctionalZone.class,
		FunctionalZoneThermalCapacity.class,
		Paroi.class,
		Plot.class,
		ProtectedVolume.class,
		ThermalCapacity.class,
		VentilationZone.class,
		Volume.class,
		PipeNetwork.class,
		VentilationSystem.class,
		VentilationSystemProducer.class,
		AbstractUserParoi.class,
		Layer.class,
		CirculatorPump.class,
		EmissionSystem.class
	})
	CALCULATION_TYPE(new IElementAttributes[]{
		SIMPLIFIED_CALCUL,
		DETAILED_CALCUL,
		DEFAULT
	}, ElementAttributes.class),
	/**
	 * Also the first option of WOOD_STRUCTURE_MATERIAL_FRACTION_INTRODUCTION at the end of the
	 * enum.
	 */
	DEFAULT_VALUE,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Glass.class,
		ConceptInnovation.class,
		SolarPanel.class
	})
	CALCUL_TYPE_ENSOLEILLEMENT(new IElementAttributes[]{
		DETAILED_CALCUL,
		DEFAULT_VALUE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = ThermalCapacity.class)
	CAPACITE_THERMIQUE_INPUT_EXTERNE,
	@AttributesReference(holdingClasses = Volume.class)
	CAVE_FLOOR_RESISTANCE_TERMIQUE,
	@AttributesReference(holdingClasses = Volume.class)
	CAVE_FLOOR_RESISTANCE_THERMIQUE_INTRO_DIRECTE(Boolean.class),
	CAVE_TYPE_HAS_EXTERNAL_WINDOW_OR_DOOR,
	CAVE_TYPE_NO_EXTERNAL_WINDOW_OR_DOOR,
	@AttributesReference(holdingClasses = Paroi.class)
	CAVE_TYPE(new IElementAttributes[]{
		CAVE_TYPE_HAS_EXTERNAL_WINDOW_OR_DOOR,
		CAVE_TYPE_NO_EXTERNAL_WINDOW_OR_DOOR
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		Volume.class,
		HorizontalParoi.class
	})
	CAVE_WALL_DEPTH_IN_GROUND,
	@AttributesReference(holdingClasses = Volume.class)
	CAVE_WALL_RESISTANCE_THERMIQUE,
	@AttributesReference(holdingClasses = Volume.class)
	CAVE_WALL_RESISTANCE_THERMIQUE_INTRO_DIRECTE(Boolean.class),
	@AttributesReference(holdingClasses = {
		Volume.class,
		HorizontalParoi.class
	})
	CAVE_WALL_WIDTH,
	/**
	 * A String attribute. Building and FunctionalZone each hold it, and its value is text rather
	 * than a number.
	 */
	@AttributesReference(holdingClasses = {
		Building.class,
		FunctionalZone.class
	})
	CERT_NEW_BUILDING_YEAR_CONSTRUCT(String.class),
	@AttributesReference(holdingClasses = Frame.class)
	CHAMBRES_DEFAULT(Boolean.class),
	/**
	 * Declared alone. COMBUSTION_MACHINE_TYPE pairs it with WATER_HEATING, declared much later
	 * just above that list.
	 */
	CHAUDIERE,
	@AttributesReference(holdingClasses = PunctualConstructiveNode.class)
	CHI,
	/**
	 * The cold-water and hot-water circuit flags name different second holders:
	 * InstallationCooling here, and AbstractReplicableElement for the hot circuit.
	 */
	@AttributesReference(holdingClasses = {
		FunctionalZone.class,
		InstallationCooling.class
	})
	CIRCUIT_COLD_WATER_FCTRL(Boolean.class),
	@AttributesReference(holdingClasses = {
		FunctionalZone.class,
		AbstractReplicableElement.class
	})
	CIRCUIT_HOT_WATER_FCTRL(Boolean.class),
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_ISIMPAC_ALLENERGYSECTOR(Boolean.class),
	@AttributesReference(holdingClasses = ConceptInnovationSystem.class, defaultBooleanValue = false, defaultValuePresent = true)
	CI_IS_FREEZE(Boolean.class),
	/**
	 * The monthly constants are declared in string order 1, 10, 11, 12, 2 to 9. That order is the
	 * one values() and ordinal() follow. Lookups by name are not affected.
	 */
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_MONTH_VALUE_1,
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_MONTH_VALUE_10,
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_MONTH_VALUE_11,
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_MONTH_VALUE_12,
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_MONTH_VALUE_2,
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_MONTH_VALUE_3,
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_MONTH_VALUE_4,
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_MONTH_VALUE_5,
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_MONTH_VALUE_6,
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_MONTH_VALUE_7,
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_MONTH_VALUE_8,
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_MONTH_VALUE_9,
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_PERCENTAGE_VALUE,
	/**
	 * From here to WATER_SINK_FINAL_NEEDS_NPREF, bare option constants of CI_POSTE. Each is a
	 * Double-typed constant with no holding class of its own.
	 */
	E_CHAR_M,
	WATER_PRIMARY_NEEDS,
	HEAT_PRIMARY_NEEDS,
	COOL_PRIMARY_NEEDS,
	PV_PRIMARY_NEEDS,
	COGEN_PRIMARY_NEEDS,
	HEAT_GROSS_NEEDS_FZ,
	HEAT_FINAL_PREF_NEEDS_FZ,
	HEAT_FINAL_NPREF_NEEDS_FZ,
	HEAT_NET_NEEDS_FZ,
	HEAT_INTERNAL_BENEFITS_FZ,
	HEAT_SOLAR_BENEFITS_FZ,
	HEAT_TRANSMISSION_LOSS_FZ,
	HEAT_VENTILATION_LOSS_FZ,
	HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ,
	HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ,
	LIGHT_FINAL_NEEDS,
	COOL_FINAL_NEEDS,
	COOL_GROSS_NEEDS_FZ,
	COOL_FINAL_PREF_NEEDS_FZ,
	COOL_FINAL_NPREF_NEEDS_FZ,
	COOL_NET_NEEDS_FZ,
	COOL_INTERNAL_BENEFITS_FZ,
	COOL_SOLAR_BENEFITS_FZ,
	COOL_TRANSMISSION_LOSS_FZ,
	COOL_VENTILATION_LOSS_FZ,
	OVERHEAT_TRANSMISSION_LOSS,
	OVERHEAT_VENTILATION_LOSS,
	OVERHEAT_SOLAR_BENEFITS,
	WATER_BATHI_NET_NEEDS,
	WATER_SINK_NET_NEEDS,
	WATER_BATHI_GROSS_NEEDS,
	WATER_SINK_GROSS_NEEDS,
	WATER_BATHI_FINAL_NEEDS_PREF,
	WATER_SINK_FINAL_NEEDS_PREF,
	WATER_BATHI_FINAL_NEEDS_NPREF,
	WATER_SINK_FINAL_NEEDS_NPREF,
	/**
	 * Offers 41 options. The AUX_ constants declared near the top are inserted among them, so this
	 * list is the only place that shows the full set and its order.
	 */
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_POSTE(new IElementAttributes[]{
		E_CHAR_M,
		WATER_PRIMARY_NEEDS,
		HEAT_PRIMARY_NEEDS,
		COOL_PRIMARY_NEEDS,
		PV_PRIMARY_NEEDS,
		AUX_PRIMARY_NEEDS,
		COGEN_PRIMARY_NEEDS,
		HEAT_GROSS_NEEDS_FZ,
		HEAT_FINAL_PREF_NEEDS_FZ,
		HEAT_FINAL_NPREF_NEEDS_FZ,
		HEAT_NET_NEEDS_FZ,
		HEAT_INTERNAL_BENEFITS_FZ,
		HEAT_SOLAR_BENEFITS_FZ,
		HEAT_TRANSMISSION_LOSS_FZ,
		HEAT_VENTILATION_LOSS_FZ,
		HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ,
		HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ,
		LIGHT_FINAL_NEEDS,
		AUX_PILOT,
		AUX_PUMP,
		AUX_FANS,
		COOL_FINAL_NEEDS,
		COOL_GROSS_NEEDS_FZ,
		COOL_FINAL_PREF_NEEDS_FZ,
		COOL_FINAL_NPREF_NEEDS_FZ,
		COOL_NET_NEEDS_FZ,
		COOL_INTERNAL_BENEFITS_FZ,
		COOL_SOLAR_BENEFITS_FZ,
		COOL_TRANSMISSION_LOSS_FZ,
		COOL_VENTILATION_LOSS_FZ,
		OVERHEAT_TRANSMISSION_LOSS,
		OVERHEAT_VENTILATION_LOSS,
		OVERHEAT_SOLAR_BENEFITS,
		WATER_BATHI_NET_NEEDS,
		WATER_SINK_NET_NEEDS,
		WATER_BATHI_GROSS_NEEDS,
		WATER_SINK_GROSS_NEEDS,
		WATER_BATHI_FINAL_NEEDS_PREF,
		WATER_SINK_FINAL_NEEDS_PREF,
		WATER_BATHI_FINAL_NEEDS_NPREF,
		WATER_SINK_FINAL_NEEDS_NPREF
	}, ElementAttributes.class),
	/**
	 * Options of CI_USE_CHOICE, in declared order.
	 */
	CI_USE_PERCENTAGE_VALUE,
	CI_USE_DIRECT_VALUE,
	CI_USE_THETA_VALUE,
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_USE_CHOICE(new IElementAttributes[]{
		CI_USE_PERCENTAGE_VALUE,
		CI_USE_DIRECT_VALUE,
		CI_USE_THETA_VALUE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = ConceptInnovation.class)
	CI_YEAR_VALUE,
	/**
	 * Declared in alphabetical order, but CN_CALCULATION_TYPE lists them as FORFAIT, PER_UPEB,
	 * CONFORM_NODES, DETAILED.
	 */
	CN_CALCULATION_CONFORM_NODES,
	CN_CALCULATION_DETAILED,
	CN_CALCULATION_FORFAIT,
	CN_CALCULATION_PER_UPEB,
	@AttributesReference(holdingClasses = {
		FunctionalZone.class,
		ProtectedVolume.class
	})
	CN_CALCULATION_TYPE(new IElementAttributes[]{
		CN_CALCULATION_FORFAIT,
		CN_CALCULATION_PER_UPEB,
		CN_CALCULATION_CONFORM_NODES,
		CN_CALCULATION_DETAILED
	}, ElementAttributes.class),
	/**
	 * CN_CHI_CALCULATION_TYPE and CN_PSI_CALCULATION_TYPE both offer these two constants, NUMERIC
	 * first.
	 */
	CN_CALCULATION_TYPE_DEFAULT,
	CN_CALCULATION_TYPE_NUMERIC,
	@AttributesReference(holdingClasses = AbstractConstructiveNode.class)
	CN_CHI_CALCULATION_TYPE(new IElementAttributes[]{
		CN_CALCULATION_TYPE_NUMERIC,
		CN_CALCULATION_TYPE_DEFAULT
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = LinearConstructiveNode.class)
	CN_DELTA_PSI,
	/**
	 * One Boolean shared by two holder classes, with a default of false.
	 */
	@AttributesReference(holdingClasses = {
		AbstractConstructiveNode.class,
		LinearConstructiveNodeSegment.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	CN_EXTERNAL_PAROI_PRESENT(Boolean.class),
	/**
	 * An Integer attribute. Its type is what getJavaType reports; the constructor does not check
	 * the values stored.
	 */
	@AttributesReference(holdingClasses = PunctualConstructiveNode.class)
	CN_IDENTIC_PCN_COUNT(Integer.class),
	@AttributesReference(holdingClasses = ProtectedVolume.class)
	CN_IS_APPLICABLE(Boolean.class),
	/**
	 * Options of CN_LINK_TYPE, in declared order.
	 */
	CN_LINK_TYPE_ACIER_AVEC_COUPURE_THERMIQUE,
	CN_LINK_TYPE_ACIER_BETON_SANS_COUPURE_THERMIQUE,
	CN_LINK_TYPE_AUTRE,
	@AttributesReference(holdingClasses = AbstractConstructiveNode.class)
	CN_LINK_TYPE(new IElementAttributes[]{
		CN_LINK_TYPE_ACIER_AVEC_COUPURE_THERMIQUE,
		CN_LINK_TYPE_ACIER_BETON_SANS_COUPURE_THERMIQUE,
		CN_LINK_TYPE_AUTRE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = PunctualConstructiveNode.class)
	CN_LONGUEUR_COTE_CARRE_PERCEMENT,
	/**
	 * Nine options of CN_NODE_TYPE, in declared order.
	 */
	CN_NODE_TYPE_ANGLE_SORTANT_2_MURS,
	CN_NODE_TYPE_ANGLE_SORTANT_AUTRES,
	CN_NODE_TYPE_ANGLE_RENTRANT,
	CN_NODE_TYPE_RACCORD_FENETRE_PORTE,
	CN_NODE_TYPE_APPUI_FONDATION,
	CN_NODE_TYPE_BALCON,
	CN_NODE_TYPE_STRUCTUREL,
	CN_NODE_TYPE_AUTRE,
	CN_NODE_TYPE_COMBINE,
	@AttributesReference(holdingClasses = AbstractConstructiveNode.class)
	CN_NODE_TYPE(new IElementAttributes[]{
		CN_NODE_TYPE_ANGLE_SORTANT_2_MURS,
		CN_NODE_TYPE_ANGLE_SORTANT_AUTRES,
		CN_NODE_TYPE_ANGLE_RENTRANT,
		CN_NODE_TYPE_RACCORD_FENETRE_PORTE,
		CN_NODE_TYPE_APPUI_FONDATION,
		CN_NODE_TYPE_BALCON,
		CN_NODE_TYPE_STRUCTUREL,
		CN_NODE_TYPE_AUTRE,
		CN_NODE_TYPE_COMBINE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = AbstractConstructiveNode.class)
	CN_PSI_CALCULATION_TYPE(new IElementAttributes[]{
		CN_CALCULATION_TYPE_NUMERIC,
		CN_CALCULATION_TYPE_DEFAULT
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		AbstractLinearConstructiveNode.class,
		CombinedConstructiveNodeComponent.class,
		LinearConstructiveNode.class
	})
	CN_PSI_LIM,
	/**
	 * Options of CN_PUNCTUAL_LINK_TYPE.
	 */
	CN_PUNCTUAL_LINK_TYPE_METAL,
	CN_PUNCTUAL_LINK_TYPE_AUTRE,
	@AttributesReference(holdingClasses = PunctualConstructiveNode.class)
	CN_PUNCTUAL_LINK_TYPE(new IElementAttributes[]{
		CN_PUNCTUAL_LINK_TYPE_METAL,
		CN_PUNCTUAL_LINK_TYPE_AUTRE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = PunctualConstructiveNode.class)
	CN_SURFACE_PERCEMENT,
	@AttributesReference(holdingClasses = {
		LinearConstructiveNode.class,
		PunctualConstructiveNode.class
	})
	CN_VOLUME_K_NUMBER(Integer.class),
	@AttributesReference(holdingClasses = VentilationSystem.class)
	CO2_IS_MESURED(Boolean.class),
	@AttributesReference(holdingClasses = {
		ColdProductionSystem.class,
		HeatProductionSystem.class
	})
	COGENERATION_RESPECT_QUALITATIVES_EXIGENCES(Boolean.class),
	/**
	 * Options of COGENERATOR_TECHNOLOGY_TYPE, held by AbstractSystem.
	 */
	COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION,
	COGENERATOR_TECHNOLOGY_TYPE_OTHER,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	COGENERATOR_TECHNOLOGY_TYPE(new IElementAttributes[]{
		COGENERATOR_TECHNOLOGY_TYPE_INTERNAL_COMBUSTION,
		COGENERATOR_TECHNOLOGY_TYPE_OTHER
	}, ElementAttributes.class),
	/**
	 * Options of COLD_GENERATOR_TYPE. COMPRESSION and OPEN_GEO_COOLING are also options of
	 * GENERATOR_TYPE, which does not include ABSORPTION.
	 */
	COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION,
	COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION,
	COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	COLD_GENERATOR_TYPE(new IElementAttributes[]{
		COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION,
		COLD_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION,
		COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING
	}, ElementAttributes.class),
	/**
	 * Options of COMBILUS_TYPE_EXCHANGER.
	 */
	COMBILUS_HEAT_EXCHANGER,
	STORAGE_AFTER_COMBILUS,
	@AttributesReference(holdingClasses = {
		InstallationECS.class,
		CombilusExchangerDistributorContainer.class
	})
	COMBILUS_TYPE_EXCHANGER(new IElementAttributes[]{
		COMBILUS_HEAT_EXCHANGER,
		STORAGE_AFTER_COMBILUS
	}, ElementAttributes.class),
	WATER_HEATING,
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	COMBUSTION_MACHINE_TYPE(new IElementAttributes[]{
		CHAUDIERE,
		WATER_HEATING
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	COMMON_PART_SPACES_WITH_VENTILATION(Boolean.class),
	/**
	 * Six options of COMPRESSION_TYPE, in declared order.
	 */
	COMPRESSION_TYPE_CONDITIONER_AIR_AIR,
	COMPRESSION_TYPE_MULTISPLIT_AIR,
	COMPRESSION_TYPE_VRF,
	COMPRESSION_TYPE_CONDITIONER_WATER_AIR,
	COMPRESSION_TYPE_MULTISPLIT_WATER,
	COMPRESSION_TYPE_VRF_WATER_AIR,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	COMPRESSION_TYPE(new IElementAttributes[]{
		COMPRESSION_TYPE_CONDITIONER_AIR_AIR,
		COMPRESSION_TYPE_MULTISPLIT_AIR,
		COMPRESSION_TYPE_VRF,
		COMPRESSION_TYPE_CONDITIONER_WATER_AIR,
		COMPRESSION_TYPE_MULTISPLIT_WATER,
		COMPRESSION_TYPE_VRF_WATER_AIR
	}, ElementAttributes.class),
	/**
	 * Annotated and not in the COMPRESSION_TYPE list, so it is a Double attribute of
	 * ColdProductionSystem rather than an option. The same holds for
	 * COMPRESSION_TYPE_HEAP_PUMP_WATER_WATER below.
	 */
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	COMPRESSION_TYPE_HEAT_PUMP_AIR_WATER,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	COMPRESSION_TYPE_HEAT_PUMP_WATER_WATER,
	/**
	 * Options of COMPRESSOR_TYPE.
	 */
	COMPRESSOR_TYPE_WITH_PISTON,
	COMPRESSOR_TYPE_SCROLL,
	COMPRESSOR_TYPE_WITH_SCREW,
	COMPRESSOR_TYPE_CENTRIFUGE,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	COMPRESSOR_TYPE(new IElementAttributes[]{
		COMPRESSOR_TYPE_WITH_PISTON,
		COMPRESSOR_TYPE_SCROLL,
		COMPRESSOR_TYPE_WITH_SCREW,
		COMPRESSOR_TYPE_CENTRIFUGE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	COMPRESSOR_TYPE_KONWN(Boolean.class),
	@AttributesReference(holdingClasses = AbstractSystem.class)
	CONDENSATION_QUESTION(Boolean.class),
	/**
	 * Options of CONDENSOR_TYPE.
	 */
	CONDENSOR_TYPE_TOWER,
	CONDENSOR_TYPE_HEAT_EXCHANGER,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	CONDENSOR_TYPE(new IElementAttributes[]{
		CONDENSOR_TYPE_TOWER,
		CONDENSOR_TYPE_HEAT_EXCHANGER
	}, ElementAttributes.class),
	/**
	 * A Boolean with default false, held by both Distributor and AbstractSystem.
	 */
	@AttributesReference(holdingClasses = {
		Distributor.class,
		AbstractSystem.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	CONDUITE_CIRCULATION_PRESENTE(Boolean.class),
	/**
	 * Options of CONDUITE_GAINE_TYPE.
	 */
	CONDUITE_GAINE_RONDE,
	GAINE_RECTANGULAIRE,
	@AttributesReference(holdingClasses = Segment.class)
	CONDUITE_GAINE_TYPE(new IElementAttributes[]{
		CONDUITE_GAINE_RONDE,
		GAINE_RECTANGULAIRE
	}, ElementAttributes.class),
	/**
	 * The first of the three options of COOLING_TOWER_SPEED. The other two are declared just above
	 * that list, so they are split by unrelated constants.
	 */
	CONSTANT_SPEED,
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	CONSTANT_TEMEPERATURE(Boolean.class),
	/**
	 * Reuses the three building form constants declared among the BUILDING_ options, in the order
	 * TERRACED, SEMIDETACHED, DETACHED.
	 */
	@AttributesReference(holdingClasses = {
		Building.class,
		FunctionalZone.class
	})
	CONSTRUCTIONFORM(new IElementAttributes[]{
		BUILDING_TERRACED,
		BUILDING_SEMIDETACHED,
		BUILDING_DETACHED
	}, ElementAttributes.class),
	/**
	 * The only option declared next to CONSTRUCTION_TYPE. Its other four options come from the
	 * BUILDING_ block above.
	 */
	NEW_BUILDING,
	@AttributesReference(holdingClasses = Building.class)
	CONSTRUCTION_TYPE(new IElementAttributes[]{
		NEW_BUILDING,
		BUILDING_RENOVATION_BIG,
		BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE,
		BUILDING_RENOVATION_NO_ALLOCATION_CHANGE,
		BUILDING_SIMPLE_RENOVATION
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	CONSTRUCTION_TYPE_BUILDING_PRECISION_RW(new IElementAttributes[]{
		BUILDING_PRECISION_ALLOCATION_CHANGE_NO_549_RW,
		BUILDING_PRECISION_ASSIMILATED_NEW_RW,
		BUILDING_PRECISION_NEW_RW,
		BUILDING_PRECISION_SIMPLE_RENOVATION_RW
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	CONSTRUCTION_TYPE_BUILDING_PRECISION_VL(new IElementAttributes[]{
		BUILDING_PRECISION_DEMOLITION_VL,
		BUILDING_PRECISION_EXTENSION_VOLUME_MORE_THAN_800_VL,
		BUILDING_PRECISION_EXTENSION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL,
		BUILDING_PRECISION_EXTENSION_WITH_RESIDENTIAL_VL,
		BUILDING_PRECISION_FULL_RECONSTRUCTION_VL,
		BUILDING_PRECISION_NEW_VL,
		BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VL,
		BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_VOLUME_MORE_THAN_800_VL,
		BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_MIN_75_PERCENT_NEW_PAROI_ADJACENT_OUTDOOR_VL,
		BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_PROTECTED_VOLUME_MORE_THAN_800_OR_MIN_1_RESIDENTIAL_UNIT_VL,
		BUILDING_PRECISION_PARTIAL_RECONSTRUCTION_WITH_RESIDENTIAL_VL,
		BUILDING_PRECISION_RENO_EXTENSION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL,
		BUILDING_PRECISION_RENO_PARTIAL_CONSTRUCTION_VOLUME_LESS_THAN_800_WITHOUT_RESIDENTIAL_VL,
		BUILDING_PRECISION_RENO_WITHOUT_AFFECTATION_CHANGE_OR_LESS_800_VL
	}, ElementAttributes.class),
	/**
	 * Offers the same four constants as FZ_CONSTRUCTION_TYPE_RB also lists after its own FZ_
	 * options.
	 */
	@AttributesReference(holdingClasses = Building.class)
	CONSTRUCTION_TYPE_RB(new IElementAttributes[]{
		BUILDING_NEW_RB,
		BUILDING_ASSIMILATED_RB,
		BUILDING_RENOVATION_BIG_RB,
		BUILDING_RENOVATION_SIMPLE_RB
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	CONSTRUCTION_TYPE_RW(new IElementAttributes[]{
		BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW,
		BUILDING_RENOVATION_BIG_RW,
		BUILDING_NEW_RW,
		BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	CONSTRUCTION_TYPE_VL(new IElementAttributes[]{
		BUILDING_NEW_VL,
		BUILDING_RENOVATION_VL,
		BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL,
		BUILDING_RENOVATION_BIG_VL
	}, ElementAttributes.class),
	/**
	 * Options of CONTROLLER_COMMUTATION_TYPE, in declared order.
	 */
	CONTROLLER_COMMUTATION_TYPE_MANUAL,
	CONTROLLER_COMMUTATION_TYPE_AUTO_ON_AUTO_OFF,
	CONTROLLER_COMMUTATION_TYPE_AUTO_ON_AUTO_OFF_WITH_DIMMING,
	CONTROLLER_COMMUTATION_TYPE_MANUAL_ON_AUTO_OFF,
	CONTROLLER_COMMUTATION_TYPE_MANUAL_ON_AUTO_OFF_WITH_DIMMING,
	@AttributesReference(holdingClasses = Controller.class)
	CONTROLLER_COMMUTATION_TYPE(new IElementAttributes[]{
		CONTROLLER_COMMUTATION_TYPE_MANUAL,
		CONTROLLER_COMMUTATION_TYPE_AUTO_ON_AUTO_OFF,
		CONTROLLER_COMMUTATION_TYPE_AUTO_ON_AUTO_OFF_WITH_DIMMING,
		CONTROLLER_COMMUTATION_TYPE_MANUAL_ON_AUTO_OFF,
		CONTROLLER_COMMUTATION_TYPE_MANUAL_ON_AUTO_OFF_WITH_DIMMING
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Controller.class)
	CONTROLLER_SENSOR_BIGGEST_AREA_CONTROLED,
	@AttributesReference(holdingClasses = Controller.class)
	CONTROLLER_SENSOR_BIGGEST_AREA_CONTROLED_IS_KNOWN(Boolean.class),
	TWO_SPEED_VENTILATOR,
	VARIABLE_SPEED,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	COOLING_TOWER_SPEED(new IElementAttributes[]{
		CONSTANT_SPEED,
		TWO_SPEED_VENTILATOR,
		VARIABLE_SPEED
	}, ElementAttributes.class),
	/**
	 * Options of COOLING_TYPE, held by AbstractReplicableElement.
	 */
	COOLING_TYPE_LOCAL,
	COOLING_TYPE_CENTRAL,
	COOLING_TYPE_COLLECTIF,
	@AttributesReference(holdingClasses = AbstractReplicableElement.class)
	COOLING_TYPE(new IElementAttributes[]{
		COOLING_TYPE_LOCAL,
		COOLING_TYPE_CENTRAL,
		COOLING_TYPE_COLLECTIF
	}, ElementAttributes.class),
	/**
	 * A Boolean held by four classes with no declared default. Its companion
	 * CORRECTIONS_ECOULEMENT_DEF_VALUES is held by Layer only and defaults to true.
	 */
	@AttributesReference(holdingClasses = {
		Layer.class,
		Roof.class,
		TrombeWall.class,
		Wall.class
	})
	CORRECTIONS_ECOULEMENT(Boolean.class),
	@AttributesReference(holdingClasses = Layer.class, defaultBooleanValue = true, defaultValuePresent = true)
	CORRECTIONS_ECOULEMENT_DEF_VALUES(Boolean.class),
	@AttributesReference(holdingClasses = Opening.class, defaultBooleanValue = false, defaultValuePresent = true)
	CORRECTION_FACTOR_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = Fixation.class)
	D1,
	@AttributesReference(holdingClasses = AbstractOpeningVentilation.class)
	DEBIT_ALIMENTATION_MECANIQUE,
	@AttributesReference(holdingClasses = Opening.class)
	DEBIT_ALIMENTATION_MECANIQUE_MEASURED,
	@AttributesReference(holdingClasses = Opening.class)
	DEBIT_ALIMENTATION_RECYCLING,
	@AttributesReference(holdingClasses = Space.class)
	DEBIT_DE_CONCEPTION_MINIMAL,
	@AttributesReference(holdingClasses = Space.class, defaultBooleanValue = false, defaultValuePresent = true)
	DEBIT_DE_CONCEPTION_MINIMAL_DIRECT(Boolean.class),
	@AttributesReference(holdingClasses = AbstractOpeningVentilation.class)
	DEBIT_EVACUATION_MECANIQUE,
	@AttributesReference(holdingClasses = Opening.class)
	DEBIT_EVACUATION_MECANIQUE_MEASURED,
	@AttributesReference(holdingClasses = Opening.class)
	DEBIT_EVACUATION_RECYCLING,
	/**
	 * Default false, held by AbstractSystem, so every subclass that the holder code treats as an
	 * AbstractSystem shares this single constant.
	 */
	@AttributesReference(holdingClasses = AbstractSystem.class, defaultBooleanValue = false, defaultValuePresent = true)
	DEFAULT_EFFICIENCY(Boolean.class),
	@AttributesReference(holdingClasses = {
		ParoiType.class,
		Shutter.class
	})
	DELTA_R,
	@AttributesReference(holdingClasses = {
		Shutter.class,
		Window.class
	})
	DELTA_R_DIRECT(Boolean.class),
	@AttributesReference(holdingClasses = {
		CurtainWall.class,
		Link.class
	})
	DELTA_T,
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	DELTA_THETA_COGEN_THETA_RETURN,
	@AttributesReference(holdingClasses = Beam.class)
	DELTA_U_DEFAULT(Boolean.class),
	DELTA_U_DEFAULT_COND1,
	DELTA_U_DEFAULT_COND2,
	@AttributesReference(holdingClasses = Space.class)
	DETECTION_IS_AUTOMATIC_AND_FOR_THE_TOTALLY_SPACE(Boolean.class),
	@AttributesReference(holdingClasses = VentilationSystem.class)
	DETECTION_IS_IN_SPACES(Boolean.class),
	DETECTION_OTHER,
	@AttributesReference(holdingClasses = Segment.class)
	DE_J,
	@AttributesReference(holdingClasses = Segment.class)
	DINSUL_J,
	@AttributesReference(holdingClasses = CirculatorPump.class)
	DINSUL_J_CIRCULATION_PUMP,
	/**
	 * Declared here but used as an option only by WOOD_STRUCTURE_MATERIAL_FRACTION_INTRODUCTION at
	 * the end of the enum.
	 */
	DIRECT_INTRODUCTION,
	@AttributesReference(holdingClasses = Segment.class)
	DI_J,
	@AttributesReference(holdingClasses = Building.class)
	DOC_BUILDING_RW_DEC_FINALE_EVENEMENT,
	/**
	 * A String attribute held by Attachment. It is the only attribute here that names Attachment
	 * as its holder.
	 */
	@AttributesReference(holdingClasses = Attachment.class)
	DOC_COMPL_INFO_JUST(String.class),
	DOC_ELEM_DOCLEVEL_BUILDING,
	/**
	 * A discrete attribute with a single option, so a chosen value can only be
	 * DOC_ELEM_DOCLEVEL_BUILDING.
	 */
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_DOC_LEVEL(new IElementAttributes[]{
		DOC_ELEM_DOCLEVEL_BUILDING
	}, ElementAttributes.class),
	/**
	 * Declared M, N, R, but the nine DOC_ELEM_BUILDING_INSTAL_TECH_RMN_ lists below all offer them
	 * as R, M, N. All nine share these same three objects.
	 */
	DOC_ELEM_BUILDING_INSTAL_RMN_M,
	DOC_ELEM_BUILDING_INSTAL_RMN_N,
	DOC_ELEM_BUILDING_INSTAL_RMN_R,
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCH(new IElementAttributes[]{
		DOC_ELEM_BUILDING_INSTAL_RMN_R,
		DOC_ELEM_BUILDING_INSTAL_RMN_M,
		DOC_ELEM_BUILDING_INSTAL_RMN_N
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCL(new IElementAttributes[]{
		DOC_ELEM_BUILDING_INSTAL_RMN_R,
		DOC_ELEM_BUILDING_INSTAL_RMN_M,
		DOC_ELEM_BUILDING_INSTAL_RMN_N
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SCO(new IElementAttributes[]{
		DOC_ELEM_BUILDING_INSTAL_RMN_R,
		DOC_ELEM_BUILDING_INSTAL_RMN_M,
		DOC_ELEM_BUILDING_INSTAL_RMN_N
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SC_OU_REFR_COL(new IElementAttributes[]{
		DOC_ELEM_BUILDING_INSTAL_RMN_R,
		DOC_ELEM_BUILDING_INSTAL_RMN_M,
		DOC_ELEM_BUILDING_INSTAL_RMN_N
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SECLAIRAGE(new IElementAttributes[]{
		DOC_ELEM_BUILDING_INSTAL_RMN_R,
		DOC_ELEM_BUILDING_INSTAL_RMN_M,
		DOC_ELEM_BUILDING_INSTAL_RMN_N
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SER(new IElementAttributes[]{
		DOC_ELEM_BUILDING_INSTAL_RMN_R,
		DOC_ELEM_BUILDING_INSTAL_RMN_M,
		DOC_ELEM_BUILDING_INSTAL_RMN_N
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SFPT(new IElementAttributes[]{
		DOC_ELEM_BUILDING_INSTAL_RMN_R,
		DOC_ELEM_BUILDING_INSTAL_RMN_M,
		DOC_ELEM_BUILDING_INSTAL_RMN_N
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SPC(new IElementAttributes[]{
		DOC_ELEM_BUILDING_INSTAL_RMN_R,
		DOC_ELEM_BUILDING_INSTAL_RMN_M,
		DOC_ELEM_BUILDING_INSTAL_RMN_N
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_RMN_SVH(new IElementAttributes[]{
		DOC_ELEM_BUILDING_INSTAL_RMN_R,
		DOC_ELEM_BUILDING_INSTAL_RMN_M,
		DOC_ELEM_BUILDING_INSTAL_RMN_N
	}, ElementAttributes.class),
	/**
	 * The _SA_ counterparts are bare annotated constants, so they are Double attributes of
	 * Building, unlike the discrete _RMN_ ones above.
	 */
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCH,
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCL,
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_SA_SCO,
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_SA_SC_OU_REFR_COL,
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_SA_SECLAIRAGE,
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_SA_SER,
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_SA_SFPT,
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_SA_SPC,
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_SA_SVH,
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_INSTAL_TECH_SUM_PUISSANCE,
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_TOTAL_VALUE_COST_BY_REPORT,
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_WORK_OBJECT_PERCENTAGE,
	@AttributesReference(holdingClasses = Building.class)
	DOC_ELEM_BUILDING_WORK_SPACE,
	DOC_ELEM_DOCLEVEL_PROJECT,
	/**
	 * Four Boolean attributes of ProjectInformation that default to true. The
	 * DOC_ELEM_REPORT_STUDY_ flags further down follow the same pattern.
	 */
	@AttributesReference(holdingClasses = ProjectInformation.class, defaultBooleanValue = true, defaultValuePresent = true)
	DOC_ELEM_EXCEL_ENCODING(Boolean.class),
	@AttributesReference(holdingClasses = ProjectInformation.class, defaultBooleanValue = true, defaultValuePresent = true)
	DOC_ELEM_EXCEL_MAIN_INFO(Boolean.class),
	@AttributesReference(holdingClasses = ProjectInformation.class, defaultBooleanValue = true, defaultValuePresent = true)
	DOC_ELEM_EXCEL_PAROI_DETAILS(Boolean.class),
	@AttributesReference(holdingClasses = ProjectInformation.class, defaultBooleanValue = true, defaultValuePresent = true)
	DOC_ELEM_EXCEL_RESULTS(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_RU(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	DOC_ELEM_FZ_ADMIN_DEROGATION_FOR_EXIG_VENTILATION(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	DOC_ELEM_FZ_ADMIN_REFERENCE,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	DOC_ELEM_FZ_ADMIN_RS_EXIGENCE_RU_OK(Boolean.class),
	/**
	 * A single-option attribute held by Project, parallel to DOC_ELEM_BUILDING_DOC_LEVEL for
	 * Building.
	 */
	@AttributesReference(holdingClasses = Project.class)
	DOC_ELEM_PROJECT_DOC_LEVEL(new IElementAttributes[]{
		DOC_ELEM_DOCLEVEL_PROJECT
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Project.class)
	DOC_ELEM_PROJECT_ENERGETIC_CONCEPTION(String.class),
	@AttributesReference(holdingClasses = Project.class)
	DOC_ELEM_PROJECT_IS_CONSTRUCT_TEMP_FOR_USED_LESS_2_YEAR,
	@AttributesReference(holdingClasses = Project.class)
	DOC_ELEM_PROJECT_IS_CULTE_SPACE,
	@AttributesReference(holdingClasses = Project.class)
	DOC_ELEM_PROJECT_IS_EXCLU_VIA_NOTION_FAIBLE_ENERGY(Boolean.class),
	@AttributesReference(holdingClasses = Project.class)
	DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT(Boolean.class),
	@AttributesReference(holdingClasses = Project.class)
	DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_ANNEXE(Boolean.class),
	/**
	 * multiLine is set only on this String attribute in the enum. The flag is recorded in the
	 * annotation; nothing in this enum reads it.
	 */
	@AttributesReference(holdingClasses = Project.class, multiLine = true)
	DOC_ELEM_PROJECT_IS_EXIGENCE_TOWN_PLANNING_IMPACT_IN_JUSTIFICATION(String.class),
	@AttributesReference(holdingClasses = Project.class)
	DOC_ELEM_PROJECT_IS_SPACE_LESS_50_EXCEPT_LOGEMENT,
	/**
	 * A Date attribute, built through the one-argument constructor like the other typed
	 * attributes.
	 */
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RBC_DEC_PEB_END_WORK_DATE(Date.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RBC_DEC_PEB_RECEPTION_DATE(Date.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RBC_DEC_SIMP_NOTE_DESCRIPTIVE,
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RBC_NOTIF_START_WORK_DURATION,
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RBC_NOTIF_START_WORK_START_DATE(Date.class),
	@AttributesReference(holdingClasses = ProjectInformation.class, defaultBooleanValue = true, defaultValuePresent = true)
	DOC_ELEM_REPORT_STUDY_MAIN_INFO(Boolean.class),
	@AttributesReference(holdingClasses = ProjectInformation.class, defaultBooleanValue = true, defaultValuePresent = true)
	DOC_ELEM_REPORT_STUDY_MONTHLY_USE(Boolean.class),
	@AttributesReference(holdingClasses = ProjectInformation.class, defaultBooleanValue = true, defaultValuePresent = true)
	DOC_ELEM_REPORT_STUDY_PAROI_DETAILS(Boolean.class),
	@AttributesReference(holdingClasses = ProjectInformation.class, defaultBooleanValue = true, defaultValuePresent = true)
	DOC_ELEM_REPORT_STUDY_SYSTEM_DETAILS(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_BUILDING_TRANSFER_DS_HAS_ARCH(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_KEEP_CB,
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_KEEP_CHR,
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_KEEP_CSP,
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_KEEP_CST_ECS,
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_KEEP_OTHER,
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_KEEP_PCC,
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_KEEP_PC_ECS,
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_KEEP_SC_OR_RU_OR_CO,
	/**
	 * checkbox is set on the DOC_ELEM_RW_FAISABILITY_STUDY_ Booleans, each with default false. Of
	 * their _JUST partners only the OTHER one passes String.class; the others are bare, which
	 * gives them Double.class.
	 */
	@AttributesReference(holdingClasses = DocumentElements.class, defaultBooleanValue = false, defaultValuePresent = true, checkbox = true)
	DOC_ELEM_RW_FAISABILITY_STUDY_CB(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_STUDY_CB_JUST,
	@AttributesReference(holdingClasses = DocumentElements.class, defaultBooleanValue = false, defaultValuePresent = true, checkbox = true)
	DOC_ELEM_RW_FAISABILITY_STUDY_CHR(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_STUDY_CHR_JUST,
	@AttributesReference(holdingClasses = DocumentElements.class, defaultBooleanValue = false, defaultValuePresent = true, checkbox = true)
	DOC_ELEM_RW_FAISABILITY_STUDY_CSP(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_STUDY_CSP_JUST,
	@AttributesReference(holdingClasses = DocumentElements.class, defaultBooleanValue = false, defaultValuePresent = true, checkbox = true)
	DOC_ELEM_RW_FAISABILITY_STUDY_CST_ECS(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_STUDY_CST_ECS_JUST,
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_STUDY_OTHER,
	@AttributesReference(holdingClasses = DocumentElements.class, defaultBooleanValue = false, defaultValuePresent = true, checkbox = true)
	DOC_ELEM_RW_FAISABILITY_STUDY_OTHER_BOOL(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_STUDY_OTHER_JUST(String.class),
	@AttributesReference(holdingClasses = DocumentElements.class, defaultBooleanValue = false, defaultValuePresent = true, checkbox = true)
	DOC_ELEM_RW_FAISABILITY_STUDY_PCC(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_STUDY_PCC_JUST,
	@AttributesReference(holdingClasses = DocumentElements.class, defaultBooleanValue = false, defaultValuePresent = true, checkbox = true)
	DOC_ELEM_RW_FAISABILITY_STUDY_PC_ECS(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_STUDY_PC_ECS_JUST,
	@AttributesReference(holdingClasses = DocumentElements.class, defaultBooleanValue = false, defaultValuePresent = true, checkbox = true)
	DOC_ELEM_RW_FAISABILITY_STUDY_SC_OR_RU_OR_CO(Boolean.class),
	@AttributesReference(holdingClasses = DocumentElements.class)
	DOC_ELEM_RW_FAISABILITY_STUDY_SC_OR_RU_OR_CO_JUST,
	@AttributesReference(holdingClasses = InstallationHeating.class)
	DOC_HEATING_COMBINED_WITH_ECS(Boolean.class),
	/**
	 * Declared DE, FR, NL, while DOC_LANGUAGE_RBC and DOC_LANGUAGE_RW both offer them as FR, NL,
	 * DE.
	 */
	DOC_LANGUAGE_DE,
	DOC_LANGUAGE_FR,
	DOC_LANGUAGE_NL,
	@AttributesReference(holdingClasses = ProjectInformation.class)
	DOC_LANGUAGE_RBC(new IElementAttributes[]{
		DOC_LANGUAGE_FR,
		DOC_LANGUAGE_NL,
		DOC_LANGUAGE_DE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		Project.class,
		ProjectInformation.class
	})
	DOC_LANGUAGE_RW(new IElementAttributes[]{
		DOC_LANGUAGE_FR,
		DOC_LANGUAGE_NL,
		DOC_LANGUAGE_DE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = ProjectWorkAct.class)
	DOC_RBC_PROJECT_WORK_ACT_DESC,
	DOC_RBC_PROJECT_WORK_ACT_TYPE_OTHER,
	/**
	 * A single-option attribute. DOC_RBC_PROJECT_WORK_ACT_TYPE_OTHER_DESC is a separate String
	 * attribute of the same holder.
	 */
	@AttributesReference(holdingClasses = ProjectWorkAct.class)
	DOC_RBC_PROJECT_WORK_ACT_TYPE(new IElementAttributes[]{
		DOC_RBC_PROJECT_WORK_ACT_TYPE_OTHER
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = ProjectWorkAct.class)
	DOC_RBC_PROJECT_WORK_ACT_TYPE_OTHER_DESC(String.class),
	@AttributesReference(holdingClasses = {
		FunctionalZone.class,
		InstallationsHygienicVentilation.class,
		VentilationSystem.class
	})
	DOC_RBC_VENTILATION_EXIGENCE_MATERIEL(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	DOC_RBC_VENTILATION_EXIGENCE_REGULATION,
	@AttributesReference(holdingClasses = {
		FunctionalZone.class,
		InstallationsHygienicVentilation.class,
		VentilationSystem.class
	})
	DOC_RBC_VENTILATION_EXIGENCE_VENT_INTENSIVE(Boolean.class),
	/**
	 * A Boolean with default false held by three classes: Building, FunctionalZone and Project.
	 */
	@AttributesReference(holdingClasses = {
		Building.class,
		FunctionalZone.class,
		Project.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	DOC_RW_ARCHI_RESP_SAME_PERSON(Boolean.class),
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	DOC_SOLAR_ENERGY_SURFACE_CAPTEURS,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	DOC_UPEB_CARACTERISTIQUE_PLAN,
	/**
	 * Default false. The next attribute, DOC_UPEB_IS_MOST_EXPOSED_TO_OVERHEAT, has the same
	 * holders but no default.
	 */
	@AttributesReference(holdingClasses = {
		Building.class,
		FunctionalZone.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	DOC_UPEB_IS_CARACTERISTIQUE(Boolean.class),
	@AttributesReference(holdingClasses = {
		Building.class,
		FunctionalZone.class
	})
	DOC_UPEB_IS_MOST_EXPOSED_TO_OVERHEAT(Boolean.class),
	@AttributesReference(holdingClasses = {
		InstallationsHygienicVentilation.class,
		VentilationSystem.class
	})
	DOC_VENTILATION_AMENEES_AIR,
	@AttributesReference(holdingClasses = Door.class, defaultBooleanValue = false, defaultValuePresent = true)
	DOOR_IS_ISOLATED(Boolean.class),
	@AttributesReference(holdingClasses = Door.class)
	DOOR_IS_METAL(Boolean.class),
	DOOR_LABEL,
	@AttributesReference(holdingClasses = ParoiType.class, defaultBooleanValue = false, defaultValuePresent = true)
	DOOR_OR_PORTAL_OPAQUE(Boolean.class),
	DRY_COOLER_TOWER,
	@AttributesReference(holdingClasses = Duct.class, defaultBooleanValue = false, defaultValuePresent = true)
	DUCT_HAS_FLOW_LOCATION(Boolean.class),
	/**
	 * Fifteen bare options of FRAME_DISTANCE_BETWEEN_FRAME, listed there in the same order as
	 * here.
	 */
	D_08_10,
	D_10_12,
	D_12_14,
	D_14_16,
	D_16_18,
	D_18_20,
	D_20_22,
	D_22_24,
	D_24_26,
	D_26_28,
	D_28_30,
	D_30_32,
	D_32_34,
	D_34_36,
	D_36,
	@AttributesReference(holdingClasses = CombilusHeatExchanger.class)
	D_HX_INSUL,
	@AttributesReference(holdingClasses = Frame.class)
	Df,
	@AttributesReference(holdingClasses = Volume.class)
	ECN_IS_NEW_VL(Boolean.class),
	ECS_TYPE_COLLECTIF,
	ECS_TYPE_LOCAL,
	/**
	 * defaultValuePresent is set but no default value is named in the annotation. The default used
	 * is whatever the annotation declares for its own unset elements.
	 */
	@AttributesReference(holdingClasses = AbstractReplicableElement.class, defaultValuePresent = true)
	ECS_TYPE(new IElementAttributes[]{
		ECS_TYPE_LOCAL,
		ECS_TYPE_COLLECTIF
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	EER_NOM,
	/**
	 * The only option of EER_NOM_METHODE.
	 */
	EER_NOM_DETAILS_METHOD,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	EER_NOM_METHODE(new IElementAttributes[]{
		EER_NOM_DETAILS_METHOD
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		ColdProductionSystem.class,
		HeatProductionSystem.class
	})
	EFFICIENCY_ACCORDING_DECREE,
	@AttributesReference(holdingClasses = {
		Cogenerator.class,
		ColdProductionSystem.class,
		HeatProductionSystem.class
	})
	ELECTRICAL_POWER,
	@AttributesReference(holdingClasses = HeatProductionSystem.class, defaultBooleanValue = false, defaultValuePresent = true)
	ELECTRICAL_POWER_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	ELECTRICITY_STORAGE(Boolean.class),
	/**
	 * Options of ELEMENT_PLEIN_TYPE, held by AbstractUserElement.
	 */
	ELEMENT_PLEIN_TYPE_BOIS,
	ELEMENT_PLEIN_TYPE_ALU_ALU,
	ELEMENT_PLEIN_TYPE_ALU_VERRE,
	ELEMENT_PLEIN_TYPE_ACIER_VERRE,
	@AttributesReference(holdingClasses = AbstractUserElement.class)
	ELEMENT_PLEIN_TYPE(new IElementAttributes[]{
		ELEMENT_PLEIN_TYPE_BOIS,
		ELEMENT_PLEIN_TYPE_ALU_ALU,
		ELEMENT_PLEIN_TYPE_ALU_VERRE,
		ELEMENT_PLEIN_TYPE_ACIER_VERRE
	}, ElementAttributes.class),
	/**
	 * Options of EMISSION_HEAT_MODE, which puts AIR_VENTILATION and AIR_VENTILATION_AIR_RECYCLED
	 * between INTERIEUR_AIR and NO_FLUID_DIRECT_CONDENSATION.
	 */
	INTERIEUR_AIR,
	NO_FLUID_DIRECT_CONDENSATION,
	WATER,
	@AttributesReference(holdingClasses = {
		MixedProductionSystem.class,
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		HeatPump.class
	})
	EMISSION_HEAT_MODE(new IElementAttributes[]{
		INTERIEUR_AIR,
		AIR_VENTILATION,
		AIR_VENTILATION_AIR_RECYCLED,
		NO_FLUID_DIRECT_CONDENSATION,
		WATER
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = RadiatorStandard.class)
	EMISSION_SYSTEM_RADIATOR_HAS_REFLECTING_SCREEN(Boolean.class),
	@AttributesReference(holdingClasses = Radiator.class)
	EMISSION_SYSTEM_RADIATOR_PROJECTED_AREA,
	/**
	 * Declared LEGER, LOURD, MILOURD, PEULOURD. ENERGETIC_SECTOR_TYPE_CONSTRUCTION lists them as
	 * LEGER, PEULOURD, MILOURD, LOURD. THERMAL_CAPACITY_CONSTRUCTION_TYPE uses the same order with
	 * its own separate constants.
	 */
	ENERGETIC_SECTOR_CONSTRUCTION_LEGER,
	ENERGETIC_SECTOR_CONSTRUCTION_LOURD,
	ENERGETIC_SECTOR_CONSTRUCTION_MILOURD,
	ENERGETIC_SECTOR_CONSTRUCTION_PEULOURD,
	@AttributesReference(holdingClasses = EnergeticSector.class)
	ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED(Boolean.class),
	@AttributesReference(holdingClasses = InstallationsLighting.class)
	ENERGETIC_SECTOR_HAS_EXTRACTION_SUR_AU_MOINS_70_DES_ARMATURES_D_ECLAIRAGE(Boolean.class),
	@AttributesReference(holdingClasses = InstallationsLighting.class, defaultBooleanValue = false, defaultValuePresent = true)
	ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER(Boolean.class),
	@AttributesReference(holdingClasses = ThermalCapacity.class)
	ENERGETIC_SECTOR_TYPE_CONSTRUCTION(new IElementAttributes[]{
		ENERGETIC_SECTOR_CONSTRUCTION_LEGER,
		ENERGETIC_SECTOR_CONSTRUCTION_PEULOURD,
		ENERGETIC_SECTOR_CONSTRUCTION_MILOURD,
		ENERGETIC_SECTOR_CONSTRUCTION_LOURD
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Opening.class, defaultBooleanValue = false, defaultValuePresent = true)
	ENOUGH_REGLABLE_ER(Boolean.class),
	/**
	 * Used only as the middle option of WOOD_STRUCTURE_MATERIAL_FRACTION_INTRODUCTION.
	 */
	ENTRAXE,
	@AttributesReference(holdingClasses = Material.class)
	EPAISSEUR,
	@AttributesReference(holdingClasses = Frame.class)
	EPAISSEUR_DEFAULT_BOIS(Boolean.class),
	/**
	 * A discrete attribute whose options are eleven Double objects, 50 to 150 in steps of 10, with
	 * javaType Double. The declared default of 50.0 is the first entry. These options are not enum
	 * constants, so code that reads them must not assume IElementAttributes entries.
	 */
	@AttributesReference(holdingClasses = Frame.class, defaultValuePresent = true, defaultDoubleValue = 50.0)
	EPAISSEUR_LIST_FRAME_WOOD(new Double[]{
		50d, 60d, 70d, 80d, 90d, 100d, 110d, 120d, 130d, 140d, 150d
	}, Double.class),
	/**
	 * Options of ETANCHEITE_VOLUME_ECN, held by Volume.
	 */
	ETANCHEITE_VOLUME_ECN_TYPE_2,
	ETANCHEITE_VOLUME_ECN_TYPE_3,
	ETANCHEITE_VOLUME_ECN_TYPE_4,
	ETANCHEITE_VOLUME_ECN_TYPE_5,
	@AttributesReference(holdingClasses = Volume.class)
	ETANCHEITE_VOLUME_ECN(new IElementAttributes[]{
		ETANCHEITE_VOLUME_ECN_TYPE_2,
		ETANCHEITE_VOLUME_ECN_TYPE_3,
		ETANCHEITE_VOLUME_ECN_TYPE_4,
		ETANCHEITE_VOLUME_ECN_TYPE_5
	}, ElementAttributes.class),
	/**
	 * Bare constants used only by SEGMENT_LOCATION, where they are mixed with the
	 * SEGMENT_LOCATION_ constants declared just above that list.
	 */
	ET_SEGMENT_LOCATION_COOLED_SPACE,
	ET_SEGMENT_LOCATION_ENVIRONMENT_1,
	ET_SEGMENT_LOCATION_ENVIRONMENT_2,
	ET_SEGMENT_LOCATION_ENVIRONMENT_3,
	ET_SEGMENT_LOCATION_IN_BUILDING,
	ET_SEGMENT_LOCATION_OTHER,
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	EUROPEAN_A_ENERGY_EFFICIENCY(Boolean.class),
	EVAPORATION_EMISSION_TYPE_CEILING,
	EVAPORATION_EMISSION_TYPE_OTHER,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	EVAPORATION_EMISSION_TYPE(new IElementAttributes[]{
		EVAPORATION_EMISSION_TYPE_CEILING,
		EVAPORATION_EMISSION_TYPE_OTHER
	}, ElementAttributes.class),
	/**
	 * The first option of PRECOOLING_TYPE, declared far from SOIL_WATER_TYPE and SOIL_AIR_TYPE.
	 */
	EVAPORATION_TYPE,
	@AttributesReference(holdingClasses = PipeNetwork.class)
	EVERY_PIPE_INSIDE_ISOLATED_LAYER(Boolean.class),
	/**
	 * EXCEL_EXPORT is the last option of ORDER_REPORT_DISPLAY. OUTSIDE and INSIDE are the two
	 * options of EXCHANGER_TYPE just below.
	 */
	EXCEL_EXPORT,
	OUTSIDE,
	INSIDE,
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	EXCHANGER_TYPE(new IElementAttributes[]{
		OUTSIDE,
		INSIDE
	}, ElementAttributes.class),
	/**
	 * EXIGENCE_BY_EXIGENCE is an option of ORDER_REPORT_DISPLAY, and EXTERNAL_LAYER of
	 * LAYER_POSITION.
	 */
	EXIGENCE_BY_EXIGENCE,
	EXTERNAL_LAYER,
	/**
	 * The EX_TECH_ Booleans of ExigenceElement declare no defaults. EX_TECH_DESCRIPTION among them
	 * is bare, and so is a Double.
	 */
	@AttributesReference(holdingClasses = ExigenceElement.class)
	EX_TECH_COUNTER_ECS_CONSO_APPLICABLE(Boolean.class),
	@AttributesReference(holdingClasses = ExigenceElement.class)
	EX_TECH_COUNTER_ECS_CONSO_RESPECTEE(Boolean.class),
	@AttributesReference(holdingClasses = ExigenceElement.class)
	EX_TECH_COUNTER_ELECTRICAL_CONSO_RESPECTEE(Boolean.class),
	@AttributesReference(holdingClasses = ExigenceElement.class)
	EX_TECH_COUNTER_GAZ_CONSO_APPLICABLE(Boolean.class),
	@AttributesReference(holdingClasses = ExigenceElement.class)
	EX_TECH_COUNTER_GAZ_CONSO_RESPECTEE(Boolean.class),
	@AttributesReference(holdingClasses = ExigenceElement.class)
	EX_TECH_COUNTER_HEATING_WATER_CONSO_APPLICABLE(Boolean.class),
	@AttributesReference(holdingClasses = ExigenceElement.class)
	EX_TECH_COUNTER_HEATING_WATER_CONSO_RESPECTEE(Boolean.class),
	@AttributesReference(holdingClasses = ExigenceElement.class)
	EX_TECH_COUNTER_SOLAR_APPLICABLE(Boolean.class),
	@AttributesReference(holdingClasses = ExigenceElement.class)
	EX_TECH_COUNTER_SOLAR_RESPECTEE(Boolean.class),
	@AttributesReference(holdingClasses = ExigenceElement.class)
	EX_TECH_DESCRIPTION,
	@AttributesReference(holdingClasses = ExigenceElement.class)
	EX_TECH_HEATING_RECEPTION_CONFORME(Boolean.class),
	@AttributesReference(holdingClasses = ExigenceElement.class)
	EX_TECH_HEATING_RECEPTION_NEEDED(Boolean.class),
	@AttributesReference(holdingClasses = ExigenceElement.class)
	EX_TECH_HEATING_RECEPTION_PRESENT(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	E_CHAR,
	@AttributesReference(holdingClasses = InstallationsTechnic.class)
	E_TECH_IS_APPLICABLE(Boolean.class),
	@AttributesReference(holdingClasses = Material.class)
	EpaisseurMax,
	@AttributesReference(holdingClasses = Material.class)
	EpaisseurMin,
	@AttributesReference(holdingClasses = Shutter.class)
	EpaisseurVolet,
	/**
	 * Declared INTRODUCTION_DIRECTE, VALUE_DEFAUT, METHOD_SIMPLE. FACTEUR_FC_LIST offers them as
	 * VALUE_DEFAUT, METHOD_SIMPLE, INTRODUCTION_DIRECTE.
	 */
	FACTEUR_FC_INTRODUCTION_DIRECTE,
	FACTEUR_FC_VALUE_DEFAUT,
	FACTEUR_FC_METHOD_SIMPLE,
	@AttributesReference(holdingClasses = Protection.class)
	FACTEUR_FC_LIST(new IElementAttributes[]{
		FACTEUR_FC_VALUE_DEFAUT,
		FACTEUR_FC_METHOD_SIMPLE,
		FACTEUR_FC_INTRODUCTION_DIRECTE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Protection.class)
	FACTEUR_REDUCTION_FC,
	@AttributesReference(holdingClasses = ProtectionComponent.class)
	FACTEUR_REFLECTION_SOLAIRE,
	@AttributesReference(holdingClasses = ProtectionComponent.class)
	FACTEUR_TRANSMISSION_SOLAIRE,
	FAUX_PLAFOND_WARN,
	@AttributesReference(holdingClasses = Fixation.class, defaultBooleanValue = false, defaultValuePresent = true)
	FIXATION_CROSS_ISOLATION(Boolean.class),
	@AttributesReference(holdingClasses = Fixation.class)
	FIXATION_GROUP_IS_CROCHET_MUR_CREUX_MACONNES(Boolean.class),
	@AttributesReference(holdingClasses = Fixation.class, defaultBooleanValue = false, defaultValuePresent = true)
	FIXATION_GROUP_IS_CROCHET_MUR_DANS_VIDES_NON_ISOLES(Boolean.class),
	@AttributesReference(holdingClasses = {
		Fixation.class,
		Material.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	FIXATION_IS_SYNTHETIC(Boolean.class),
	@AttributesReference(holdingClasses = Fixation.class)
	FIXATION_SECTION,
	@AttributesReference(holdingClasses = Fixation.class, defaultBooleanValue = true, defaultValuePresent = true)
	FIXATION_USE_DEFAULT_VALUES(Boolean.class),
	@AttributesReference(holdingClasses = {
		CurtainWall.class,
		Link.class
	})
	FORMULA_RES_PHI_TJ,
	@AttributesReference(holdingClasses = Link.class)
	FORMULA_RES_PSI,
	@AttributesReference(holdingClasses = {
		CurtainWall.class,
		Link.class
	})
	FORMULA_RES_U_JONCTION,
	@AttributesReference(holdingClasses = Frame.class, defaultBooleanValue = false, defaultValuePresent = true)
	FRAME_AFI_ADI_GREATER_THAN_0_5(Boolean.class),
	@AttributesReference(holdingClasses = Frame.class)
	FRAME_DISTANCE_BETWEEN_FRAME(new IElementAttributes[]{
		D_08_10,
		D_10_12,
		D_12_14,
		D_14_16,
		D_16_18,
		D_18_20,
		D_20_22,
		D_22_24,
		D_24_26,
		D_26_28,
		D_28_30,
		D_30_32,
		D_32_34,
		D_34_36,
		D_36
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	FREE_CHILLING(Boolean.class),
	/**
	 * The 22 FUEL_ option constants are all offered by GENERATOR_FUEL_TYPE, in an order unrelated
	 * to the alphabetical one used here.
	 */
	FUEL_BIOMASS,
	FUEL_BIO_GAS,
	FUEL_BIO_LIQUID,
	FUEL_BUTANE,
	FUEL_COAL,
	FUEL_ELECTRICITY,
	FUEL_ELECTRICITY_FROM_COGENERATOR,
	FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE,
	FUEL_FATAL_HEAT,
	FUEL_GAS,
	FUEL_HEAT_FROM_INCINERATOR,
	FUEL_LPG,
	FUEL_MAZOUT,
	FUEL_NATURAL_GAS,
	FUEL_OTHER,
	/**
	 * Annotated constants among the fuel options. FUEL_OTHER_COEF_EMISSION_CO2, FUEL_OTHER_FP and
	 * FUEL_OTHER_RAPPORT_PCI_PCS are Double attributes of AbstractSystem and not options of
	 * GENERATOR_FUEL_TYPE.
	 */
	@AttributesReference(holdingClasses = AbstractSystem.class)
	FUEL_OTHER_COEF_EMISSION_CO2,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	FUEL_OTHER_FP,
	FUEL_OTHER_GAS,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	FUEL_OTHER_RAPPORT_PCI_PCS,
	FUEL_PELLETS,
	FUEL_PROPANE,
	FUEL_PROPANE_BUTANE_LPG,
	FUEL_SOLID,
	FUEL_VEGETABLE_OIL,
	FUEL_WOOD,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FUNCTIONALZONE_AREA_RBC,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FUNCTIONALZONE_AT,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FUNCTIONALZONE_AT_GROSS_VL,
	/**
	 * FUNCTIONALZONE_CLASS_ options feed FUNCTIONALZONE_CLASS_TYPE and its _RB, _RW and _VL
	 * variants, plus K_EXIGENCE_CLASS and PAROI_DESTINATION_ENV_CHAUFFE.
	 * FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, spelled with an extra underscore, is the only one in
	 * all four class-type lists.
	 */
	FUNCTIONALZONE_CLASS_AGRICULTURE_VL,
	FUNCTIONALZONE_CLASS_ASB_VL,
	FUNCTIONALZONE_CLASS_COLLECTIVE_RW,
	FUNCTIONALZONE_CLASS_COMMERCE_RB,
	FUNCTIONALZONE_CLASS_COMMERCE_RW,
	FUNCTIONALZONE_CLASS_COMMON_AREAS,
	FUNCTIONALZONE_CLASS_COMMON_PART_RB,
	FUNCTIONALZONE_CLASS_COMMON_PART_VL,
	FUNCTIONALZONE_CLASS_COMMON_RW,
	FUNCTIONALZONE_CLASS_CULTURE_RB,
	FUNCTIONALZONE_CLASS_HEALTH_RB,
	FUNCTIONALZONE_CLASS_HORECA_RW,
	FUNCTIONALZONE_CLASS_HOSPITAL_RW,
	FUNCTIONALZONE_CLASS_INDUSTRIAL,
	FUNCTIONALZONE_CLASS_INDUSTRIAL_RW,
	FUNCTIONALZONE_CLASS_INDUSTRIAL_VL,
	FUNCTIONALZONE_CLASS_OFFICE,
	FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB,
	FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RW,
	FUNCTIONALZONE_CLASS_OFFICES_VL,
	FUNCTIONALZONE_CLASS_OTHER,
	FUNCTIONALZONE_CLASS_OTHER_RB,
	FUNCTIONALZONE_CLASS_OTHER_RW,
	FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON,
	FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB,
	FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE,
	FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB,
	FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW,
	FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL,
	FUNCTIONALZONE_CLASS_RESTAURANT_RB,
	FUNCTIONALZONE_CLASS_SCHOOL,
	FUNCTIONALZONE_CLASS_SCHOOL_RB,
	FUNCTIONALZONE_CLASS_SCHOOL_RW,
	FUNCTIONALZONE_CLASS_SCHOOL_VL,
	FUNCTIONALZONE_CLASS_SERVICES,
	FUNCTIONALZONE_CLASS_SPORT_RB,
	FUNCTIONALZONE_CLASS_SPORT_RW,
	FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL,
	/**
	 * Offers nine options without a regional suffix, including
	 * FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL.
	 */
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FUNCTIONALZONE_CLASS_TYPE(new IElementAttributes[]{
		FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE,
		FUNCTIONALZONE_CLASS_SCHOOL,
		FUNCTIONALZONE_CLASS_OFFICE,
		FUNCTIONALZONE_CLASS_COMMON_AREAS,
		FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL,
		FUNCTIONALZONE_CLASS_SERVICES,
		FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON,
		FUNCTIONALZONE_CLASS_INDUSTRIAL,
		FUNCTIONALZONE_CLASS_OTHER
	}, ElementAttributes.class),
	/**
	 * Offers twelve options: the eleven _RB classes, then FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL
	 * last.
	 */
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FUNCTIONALZONE_CLASS_TYPE_RB(new IElementAttributes[]{
		FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB,
		FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB,
		FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB,
		FUNCTIONALZONE_CLASS_SCHOOL_RB,
		FUNCTIONALZONE_CLASS_HEALTH_RB,
		FUNCTIONALZONE_CLASS_CULTURE_RB,
		FUNCTIONALZONE_CLASS_RESTAURANT_RB,
		FUNCTIONALZONE_CLASS_COMMERCE_RB,
		FUNCTIONALZONE_CLASS_SPORT_RB,
		FUNCTIONALZONE_CLASS_OTHER_RB,
		FUNCTIONALZONE_CLASS_COMMON_PART_RB,
		FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL
	}, ElementAttributes.class),
	/**
	 * Offers twelve options: the eleven _RW classes, then FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL.
	 */
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FUNCTIONALZONE_CLASS_TYPE_RW(new IElementAttributes[]{
		FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW,
		FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RW,
		FUNCTIONALZONE_CLASS_SCHOOL_RW,
		FUNCTIONALZONE_CLASS_COMMON_RW,
		FUNCTIONALZONE_CLASS_COLLECTIVE_RW,
		FUNCTIONALZONE_CLASS_HOSPITAL_RW,
		FUNCTIONALZONE_CLASS_COMMERCE_RW,
		FUNCTIONALZONE_CLASS_HORECA_RW,
		FUNCTIONALZONE_CLASS_SPORT_RW,
		FUNCTIONALZONE_CLASS_INDUSTRIAL_RW,
		FUNCTIONALZONE_CLASS_OTHER_RW,
		FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL
	}, ElementAttributes.class),
	/**
	 * Offers eight options: the seven _VL classes, then FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL.
	 */
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FUNCTIONALZONE_CLASS_TYPE_VL(new IElementAttributes[]{
		FUNCTIONALZONE_CLASS_INDUSTRIAL_VL,
		FUNCTIONALZONE_CLASS_AGRICULTURE_VL,
		FUNCTIONALZONE_CLASS_ASB_VL,
		FUNCTIONALZONE_CLASS_COMMON_PART_VL,
		FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL,
		FUNCTIONALZONE_CLASS_SCHOOL_VL,
		FUNCTIONALZONE_CLASS_OFFICES_VL,
		FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FUNCTIONALZONE_COMPACITY,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FUNCTIONALZONE_VOLUME_SUM_RBC,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FUNCTIONALZONE_VOLUME_SUM_RW,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FUNCTIONALZONE_VOLUME_SUM_VL,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FUNCTIONAL_ZONE_ADDRESS_SPECIFIC(Boolean.class),
	/**
	 * Options of FUNCTIONAL_ZONE_UTILIZATION_CLASS, which is held by Space, not by FunctionalZone.
	 */
	FZ_CLASS_HORECA,
	FZ_CLASS_HOTEL,
	FZ_CLASS_BUREAU,
	FZ_CLASS_PUBLIC,
	FZ_CLASS_RASSEMBLEMENT,
	FZ_CLASS_COMMERCE,
	FZ_CLASS_SPORT,
	FZ_CLASS_LOCAUX,
	FZ_CLASS_ENSEIGNEMENT,
	FZ_CLASS_SANTE,
	FZ_CLASS_PRISON,
	FZ_CLASS_NON_HUMAIN,
	FZ_CLASS_AUTRE,
	FZ_CLASS_SPECIAUX,
	@AttributesReference(holdingClasses = Space.class)
	FUNCTIONAL_ZONE_UTILIZATION_CLASS(new IElementAttributes[]{
		FZ_CLASS_HORECA,
		FZ_CLASS_HOTEL,
		FZ_CLASS_BUREAU,
		FZ_CLASS_PUBLIC,
		FZ_CLASS_RASSEMBLEMENT,
		FZ_CLASS_COMMERCE,
		FZ_CLASS_SPORT,
		FZ_CLASS_LOCAUX,
		FZ_CLASS_ENSEIGNEMENT,
		FZ_CLASS_SANTE,
		FZ_CLASS_PRISON,
		FZ_CLASS_NON_HUMAIN,
		FZ_CLASS_AUTRE,
		FZ_CLASS_SPECIAUX
	}, ElementAttributes.class),
	/**
	 * Sixty-six option constants of FUNCTIONAL_ZONE_UTILIZATION_TYPE, listed there in the same
	 * order as declared here. A new one inserted here is not offered until it is also added to
	 * that list.
	 */
	FZ_TYPE_HORECA_RESTAURANTS_CAFETARIA_BUFFETRAPIDE_CANTINE_BARS_COCKTAILSBARS,
	FZ_TYPE_HORECA_CUISINES_KITCHENETTES,
	FZ_TYPE_HOTEL_CHAMBRES_HOTEL_MOTEL_VACANCES_AUTRE,
	FZ_TYPE_HOTEL_DORTOIRS,
	FZ_TYPE_HOTEL_LOBBY_HALLENTREE,
	FZ_TYPE_HOTEL_ESPACERENCONTRE_SALLPOLYVALENTE,
	FZ_TYPE_HOTEL_SALLE_REUNION,
	FZ_TYPE_HOTEL_SALLEREUNION_ESPACERENCONTRE_SALLPOLYVALENTE,
	FZ_TYPE_BUREAU_BUREAU,
	FZ_TYPE_BUREAU_LOCAUXRECEPTION_RECEPTION,
	FZ_TYPE_BUREAU_SALLES_REUNION,
	FZ_TYPE_BUREAU_LOCAUXRECEPTION_RECEPTION_SALLESREUNION,
	FZ_TYPE_BUREAU_ENTREE_PRINCIPALE,
	FZ_TYPE_PUBLICHALLDEPARTS_SALLEATTENTE,
	FZ_TYPE_PUBLIC_BIBLIOTHEQUE_MEDIATHEQUE_RW,
	FZ_TYPE_PUBLIC_BIBLIOTHEQUE,
	FZ_TYPE_RASSEMBLEMENT_EGLISES_BATIMENTGOUVERNEMENT_SALLE_AUDIENCE_MUSEES,
	FZ_TYPE_COMMERCE_LOCALVENTE_MAGASIN,
	FZ_TYPE_COMMERCE_CENTRE_COMMERCIAL,
	FZ_TYPE_COMMERCE_SALONCOIFFURE_INSTITUTBEAUTE,
	FZ_TYPE_COMMERCE_MAGASINMEUBLES_TAPIS_TEXTILES,
	FZ_TYPE_COMMERCE_SUPERMARCHE_GRANDMAGASIN_MAGASINANIMAUX,
	FZ_TYPE_COMMERCE_LAVERIE,
	FZ_TYPE_SPORT_VESTIAIRES,
	FZ_TYPE_SPORT_ESPACESPECTATEURS_TRIBUN,
	FZ_TYPE_SPORT_DISCOTHEQUE,
	FZ_TYPE_SPORT_CLUBSPORT_SALLEFITNESS_CLUBBOWLING_RB,
	FZ_TYPE_SPORT_CLUBSPORT_SALLEFITNESS_CLUBBOWLING,
	FZ_TYPE_SPORT_SWIMMING_SAUNA_WELLNESS,
	FZ_TYPE_SPORT_CINEMA_CONCERT,
	FZ_TYPE_SPORT_CINEMA_CONCERT_RW,
	FZ_TYPE_SPORT_SPORTS_HALL_AND_PLAYGROUND,
	FZ_TYPE_TENNIS_PADEL_AND_PETANQUE_HALL,
	FZ_TYPE_SPORT_GYMNASTICS_HALL,
	FZ_TYPE_SPORT_HALLSPORT_STADESALLEJEU_SALLE_GYMNASTIQUE,
	FZ_TYPE_LOCAUX_STUDIOPHOTO_CHAMBRENOIRE,
	FZ_TYPE_LOCAUX_PHARMACIE_LOCAL_PREPARATION,
	FZ_TYPE_LOCAUX_BANQUEGUICHET_BANQUECOFFREPUBLIC,
	FZ_TYPE_LOCAUX_PHOTOCOPIE_IMPRIMANTE,
	FZ_TYPE_LOCAUX_INFORMATIQUE,
	FZ_TYPE_ENSEIGNEMENT_SALLE_COURS,
	FZ_TYPE_ENSEIGNEMENT_ATELIERS_LABOS,
	FZ_TYPE_ENSEIGNEMENT_AUDITORIUM,
	FZ_TYPE_ENSEIGNEMENT_STAFFROOM,
	FZ_TYPE_ENSEIGNEMENT_CHILDCARE_PLAYROOM_RB,
	FZ_TYPE_ENSEIGNEMENT_CHILDCARE_PLAYROOM,
	FZ_TYPE_ENSEIGNEMENT_ATELIERS_LABOS_RW,
	FZ_TYPE_ENSEIGNEMENT_STAFFROOM_RW,
	FZ_TYPE_ENSEIGNEMENT_CHILDCARE_PLAYROOM_RW,
	FZ_TYPE_ENSEIGNEMENT_SALLE_POLYVALENTE,
	FZ_TYPE_SANTE_SALLE_COMMUNE,
	FZ_TYPE_SANTE_SALLE_TRAITEMENT_EXAMEN,
	FZ_TYPE_SANTE_SALLE_OPERATION_REVEIL_KINE_PHYSIO,
	FZ_TYPE_PRISON_CELLULE_SALLECOMMUNE,
	FZ_TYPE_PRISON_POSTE_SURVEILLANCE,
	FZ_TYPE_PRISON_INSCRIPTION_ENREGISTREMENT_SALLEGARDE,
	FZ_TYPE_NON_HUMAIN_WC,
	FZ_TYPE_NON_HUMAIN_DOUCHE_BAIN,
	FZ_TYPE_NON_HUMAIN_SHOWER,
	FZ_TYPE_NON_HUMAIN_STAIRWELL,
	FZ_TYPE_NON_HUMAIN_LOADING_UNLOADING_SPACE,
	FZ_TYPE_NON_HUMAIN_AUTRES,
	FZ_TYPE_AUTRE_RESIDUEL,
	FZ_TYPE_AUTRE_AUTRE_ESPACE,
	FZ_TYPE_MAGASIN_STOCKAGE,
	FZ_TYPE_AUTRE_UNKOWN,
	/**
	 * Held by Space. Its options are only the FZ_TYPE_ constants; nothing in the enum ties each
	 * type to one FZ_CLASS_.
	 */
	@AttributesReference(holdingClasses = Space.class)
	FUNCTIONAL_ZONE_UTILIZATION_TYPE(new IElementAttributes[]{
		FZ_TYPE_HORECA_RESTAURANTS_CAFETARIA_BUFFETRAPIDE_CANTINE_BARS_COCKTAILSBARS,
		FZ_TYPE_HORECA_CUISINES_KITCHENETTES,
		FZ_TYPE_HOTEL_CHAMBRES_HOTEL_MOTEL_VACANCES_AUTRE,
		FZ_TYPE_HOTEL_DORTOIRS,
		FZ_TYPE_HOTEL_LOBBY_HALLENTREE,
		FZ_TYPE_HOTEL_ESPACERENCONTRE_SALLPOLYVALENTE,
		FZ_TYPE_HOTEL_SALLE_REUNION,
		FZ_TYPE_HOTEL_SALLEREUNION_ESPACERENCONTRE_SALLPOLYVALENTE,
		FZ_TYPE_BUREAU_BUREAU,
		FZ_TYPE_BUREAU_LOCAUXRECEPTION_RECEPTION,
		FZ_TYPE_BUREAU_SALLES_REUNION,
		FZ_TYPE_BUREAU_LOCAUXRECEPTION_RECEPTION_SALLESREUNION,
		FZ_TYPE_BUREAU_ENTREE_PRINCIPALE,
		FZ_TYPE_PUBLICHALLDEPARTS_SALLEATTENTE,
		FZ_TYPE_PUBLIC_BIBLIOTHEQUE_MEDIATHEQUE_RW,
		FZ_TYPE_PUBLIC_BIBLIOTHEQUE,
		FZ_TYPE_RASSEMBLEMENT_EGLISES_BATIMENTGOUVERNEMENT_SALLE_AUDIENCE_MUSEES,
		FZ_TYPE_COMMERCE_LOCALVENTE_MAGASIN,
		FZ_TYPE_COMMERCE_CENTRE_COMMERCIAL,
		FZ_TYPE_COMMERCE_SALONCOIFFURE_INSTITUTBEAUTE,
		FZ_TYPE_COMMERCE_MAGASINMEUBLES_TAPIS_TEXTILES,
		FZ_TYPE_COMMERCE_SUPERMARCHE_GRANDMAGASIN_MAGASINANIMAUX,
		FZ_TYPE_COMMERCE_LAVERIE,
		FZ_TYPE_SPORT_VESTIAIRES,
		FZ_TYPE_SPORT_ESPACESPECTATEURS_TRIBUN,
		FZ_TYPE_SPORT_DISCOTHEQUE,
		FZ_TYPE_SPORT_CLUBSPORT_SALLEFITNESS_CLUBBOWLING_RB,
		FZ_TYPE_SPORT_CLUBSPORT_SALLEFITNESS_CLUBBOWLING,
		FZ_TYPE_SPORT_SWIMMING_SAUNA_WELLNESS,
		FZ_TYPE_SPORT_CINEMA_CONCERT,
		FZ_TYPE_SPORT_CINEMA_CONCERT_RW,
		FZ_TYPE_SPORT_SPORTS_HALL_AND_PLAYGROUND,
		FZ_TYPE_TENNIS_PADEL_AND_PETANQUE_HALL,
		FZ_TYPE_SPORT_GYMNASTICS_HALL,
		FZ_TYPE_SPORT_HALLSPORT_STADESALLEJEU_SALLE_GYMNASTIQUE,
		FZ_TYPE_LOCAUX_STUDIOPHOTO_CHAMBRENOIRE,
		FZ_TYPE_LOCAUX_PHARMACIE_LOCAL_PREPARATION,
		FZ_TYPE_LOCAUX_BANQUEGUICHET_BANQUECOFFREPUBLIC,
		FZ_TYPE_LOCAUX_PHOTOCOPIE_IMPRIMANTE,
		FZ_TYPE_LOCAUX_INFORMATIQUE,
		FZ_TYPE_ENSEIGNEMENT_SALLE_COURS,
		FZ_TYPE_ENSEIGNEMENT_ATELIERS_LABOS,
		FZ_TYPE_ENSEIGNEMENT_AUDITORIUM,
		FZ_TYPE_ENSEIGNEMENT_STAFFROOM,
		FZ_TYPE_ENSEIGNEMENT_CHILDCARE_PLAYROOM_RB,
		FZ_TYPE_ENSEIGNEMENT_CHILDCARE_PLAYROOM,
		FZ_TYPE_ENSEIGNEMENT_ATELIERS_LABOS_RW,
		FZ_TYPE_ENSEIGNEMENT_STAFFROOM_RW,
		FZ_TYPE_ENSEIGNEMENT_CHILDCARE_PLAYROOM_RW,
		FZ_TYPE_ENSEIGNEMENT_SALLE_POLYVALENTE,
		FZ_TYPE_SANTE_SALLE_COMMUNE,
		FZ_TYPE_SANTE_SALLE_TRAITEMENT_EXAMEN,
		FZ_TYPE_SANTE_SALLE_OPERATION_REVEIL_KINE_PHYSIO,
		FZ_TYPE_PRISON_CELLULE_SALLECOMMUNE,
		FZ_TYPE_PRISON_POSTE_SURVEILLANCE,
		FZ_TYPE_PRISON_INSCRIPTION_ENREGISTREMENT_SALLEGARDE,
		FZ_TYPE_NON_HUMAIN_WC,
		FZ_TYPE_NON_HUMAIN_DOUCHE_BAIN,
		FZ_TYPE_NON_HUMAIN_SHOWER,
		FZ_TYPE_NON_HUMAIN_STAIRWELL,
		FZ_TYPE_NON_HUMAIN_LOADING_UNLOADING_SPACE,
		FZ_TYPE_NON_HUMAIN_AUTRES,
		FZ_TYPE_AUTRE_RESIDUEL,
		FZ_TYPE_AUTRE_AUTRE_ESPACE,
		FZ_TYPE_MAGASIN_STOCKAGE,
		FZ_TYPE_AUTRE_UNKOWN
	}, ElementAttributes.class),
	/**
	 * Declared BIG, NEW, VERY_BIG, SIMPLE. FZ_CONSTRUCTION_TYPE_RB lists NEW, VERY_BIG, BIG,
	 * SIMPLE, followed by four BUILDING_ _RB constants shared with CONSTRUCTION_TYPE_RB.
	 */
	FZ_CONSTRUCTION_TYPE_BIG_RENO_RB,
	FZ_CONSTRUCTION_TYPE_NEW_RB,
	FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB,
	FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FZ_CONSTRUCTION_TYPE_RB(new IElementAttributes[]{
		FZ_CONSTRUCTION_TYPE_NEW_RB,
		FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB,
		FZ_CONSTRUCTION_TYPE_BIG_RENO_RB,
		FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB,
		BUILDING_NEW_RB,
		BUILDING_RENOVATION_SIMPLE_RB,
		BUILDING_RENOVATION_BIG_RB,
		BUILDING_ASSIMILATED_RB
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FZ_DOCUMENT_AT,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FZ_DOCUMENT_AT_RENOV_DIVIDE_AT,
	/**
	 * Options of FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED, in declared order.
	 */
	FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_NO,
	FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_LT_TWO,
	FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_ONE_OR_MORE,
	FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TWO_OR_MORE,
	FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TOTALY,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED(new IElementAttributes[]{
		FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_NO,
		FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_LT_TWO,
		FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_ONE_OR_MORE,
		FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TWO_OR_MORE,
		FZ_DOCUMENT_IS_INSTALLATION_TECH_REPLACED_TOTALY
	}, ElementAttributes.class),
	/**
	 * Has default false and two holders. The Building counterpart
	 * BUILDING_DOCUMENT_IS_WORK_SURFACE_MISS_THERM declares no default.
	 */
	@AttributesReference(holdingClasses = {
		FunctionalZone.class,
		Project.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	FZ_DOCUMENT_IS_WORK_SURFACE_MISS_THERM(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	FZ_RS_CA_MODIFIED_PAROIS_RW(Boolean.class),
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		OldHeatProductionSystem.class
	})
	GENERATOR_CHAUDIERE_IS_ELECTRONIC(Boolean.class),
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		OldHeatProductionSystem.class
	})
	GENERATOR_CHAUDIERE_IS_INTEGRATED_VENTILATOR(Boolean.class),
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		OldHeatProductionSystem.class
	})
	GENERATOR_CHAUDIERE_PERMANENT_EN_TEMPERATURE(Boolean.class),
	/**
	 * Options of GENERATOR_COLD_BEARING_FLUID_TYPE. PUMPING_SYSTEM_BEARING_FLUID_TYPE further down
	 * uses its own separate PUMPING_SYSTEM_HEAT_BEARING_FLUID_ constants.
	 */
	GENERATOR_COLD_BEARING_FLUID_AIR,
	GENERATOR_COLD_BEARING_FLUID_AIR_AND_COOLANT,
	GENERATOR_COLD_BEARING_FLUID_AIR_AND_WATER,
	GENERATOR_COLD_BEARING_FLUID_COOLANT,
	GENERATOR_COLD_BEARING_FLUID_WATER,
	@AttributesReference(holdingClasses = {
		InstallationCooling.class,
		CoolingProjectSystem.class
	})
	GENERATOR_COLD_BEARING_FLUID_TYPE(new IElementAttributes[]{
		GENERATOR_COLD_BEARING_FLUID_AIR,
		GENERATOR_COLD_BEARING_FLUID_AIR_AND_COOLANT,
		GENERATOR_COLD_BEARING_FLUID_AIR_AND_WATER,
		GENERATOR_COLD_BEARING_FLUID_COOLANT,
		GENERATOR_COLD_BEARING_FLUID_WATER
	}, ElementAttributes.class),
	/**
	 * The GENERATOR_DELTA_THETA_ group shares three holders. Only the _KNOWN flag has a default
	 * (false); _DESIGN and _TEST are plain Doubles.
	 */
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		HeatPump.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	GENERATOR_DELTA_THETA_CONDITIONS_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		HeatPump.class
	})
	GENERATOR_DELTA_THETA_DESIGN,
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		HeatPump.class
	})
	GENERATOR_DELTA_THETA_TEST,
	@AttributesReference(holdingClasses = {
		EnergeticSector.class,
		AbstractSystem.class,
		ProjectInformation.class
	})
	GENERATOR_FUEL_TYPE(new IElementAttributes[]{
		FUEL_NATURAL_GAS,
		FUEL_MAZOUT,
		FUEL_PROPANE_BUTANE_LPG,
		FUEL_BUTANE,
		FUEL_PROPANE,
		FUEL_LPG,
		FUEL_ELECTRICITY_FROM_COGENERATOR,
		FUEL_OTHER,
		FUEL_BIOMASS,
		FUEL_VEGETABLE_OIL,
		FUEL_COAL,
		FUEL_WOOD,
		FUEL_PELLETS,
		FUEL_BIO_GAS,
		FUEL_BIO_LIQUID,
		FUEL_SOLID,
		FUEL_OTHER_GAS,
		FUEL_ELECTRICITY,
		FUEL_GAS,
		FUEL_FATAL_HEAT,
		FUEL_HEAT_FROM_INCINERATOR,
		FUEL_ELECTRICITY_FROM_PHOTOVOLTAIQUE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	GENERATOR_HAS_HEAT_STORAGE(Boolean.class),
	@AttributesReference(holdingClasses = {
		HeatProductionSystem.class,
		OldHeatProductionSystem.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	GENERATOR_HAS_PILOT(Boolean.class),
	/**
	 * Bare constants with no list of their own. All six are options of GENERATOR_TYPE.
	 */
	GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_AVEC_CAPTEUR_EXTERNE,
	GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_SANS_CAPTEUR_EXTERNE,
	GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_RESISTANCE_INCORPORE,
	GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_SLAVE_HEATER,
	GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE,
	GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_SANS_REGULATEUR_ELECTRONIQUE,
	/**
	 * A Boolean of HumidificationSystem, annotated among the option constants.
	 */
	@AttributesReference(holdingClasses = HumidificationSystem.class)
	GENERATOR_HUMIDIFICATEUR_TRANSPORT_HUMIDITE_DEPUIS_AIR_REJETE_VERS_AIR_FOURNI(Boolean.class),
	@AttributesReference(holdingClasses = AbstractReplicableElement.class)
	GENERATOR_HUMIDIFICATEUR_VSUPPLY_DESIGN,
	@AttributesReference(holdingClasses = AbstractSystem.class, defaultBooleanValue = false, defaultValuePresent = true)
	GENERATOR_IS_INSTALLED_OUTSIDE(Boolean.class),
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		OldHeatProductionSystem.class
	})
	GENERATOR_N30,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	GENERATOR_NEQUIV_DH,
	/**
	 * GENERATOR_NON_PREFERENTIAL and GENERATOR_PREFERENTIAL, declared apart, are the two options
	 * of GENERATOR_PREFERENCE_TYPE.
	 */
	GENERATOR_NON_PREFERENTIAL,
	GENERATOR_OTHER_TYPE_APPAREIL_A_COMBUSTION,
	@AttributesReference(holdingClasses = SolarPanel.class)
	GENERATOR_PEAK_POWER,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	GENERATOR_POWER,
	@AttributesReference(holdingClasses = ET_SubSystemWithMeters.class)
	GENERATOR_POWER_ELECTRICAL_HEATPUMP_ET,
	GENERATOR_PREFERENTIAL,
	@AttributesReference(holdingClasses = {
		AbstractReplicableElement.class,
		Connection.class,
		OldHeatProductionSystem.class
	})
	GENERATOR_PREFERENCE_TYPE(new IElementAttributes[]{
		GENERATOR_NON_PREFERENTIAL,
		GENERATOR_PREFERENTIAL
	}, ElementAttributes.class),
	/**
	 * Seven options of GENERATOR_PUMP_TYPE, held by CirculatorPump. The list order differs from
	 * the order declared here.
	 */
	GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_AND_SANITARY,
	GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_ONLY,
	GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX,
	GENERATOR_PUMP_OTHER_BETWEEN_PIPE_AND_CHAUDIERE,
	GENERATOR_PUMP_OTHER_WITH_TANK_STORAGE,
	GENERATOR_PUMP_SINGLE_LIVING_UNIT_NON_REGULATED,
	GENERATOR_PUMP_SINGLE_LIVING_UNIT_REGULATED,
	@AttributesReference(holdingClasses = CirculatorPump.class)
	GENERATOR_PUMP_TYPE(new IElementAttributes[]{
		GENERATOR_PUMP_SINGLE_LIVING_UNIT_NON_REGULATED,
		GENERATOR_PUMP_SINGLE_LIVING_UNIT_REGULATED,
		GENERATOR_PUMP_OTHER_WITH_TANK_STORAGE,
		GENERATOR_PUMP_OTHER_BETWEEN_PIPE_AND_CHAUDIERE,
		GENERATOR_PUMP_OTHER_AIR_TREATMENT_BOX,
		GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_ONLY,
		GENERATOR_PUMP_MULTI_LIVING_UNIT_HEATING_AND_SANITARY
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		CombilusInstallation.class,
		InstallationHeating.class,
		Distributor.class,
		ProjectSystem.class
	})
	GENERATOR_REGULATION_PER_SPACE(Boolean.class),
	/**
	 * GENERATOR_SPECIAL is the last option of GENERATOR_TYPE. The GENERATOR_SURFACE_HEATING_
	 * constants are split between two lists: FLOOR and WALL under _SURFACE_TYPE; OTHER, RADIATOR
	 * and SURFACE under _TYPE.
	 */
	GENERATOR_SPECIAL,
	GENERATOR_SURFACE_HEATING_FLOOR,
	GENERATOR_SURFACE_HEATING_OTHER,
	GENERATOR_SURFACE_HEATING_RADIATOR,
	GENERATOR_SURFACE_HEATING_SURFACE,
	GENERATOR_SURFACE_HEATING_WALL,
	@AttributesReference(holdingClasses = EmissionSystem.class)
	GENERATOR_SURFACE_HEATING_SURFACE_TYPE(new IElementAttributes[]{
		GENERATOR_SURFACE_HEATING_FLOOR,
		GENERATOR_SURFACE_HEATING_WALL
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		CombilusInstallation.class,
		ET_HeatProductionSystem.class,
		EmissionSystem.class
	})
	GENERATOR_SURFACE_HEATING_TYPE(new IElementAttributes[]{
		GENERATOR_SURFACE_HEATING_OTHER,
		GENERATOR_SURFACE_HEATING_RADIATOR,
		GENERATOR_SURFACE_HEATING_SURFACE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		InstallationHeating.class,
		ProjectSystem.class,
		OldHeatProductionSystem.class
	})
	GENERATOR_TEMPERATURE_OBTAINED_BY_AIR_MIX(Boolean.class),
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		OldHeatProductionSystem.class
	})
	GENERATOR_THETA_30,
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class)
	GENERATOR_THETA_RETURN_DESIGN,
	@AttributesReference(holdingClasses = ET_HeatProductionSystem.class)
	GENERATOR_THETA_RETURN_DESIGN_DEFAULT(Boolean.class),
	/**
	 * Options of GENERATOR_TYPE, which also pulls in constants declared elsewhere, such as
	 * GENERATOR_OTHER_TYPE_APPAREIL_A_COMBUSTION and the two COLD_TYPE_ compression and
	 * geo-cooling constants.
	 */
	GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION,
	GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION,
	GENERATOR_TYPE_APPAREIL_A_COMBUSTION,
	GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE,
	GENERATOR_TYPE_HEAT_PUMP,
	GENERATOR_TYPE_COGENERATION_SUR_SITE,
	GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION,
	GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE,
	GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION,
	GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_FOURNITURE_CHALEUR_EXTERNE,
	GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_COGENERATION,
	GENERATOR_TYPE_UTILISATION_DIRECT_FROID,
	GENERATOR_TYPE_UTILISATION_INDIRECT_FROID,
	GENERATOR_TYPE_POELE_AU_CHARBON,
	GENERATOR_TYPE_POELE_AU_BOIS,
	GENERATOR_TYPE_POELE_AU_PELLET,
	GENERATOR_TYPE_POELE_AU_MAZOUT,
	GENERATOR_TYPE_POELE_AU_GAZ,
	GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG,
	GENERATOR_TYPE_AIR_CHAUD,
	GENERATOR_TYPE_POELE_AUTRE_COMBUSTIBLE,
	/**
	 * Offers 31 options from several families, held by AbstractSystem and ProjectInformation.
	 * GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION and
	 * COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION are distinct constants, and both are offered
	 * here.
	 */
	@AttributesReference(holdingClasses = {
		AbstractSystem.class,
		ProjectInformation.class
	})
	GENERATOR_TYPE(new IElementAttributes[]{
		GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_A_CONDENSATION,
		GENERATOR_TYPE_CHAUDIERE_A_EAU_CHAUDE_NON_A_CONDENSATION,
		GENERATOR_OTHER_TYPE_APPAREIL_A_COMBUSTION,
		GENERATOR_TYPE_APPAREIL_A_COMBUSTION,
		GENERATOR_TYPE_FOURNITURE_DE_CHALEUR_EXTERNE,
		GENERATOR_TYPE_HEAT_PUMP,
		GENERATOR_TYPE_COGENERATION_SUR_SITE,
		GENERATOR_TYPE_HUMIDIFICATION_SUPPLIED_BY_COGENERATION,
		GENERATOR_TYPE_CHAUFFAGE_ELECTRIQUE_PAR_RESISTANCE,
		GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION,
		GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_FOURNITURE_CHALEUR_EXTERNE,
		GENERATOR_TYPE_MACHINE_FRIGORIFIQUE_ABSORPTION_SUR_COGENERATION,
		GENERATOR_TYPE_UTILISATION_DIRECT_FROID,
		GENERATOR_TYPE_UTILISATION_INDIRECT_FROID,
		GENERATOR_TYPE_POELE_AU_CHARBON,
		GENERATOR_TYPE_POELE_AU_BOIS,
		GENERATOR_TYPE_POELE_AU_PELLET,
		GENERATOR_TYPE_POELE_AU_MAZOUT,
		GENERATOR_TYPE_POELE_AU_GAZ,
		GENERATOR_TYPE_POELE_PROPANE_BUTANE_LPG,
		GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_AVEC_REGULATEUR_ELECTRONIQUE,
		GENERATOR_HEATING_RADIATEUR_CONVECTEUR_ELECTRIQUE_SANS_REGULATEUR_ELECTRONIQUE,
		GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_AVEC_CAPTEUR_EXTERNE,
		GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_ACUMULATION_SANS_CAPTEUR_EXTERNE,
		GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_A_RESISTANCE_INCORPORE,
		GENERATOR_HEATING_CHAUFFAGE_ELECTRIQUE_SLAVE_HEATER,
		COLD_TYPE_MACHINE_FRIGORIFIQUE_COMPRESSION,
		COLD_TYPE_MACHINE_FRIGORIFIQUE_OPEN_GEO_COOLING,
		GENERATOR_TYPE_AIR_CHAUD,
		GENERATOR_TYPE_POELE_AUTRE_COMBUSTIBLE,
		GENERATOR_SPECIAL
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		CurtainWall.class,
		Door.class,
		Glass.class,
		GlassBrick.class,
		Lanterneau.class,
		Window.class
	})
	GG_I,
	@AttributesReference(holdingClasses = Protection.class)
	GG_I_PS,
	/**
	 * Declared DOUBLE, SINGLE, TRIPLE. GLASS_TYPE_GLAZING offers them as SINGLE, DOUBLE, TRIPLE.
	 */
	GLASS_DOUBLE_GLAZING,
	GLASS_SINGLE_GLAZING,
	GLASS_TRIPLE_GLAZING,
	@AttributesReference(holdingClasses = Glass.class)
	GLASS_TYPE_GLAZING(new IElementAttributes[]{
		GLASS_SINGLE_GLAZING,
		GLASS_DOUBLE_GLAZING,
		GLASS_TRIPLE_GLAZING
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = DoubleFacade.class)
	G_GDG_COOL,
	@AttributesReference(holdingClasses = DoubleFacade.class)
	G_GDG_HEAT,
	/**
	 * Default true, held by FunctionalZoneThermalCapacity.
	 */
	@AttributesReference(holdingClasses = FunctionalZoneThermalCapacity.class, defaultBooleanValue = true, defaultValuePresent = true)
	HAS_ALL_ENERGETIC_SECTOR_SAME_CONSTRUCTION_TYPE(Boolean.class),
	@AttributesReference(holdingClasses = Paroi.class)
	HAS_BREAK_IN_RISK(Boolean.class),
	@AttributesReference(holdingClasses = {
		VentilationSystem.class,
		VentilationSystemProducer.class
	})
	HAS_ON_DEMAND_VENTILATION(Boolean.class),
	@AttributesReference(holdingClasses = {
		VentilationSystem.class,
		VentilationSystemProducer.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	HAS_PRECOOLING(Boolean.class),
	@AttributesReference(holdingClasses = ParoiType.class)
	HAS_TRANSLUCIDE_ELEMENT_OTHER_THAN_GLASS(Boolean.class),
	@AttributesReference(holdingClasses = {
		CombilusInstallation.class,
		Distributor.class,
		EmissionSystem.class
	})
	HEATING_CHAUDIERE_STD_SANS_POSTMELANGE_VANNE_3_VOIES(Boolean.class),
	/**
	 * Options of HEATING_TYPE. That list has defaultValuePresent without a named value and orders
	 * them LOCAL, CENTRAL, NONE, COLLECTIF.
	 */
	HEATING_CHAUFFAGE_CENTRAL,
	HEATING_CHAUFFAGE_COLLECTIF,
	HEATING_CHAUFFAGE_LOCAL,
	HEATING_CHAUFFAGE_NONE,
	@AttributesReference(holdingClasses = {
		CombilusInstallation.class,
		InstallationHeating.class
	})
	HEATING_COLLECTIF_DECOMPTE_INDIVIDUEL_INST_HEAT(Boolean.class),
	@AttributesReference(holdingClasses = EmissionSystem.class)
	HEATING_GENERATOR_INSTALLE_DEVANT_VITRAGE(Boolean.class),
	@AttributesReference(holdingClasses = AbstractSystem.class)
	HEATING_RECOVERY_TWINCOIL_HEATPIPE(Boolean.class),
	@AttributesReference(holdingClasses = {
		CombilusInstallation.class,
		Distributor.class,
		EmissionSystem.class
	})
	HEATING_REGULATION_TEMP_DEPART_EAU_AIR_CONSANTE(Boolean.class),
	/**
	 * Options of HEATING_STORAGE, in declared order.
	 */
	HEATING_STORAGE_NONE,
	HEATING_STORAGE_INSIDE_BUFFERED_TANK,
	HEATING_STORAGE_OUTSIDE_BUFFERED_TANK,
	@AttributesReference(holdingClasses = {
		CombilusInstallation.class,
		InstallationHeating.class,
		ProjectSystemStorage.class
	})
	HEATING_STORAGE(new IElementAttributes[]{
		HEATING_STORAGE_NONE,
		HEATING_STORAGE_INSIDE_BUFFERED_TANK,
		HEATING_STORAGE_OUTSIDE_BUFFERED_TANK
	}, ElementAttributes.class),
	/**
	 * percentage is set on this Double. Its companion HEATING_STORAGE_RENDEMENT_DIRECT has the
	 * same three holders and a default of false.
	 */
	@AttributesReference(holdingClasses = {
		CombilusInstallation.class,
		InstallationHeating.class,
		ProjectSystemStorage.class
	}, percentage = true)
	HEATING_STORAGE_RENDEMENT,
	@AttributesReference(holdingClasses = {
		CombilusInstallation.class,
		InstallationHeating.class,
		ProjectSystemStorage.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	HEATING_STORAGE_RENDEMENT_DIRECT(Boolean.class),
	@AttributesReference(holdingClasses = AbstractSystem.class, defaultValuePresent = true)
	HEATING_TYPE(new IElementAttributes[]{
		HEATING_CHAUFFAGE_LOCAL,
		HEATING_CHAUFFAGE_CENTRAL,
		HEATING_CHAUFFAGE_NONE,
		HEATING_CHAUFFAGE_COLLECTIF
	}, ElementAttributes.class),
	/**
	 * HEATING_TYPE_DIRECT and HEATING_TYPE_INDIRECT are the options of
	 * HEATING_TYPE_FOR_ABSORPTION, listed INDIRECT first. HEATING_TYPE_EF between them is a Double
	 * attribute of InstallationHeating.
	 */
	HEATING_TYPE_DIRECT,
	@AttributesReference(holdingClasses = InstallationHeating.class)
	HEATING_TYPE_EF,
	HEATING_TYPE_INDIRECT,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	HEATING_TYPE_FOR_ABSORPTION(new IElementAttributes[]{
		HEATING_TYPE_INDIRECT,
		HEATING_TYPE_DIRECT
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	HEATPUMP_SOURCE_AIR_NEW_EXTERIEUR(Boolean.class),
	/**
	 * The only option of HEATPUMP_TYPE.
	 */
	HEATPUMP_TYPE_AIR_AIR,
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	HEATPUMP_TYPE(new IElementAttributes[]{
		HEATPUMP_TYPE_AIR_AIR
	}, ElementAttributes.class),
	HEAT_BEARING_FLUID_AIR,
	HEAT_BEARING_FLUID_WATER,
	@AttributesReference(holdingClasses = PipeNetwork.class)
	HEAT_BEARING_FLUID(new IElementAttributes[]{
		HEAT_BEARING_FLUID_AIR,
		HEAT_BEARING_FLUID_WATER
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = EnergeticSector.class)
	HEAT_FINAL_NPREF_NEEDS_FZ_BY_GENERATOR,
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	HEAT_PUMP_COMBINED_WTIH_RESISTANCE(Boolean.class),
	/**
	 * Options of HEAT_PUMP_TECHNOLOGY_TYPE.
	 */
	HEAT_PUMP_TYPE_ELECTRICAL,
	HEAT_PUMP_TYPE_GAZ_ABSOPTION,
	HEAT_PUMP_TYPE_GAZ_ENGINE,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	HEAT_PUMP_TECHNOLOGY_TYPE(new IElementAttributes[]{
		HEAT_PUMP_TYPE_ELECTRICAL,
		HEAT_PUMP_TYPE_GAZ_ABSOPTION,
		HEAT_PUMP_TYPE_GAZ_ENGINE
	}, ElementAttributes.class),
	/**
	 * The last option of SOURCE_CHALLEUR.
	 */
	HEAT_PUMP_WATER_LOOP,
	@AttributesReference(holdingClasses = {
		DocumentElements.class,
		FunctionalZone.class
	})
	HEAT_P_NEED_ADD,
	@AttributesReference(holdingClasses = DocumentElements.class)
	HEAT_P_NEED_ADD_DESCRIPTION,
	@AttributesReference(holdingClasses = Segment.class)
	HE_J,
	HORIZONTAL_POSITION,
	/**
	 * Options of HUMIDIFICATION_TYPE.
	 */
	HUMIDIFICATION_TYPE_COLLECTIF,
	HUMIDIFICATION_TYPE_CENTRAL,
	@AttributesReference(holdingClasses = AbstractReplicableElement.class)
	HUMIDIFICATION_TYPE(new IElementAttributes[]{
		HUMIDIFICATION_TYPE_COLLECTIF,
		HUMIDIFICATION_TYPE_CENTRAL
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Segment.class)
	H_J,
	@AttributesReference(holdingClasses = Address.class)
	ICAR_REFERENCE_PEB_RW(String.class),
	@AttributesReference(holdingClasses = {
		InclinedElement.class,
		Layer.class
	})
	INCLINED_LAYER_INTERMEDIARY_THICKNESS_D1,
	@AttributesReference(holdingClasses = {
		InclinedElement.class,
		Layer.class
	})
	INCLINED_LAYER_MAXIMAL_THICKNESS,
	@AttributesReference(holdingClasses = {
		InclinedElement.class,
		Layer.class
	})
	INCLINED_LAYER_MAXIMAL_THICKNESS_D2,
	@AttributesReference(holdingClasses = {
		Layer.class,
		Roof.class
	})
	INCLINED_PAROI_U_VAR,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	INDUSTRIAL_ACTIVITY_RB(Boolean.class),
	@AttributesReference(holdingClasses = AbstractSystem.class, defaultBooleanValue = false, defaultValuePresent = true)
	INSTALLATION_HAS_SEVERAL_GENERATOR(Boolean.class),
	@AttributesReference(holdingClasses = Glass.class)
	INTERCALAIRE_IS_ISOLANT(Boolean.class),
	/**
	 * INTERMEDIATE_LAYER and INTERNAL_LAYER are the options of LAYER_POSITION, together with
	 * EXTERNAL_LAYER declared earlier.
	 */
	INTERMEDIATE_LAYER,
	INTERNAL_LAYER,
	/**
	 * The ISOLATION_PERIPH group is held by Paroi and HorizontalParoi together: one Boolean, one
	 * discrete type and seven Doubles. A new member with different holders would need its own
	 * annotation.
	 */
	@AttributesReference(holdingClasses = {
		Paroi.class,
		HorizontalParoi.class
	})
	ISOLATION_PERIPHERIQUE(Boolean.class),
	/**
	 * Declared BOTH, HORIZONTALE, VERTICALE. ISOLATION_PERIPHERIQUE_TYPE offers HORIZONTALE,
	 * VERTICALE, BOTH.
	 */
	ISOLATION_PERIPHERIQUE_BOTH,
	ISOLATION_PERIPHERIQUE_HORIZONTALE,
	ISOLATION_PERIPHERIQUE_VERTICALE,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		HorizontalParoi.class
	})
	ISOLATION_PERIPHERIQUE_TYPE(new IElementAttributes[]{
		ISOLATION_PERIPHERIQUE_HORIZONTALE,
		ISOLATION_PERIPHERIQUE_VERTICALE,
		ISOLATION_PERIPHERIQUE_BOTH
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		Paroi.class,
		HorizontalParoi.class
	})
	ISOLATION_PERIPH_EPAISSEUR_FONDATION,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		HorizontalParoi.class
	})
	ISOLATION_PERIPH_HORIZ_EPAISSEUR,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		HorizontalParoi.class
	})
	ISOLATION_PERIPH_HORIZ_LAMBDA,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		HorizontalParoi.class
	})
	ISOLATION_PERIPH_HORIZ_LARGEUR,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		HorizontalParoi.class
	})
	ISOLATION_PERIPH_VERTI_EPAISSEUR,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		HorizontalParoi.class
	})
	ISOLATION_PERIPH_VERTI_LAMBDA,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		HorizontalParoi.class
	})
	ISOLATION_PERIPH_VERTI_LARGEUR,
	@AttributesReference(holdingClasses = {
		InstallationsHygienicVentilation.class,
		VentilationSystem.class
	})
	IS_DEBIT_ENCODES_MESURES(Boolean.class),
	@AttributesReference(holdingClasses = AbstractUserElement.class)
	IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED(Boolean.class),
	@AttributesReference(holdingClasses = Roof.class)
	IS_MEMBRANE_ETANCHEITE_SOUS_COUCHE_ISOLATION(Boolean.class),
	/**
	 * Seven options of JONCTION_PROFILE_TRAVERSE_TYPE, held by Link.
	 */
	JONCTION_PROFILE_TRAVERSE_TYPEA,
	JONCTION_PROFILE_TRAVERSE_TYPEB,
	JONCTION_PROFILE_TRAVERSE_TYPEC1,
	JONCTION_PROFILE_TRAVERSE_TYPEC2,
	JONCTION_PROFILE_TRAVERSE_TYPED,
	JONCTION_PROFILE_TRAVERSE_TYPEA_E6,
	JONCTION_PROFILE_TRAVERSE_TYPEB_E6,
	@AttributesReference(holdingClasses = Link.class)
	JONCTION_PROFILE_TRAVERSE_TYPE(new IElementAttributes[]{
		JONCTION_PROFILE_TRAVERSE_TYPEA,
		JONCTION_PROFILE_TRAVERSE_TYPEB,
		JONCTION_PROFILE_TRAVERSE_TYPEC1,
		JONCTION_PROFILE_TRAVERSE_TYPEC2,
		JONCTION_PROFILE_TRAVERSE_TYPED,
		JONCTION_PROFILE_TRAVERSE_TYPEA_E6,
		JONCTION_PROFILE_TRAVERSE_TYPEB_E6
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = AbstractEnvelope.class)
	K_EXIGENCE,
	/**
	 * Reuses the three FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_ constants, one from each regional
	 * list, as its only options.
	 */
	@AttributesReference(holdingClasses = FunctionalZone.class)
	K_EXIGENCE_CLASS(new IElementAttributes[]{
		FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW,
		FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB,
		FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		LinearConstructiveNode.class,
		LinearConstructiveNodeSegment.class
	})
	L,
	@AttributesReference(holdingClasses = CombilusHeatExchanger.class)
	LAMBDA_HX,
	@AttributesReference(holdingClasses = {
		Segment.class,
		Tap.class,
		CirculatorPump.class
	})
	LAMBDA_ISOLATION,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Layer.class,
		Material.class
	})
	LAMBDA_U,
	@AttributesReference(holdingClasses = {
		Layer.class,
		Material.class
	})
	LAMBDA_Ue,
	@AttributesReference(holdingClasses = {
		Layer.class,
		Material.class
	})
	LAMBDA_Ui,
	@AttributesReference(holdingClasses = {
		GlassBrick.class,
		Layer.class
	})
	LAYER_BRIQUE_AREA,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		GlassBrick.class,
		InclinedElement.class,
		Layer.class
	})
	LAYER_D,
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_F,
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_HAS_XPS(Boolean.class),
	/**
	 * Declared ASCENDANT, DESCENDANT, HORIZONTAL. LAYER_HEAT_FLOW_DIRECTION offers HORIZONTAL,
	 * DESCENDANT, ASCENDANT.
	 */
	LAYER_HEAT_FLOW_ASCENDANT,
	LAYER_HEAT_FLOW_DESCENDANT,
	LAYER_HEAT_FLOW_HORIZONTAL,
	@AttributesReference(holdingClasses = Paroi.class)
	LAYER_HEAT_FLOW_DIRECTION(new IElementAttributes[]{
		LAYER_HEAT_FLOW_HORIZONTAL,
		LAYER_HEAT_FLOW_DESCENDANT,
		LAYER_HEAT_FLOW_ASCENDANT
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_INCLINATION_PERCENTAGE,
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_INDEX,
	@AttributesReference(holdingClasses = Layer.class, defaultBooleanValue = false, defaultValuePresent = true)
	LAYER_IS_INCLINED(Boolean.class),
	@AttributesReference(holdingClasses = {
		GlassBrick.class,
		Layer.class
	})
	LAYER_JOINT_AREA,
	/**
	 * percentage is set on this joint fraction Double. LAYER_PERFORATION_PERCENTAGE further down
	 * is the other Layer attribute with this flag.
	 */
	@AttributesReference(holdingClasses = {
		GlassBrick.class,
		Layer.class
	}, percentage = true)
	LAYER_JOINT_FRACTION,
	/**
	 * Options of LAYER_JOINT_METHOD, whose annotation sets defaultValuePresent without naming a
	 * value.
	 */
	LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL,
	LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL_BY_FRACTION,
	LAYER_JOINT_METHOD_AREA_INTRODUCTION,
	LAYER_JOINT_METHOD_DIMENSIONS_INTRODUCTION,
	@AttributesReference(holdingClasses = {
		GlassBrick.class,
		Layer.class
	}, defaultValuePresent = true)
	LAYER_JOINT_METHOD(new IElementAttributes[]{
		LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL,
		LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL_BY_FRACTION,
		LAYER_JOINT_METHOD_AREA_INTRODUCTION,
		LAYER_JOINT_METHOD_DIMENSIONS_INTRODUCTION
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		GlassBrick.class,
		Layer.class
	})
	LAYER_JOINT_WIDTH,
	@AttributesReference(holdingClasses = {
		GlassBrick.class,
		Layer.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	LAYER_JOINT_WIDTH_LOWER_THAN_3_MM(Boolean.class),
	/**
	 * Options of LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL.
	 */
	LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL_MASS_VOLUME_BASED,
	LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL_PERFORATION_PERCENTAGE_BASED,
	@AttributesReference(holdingClasses = {
		GlassBrick.class,
		Layer.class
	})
	LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL(new IElementAttributes[]{
		LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL_MASS_VOLUME_BASED,
		LAYER_MASONRY_REEL_VOLUMICMASS_CALCUL_PERFORATION_PERCENTAGE_BASED
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		GlassBrick.class,
		Layer.class
	})
	LAYER_MATERIAL_RECTANGULAR_HEIGHT,
	@AttributesReference(holdingClasses = {
		GlassBrick.class,
		Layer.class
	})
	LAYER_MATERIAL_RECTANGULAR_LENGTH,
	/**
	 * Declared PREDEFINED first. LAYER_NHOM_TYPE lists it last.
	 */
	LAYER_NHOM_PREDEFINED,
	LAYER_NHOM_TYPE_MACONNERIE_ET_BRIQUE_CREUSE,
	LAYER_NHOM_TYPE_STRUCTURE_BOIS,
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_NHOM_TYPE(new IElementAttributes[]{
		LAYER_NHOM_TYPE_MACONNERIE_ET_BRIQUE_CREUSE,
		LAYER_NHOM_TYPE_STRUCTURE_BOIS,
		LAYER_NHOM_PREDEFINED
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_P,
	@AttributesReference(holdingClasses = Layer.class, percentage = true)
	LAYER_PERFORATION_PERCENTAGE,
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_PLAQUE_AVEC_RAINURE(Boolean.class),
	/**
	 * A Boolean attribute that is also the only option of LAYER_TOIT_LESTE_TYPE. An option does
	 * not have to be a bare constant: any constant declared above a list can be one of its
	 * options, whatever its own type.
	 */
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_PLAQUE_BORD_DROIT(Boolean.class),
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_POORLY_VENTILATED_CALUL_NEW_METHOD(Boolean.class),
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_POSITION(new IElementAttributes[]{
		EXTERNAL_LAYER,
		INTERMEDIATE_LAYER,
		INTERNAL_LAYER
	}, ElementAttributes.class),
	/**
	 * Options of LAYER_TICKNESS_VARIABLE_FORM_BASE_TYPE, held by InclinedElement.
	 */
	LAYER_TICKNESS_VARIABLE_TRIANGLE_EPAISSEUR_DIFFERENTE,
	LAYER_TICKNESS_VARIABLE_RECTANGULAR,
	LAYER_TICKNESS_VARIABLE_TRIANGLE_ANGLE_THICK,
	LAYER_TICKNESS_VARIABLE_TRIANGLE_ANGLE_THIN,
	@AttributesReference(holdingClasses = InclinedElement.class)
	LAYER_TICKNESS_VARIABLE_FORM_BASE_TYPE(new IElementAttributes[]{
		LAYER_TICKNESS_VARIABLE_TRIANGLE_EPAISSEUR_DIFFERENTE,
		LAYER_TICKNESS_VARIABLE_RECTANGULAR,
		LAYER_TICKNESS_VARIABLE_TRIANGLE_ANGLE_THICK,
		LAYER_TICKNESS_VARIABLE_TRIANGLE_ANGLE_THIN
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_TOIT_LESTE_TYPE(new IElementAttributes[]{
		LAYER_PLAQUE_BORD_DROIT
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_TOIT_VERT(Boolean.class),
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_TOIT_XPS_R1,
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_TOTAL_VENTILATION_OPENINGS_AREA,
	/**
	 * Declared COMBINED, MASONRY, SIMPLE. LAYER_TYPE offers SIMPLE, MASONRY, COMBINED and sets
	 * defaultValuePresent.
	 */
	LAYER_TYPE_COMBINED_MATERIALS,
	LAYER_TYPE_MASONRY,
	LAYER_TYPE_SIMPLE,
	@AttributesReference(holdingClasses = Layer.class, defaultValuePresent = true)
	LAYER_TYPE(new IElementAttributes[]{
		LAYER_TYPE_SIMPLE,
		LAYER_TYPE_MASONRY,
		LAYER_TYPE_COMBINED_MATERIALS
	}, ElementAttributes.class),
	/**
	 * Options of LAYER_TYPE_TOIT. LAYER_TOIT_VERT is a separate Boolean attribute, not one of
	 * them.
	 */
	LAYER_TYPE_TOIT_LESTE,
	LAYER_TYPE_TOIT_VERT,
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_TYPE_TOIT(new IElementAttributes[]{
		LAYER_TYPE_TOIT_LESTE,
		LAYER_TYPE_TOIT_VERT
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_VARIABLE_THICKNESS_CALCULATION(new IElementAttributes[]{
		SIMPLIFIED_CALCUL,
		DETAILED_CALCUL
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Layer.class)
	LAYER_X,
	/**
	 * Options of LEVEL_BREAK_IN_RISK, held by Paroi alongside the Boolean HAS_BREAK_IN_RISK.
	 */
	NO_RISK,
	LOW_RISK,
	@AttributesReference(holdingClasses = Paroi.class)
	LEVEL_BREAK_IN_RISK(new IElementAttributes[]{
		NO_RISK,
		LOW_RISK
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Light.class)
	LIGHT_ECLAIREMENT_REGLABLE(Boolean.class),
	@AttributesReference(holdingClasses = Light.class, defaultBooleanValue = false, defaultValuePresent = true)
	LIGHT_IS_FIXED_TO_CEILING(Boolean.class),
	@AttributesReference(holdingClasses = Light.class)
	LIGHT_N2K,
	@AttributesReference(holdingClasses = Light.class)
	LIGHT_N4K,
	@AttributesReference(holdingClasses = Light.class)
	LIGHT_N5K,
	/**
	 * LIGHT_NUMBER_OF_LAMPS and LIGHT_NUMBER_OF_LIGHT_FIXTURES are Integer attributes. The other
	 * numeric LIGHT_ attributes are bare, and so are Doubles.
	 */
	@AttributesReference(holdingClasses = Light.class)
	LIGHT_NUMBER_OF_LAMPS(Integer.class),
	@AttributesReference(holdingClasses = Light.class)
	LIGHT_NUMBER_OF_LIGHT_FIXTURES(Integer.class),
	@AttributesReference(holdingClasses = Light.class, defaultBooleanValue = false, defaultValuePresent = true)
	LIGHT_OPTICAL_CHARACTERISTICS_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = Light.class)
	LIGHT_PFITTING,
	@AttributesReference(holdingClasses = Light.class)
	LIGHT_PHI,
	/**
	 * Options of LINK_TYPE, in declared order.
	 */
	LINK_TYPE_PROFILE_TRAVERSE,
	LINK_TYPE_PROFILE_PANNEAUOPAQUE,
	LINK_TYPE_PROFILE_VITRAGE,
	LINK_TYPE_PANNEAUOPAQUE_TRAVERSE,
	LINK_TYPE_VITRAGE_TRAVERSE,
	@AttributesReference(holdingClasses = Link.class)
	LINK_TYPE(new IElementAttributes[]{
		LINK_TYPE_PROFILE_TRAVERSE,
		LINK_TYPE_PROFILE_PANNEAUOPAQUE,
		LINK_TYPE_PROFILE_VITRAGE,
		LINK_TYPE_PANNEAUOPAQUE_TRAVERSE,
		LINK_TYPE_VITRAGE_TRAVERSE
	}, ElementAttributes.class),
	/**
	 * Options of LOCATION, held by CombilusHeatExchanger. These are separate objects from the
	 * SEGMENT_LOCATION_ constants with similar names.
	 */
	LOCATION_INSIDE_PROTECTED_VOLUME,
	LOCATION_ECN,
	LOCATION_EXTERIOR,
	@AttributesReference(holdingClasses = CombilusHeatExchanger.class)
	LOCATION(new IElementAttributes[]{
		LOCATION_INSIDE_PROTECTED_VOLUME,
		LOCATION_ECN,
		LOCATION_EXTERIOR
	}, ElementAttributes.class),
	/**
	 * The LOCATION_ and VENTILATOR_ attributes of FlowLocation mix Booleans with default false and
	 * plain Doubles for design and setpoint values.
	 */
	@AttributesReference(holdingClasses = FlowLocation.class, defaultBooleanValue = false, defaultValuePresent = true)
	LOCATION_HAS_AUTOMATIC_ADAPTATION_IN(Boolean.class),
	@AttributesReference(holdingClasses = FlowLocation.class, defaultBooleanValue = false, defaultValuePresent = true)
	LOCATION_HAS_AUTOMATIC_ADAPTATION_OUT(Boolean.class),
	@AttributesReference(holdingClasses = FlowLocation.class)
	LOCATION_VEXTR_DESIGN,
	@AttributesReference(holdingClasses = FlowLocation.class)
	LOCATION_VEXTR_SETPOINT_NOM,
	@AttributesReference(holdingClasses = FlowLocation.class)
	LOCATION_VSUPPLY_DESIGN,
	@AttributesReference(holdingClasses = FlowLocation.class)
	LOCATION_VSUPPLY_SETPOINT_NOM,
	@AttributesReference(holdingClasses = SpaceLighting.class)
	LRMR,
	@AttributesReference(holdingClasses = Space.class, defaultBooleanValue = false, defaultValuePresent = true)
	L_DIRECT(Boolean.class),
	/**
	 * The material option constants run from here to the groups below. One constant can be in
	 * several groups, and all of them also have to appear in MATERIAL_TYPE to be offered there,
	 * since nothing links the two kinds of list.
	 */
	MATERIAL_ACIER,
	MATERIAL_ACIER_INOXIDABLE,
	MATERIAL_AIR_FORTEMENT_VENTILE,
	MATERIAL_AIR_NON_VENTILE,
	MATERIAL_AIR_PEU_VENTILE,
	MATERIAL_ALUMINIUM,
	MATERIAL_ALUMINIUM_ALLIAGE,
	MATERIAL_ASPHALTE_COULE,
	MATERIAL_AUTRE,
	MATERIAL_AUTRE_IN_SITU,
	MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE,
	MATERIAL_BETON_LOURD_NORMAL_ARME,
	MATERIAL_BETON_LOURD_NORMAL_NONARME,
	MATERIAL_BLOC_BETON_ARGILE_EXPANSE,
	MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER,
	MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE,
	MATERIAL_BLOC_BETON_GRANULAT_ORDINAIRE,
	MATERIAL_BOIS_CHARPENTE_FEUILLUS_DURS_RESINEUX,
	MATERIAL_BOIS_FEUILLUS,
	MATERIAL_BOIS_RESINEUX,
	MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE,
	MATERIAL_BRIQUE_TERRE_CUITE,
	MATERIAL_BRONZE,
	MATERIAL_BUTYLE,
	MATERIAL_CAOUTCHOUC,
	MATERIAL_CARREAUX_GRES,
	MATERIAL_CARREAUX_TERRE_CUITE,
	MATERIAL_CELLULOSE,
	MATERIAL_CELLULOSE_INSUFFLEE_IN_SITU,
	MATERIAL_CUIVRE,
	MATERIAL_CUIVRE_JAUNE_LAITON,
	MATERIAL_CUIVRE_ROUGE,
	MATERIAL_ELEMENT_DE_MACONERIE_BETON_DE_GRANULATS,
	MATERIAL_EPDM,
	MATERIAL_FIBRES_ANIMALES_VEGETABLES,
	MATERIAL_FIBRES_BOIS,
	MATERIAL_FIBRE_VERRE,
	MATERIAL_FONTE,
	MATERIAL_GRANULES_ARGILE_EXPANSEE,
	MATERIAL_GRANULES_PERLITE_EXPANSEES_VERSEES,
	MATERIAL_GRANULES_VERMICULITE_EXPANSEES,
	MATERIAL_PLOMB,
	MATERIAL_ZINC,
	/**
	 * A discrete constant with no annotation: its options are metals, and it is itself an option
	 * of MATERIAL_GRP. That gives a two-level tree, with groups under MATERIAL_GRP and materials
	 * under each group.
	 */
	MATERIAL_GRP_METAL(new IElementAttributes[]{
		MATERIAL_PLOMB,
		MATERIAL_CUIVRE,
		MATERIAL_CUIVRE_JAUNE_LAITON,
		MATERIAL_ACIER,
		MATERIAL_ACIER_INOXIDABLE,
		MATERIAL_ALUMINIUM,
		MATERIAL_FONTE,
		MATERIAL_ZINC,
		MATERIAL_BRONZE
	}, ElementAttributes.class),
	MATERIAL_PIERRE_LOURDE,
	MATERIAL_PETIT_GRANIT,
	MATERIAL_MARBRE,
	MATERIAL_PIERRE_DURE,
	MATERIAL_PIERRE_FERME,
	MATERIAL_PIERRE_DEMI_FERME,
	MATERIAL_GRP_NATURAL_STONES(new IElementAttributes[]{
		MATERIAL_PIERRE_LOURDE,
		MATERIAL_PETIT_GRANIT,
		MATERIAL_MARBRE,
		MATERIAL_PIERRE_DURE,
		MATERIAL_PIERRE_FERME,
		MATERIAL_PIERRE_DEMI_FERME
	}, ElementAttributes.class),
	MATERIAL_GRP_MASONRY(new IElementAttributes[]{
		MATERIAL_BRIQUE_TERRE_CUITE,
		MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE,
		MATERIAL_BLOC_BETON_GRANULAT_ORDINAIRE,
		MATERIAL_BLOC_BETON_ARGILE_EXPANSE,
		MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER,
		MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE
	}, ElementAttributes.class),
	MATERIAL_GRP_ELEMENT_CONSTRUCTION(new IElementAttributes[]{
		MATERIAL_BETON_LOURD_NORMAL_ARME,
		MATERIAL_BETON_LOURD_NORMAL_NONARME,
		MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE
	}, ElementAttributes.class),
	/**
	 * Options of MATERIAL_GRP_PLATRE.
	 */
	MATERIAL_PLATRE_AVEC_SANS_GRANULATS_LEGER,
	MATERIAL_MORTIER_CIMENT,
	MATERIAL_MORTIER_CHAUX,
	MATERIAL_PLATRE,
	MATERIAL_GRP_PLATRE(new IElementAttributes[]{
		MATERIAL_PLATRE_AVEC_SANS_GRANULATS_LEGER,
		MATERIAL_MORTIER_CIMENT,
		MATERIAL_MORTIER_CHAUX,
		MATERIAL_PLATRE
	}, ElementAttributes.class),
	MATERIAL_PANNEAU_CONTREPLAQUE,
	MATERIAL_PANNEAU_PARTICULES_OU_AGGLOMERE,
	MATERIAL_PANNEAU_FIBRES_LIEES_CIMENT,
	MATERIAL_PANNEAU_OSB,
	MATERIAL_PANNEAU_FIBRES_BOIS,
	MATERIAL_GRP_BOIS_DERIVE_BOIS(new IElementAttributes[]{
		MATERIAL_BOIS_CHARPENTE_FEUILLUS_DURS_RESINEUX,
		MATERIAL_PANNEAU_CONTREPLAQUE,
		MATERIAL_PANNEAU_PARTICULES_OU_AGGLOMERE,
		MATERIAL_PANNEAU_FIBRES_LIEES_CIMENT,
		MATERIAL_PANNEAU_OSB,
		MATERIAL_PANNEAU_FIBRES_BOIS
	}, ElementAttributes.class),
	/**
	 * Twelve options of MATERIAL_GRP_ISOLANT_THERMIQUE.
	 */
	MATERIAL_LIEGE,
	MATERIAL_LAINE_MINERALE_PANNEAUX_ROULEAUX,
	MATERIAL_POLYSTYRENE_EXPANSE_PANNEAUX,
	MATERIAL_POLYETHYLENE_EXTRUDE_PANNEAUX,
	MATERIAL_MOUSSE_PHENOLIQUE_REVETU,
	MATERIAL_POLYURETHANE_REVETU,
	MATERIAL_POLYSTYRENE_EXTRUDE_PANNEAUX,
	MATERIAL_VERRE_CELLULAIRE,
	MATERIAL_PERLITE,
	MATERIAL_VERMICULITE_EXPANSEE,
	MATERIAL_PANNEAUX_CELLULOSE,
	MATERIAL_PANNEAUX_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES,
	MATERIAL_GRP_ISOLANT_THERMIQUE(new IElementAttributes[]{
		MATERIAL_LIEGE,
		MATERIAL_LAINE_MINERALE_PANNEAUX_ROULEAUX,
		MATERIAL_POLYSTYRENE_EXPANSE_PANNEAUX,
		MATERIAL_POLYETHYLENE_EXTRUDE_PANNEAUX,
		MATERIAL_MOUSSE_PHENOLIQUE_REVETU,
		MATERIAL_POLYURETHANE_REVETU,
		MATERIAL_POLYSTYRENE_EXTRUDE_PANNEAUX,
		MATERIAL_VERRE_CELLULAIRE,
		MATERIAL_PERLITE,
		MATERIAL_VERMICULITE_EXPANSEE,
		MATERIAL_PANNEAUX_CELLULOSE,
		MATERIAL_PANNEAUX_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES
	}, ElementAttributes.class),
	/**
	 * Options of MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03. MATERIAL_POLYSTYRENE_EXTRUDE,
	 * MATERIAL_POLYURETHANE_PROJETE, MATERIAL_LAINE_MINERALE and MATERIAL_POLYSTYRENE_EXPANSE are
	 * also options of MATERIAL_GRP_EPBD_ISOLATION.
	 */
	MATERIAL_MOUSSE_PHENOLIQUE_REVETU_CELL_FERM,
	MATERIAL_POLYURETHANE_PROJETE,
	MATERIAL_VERMICULITE,
	MATERIAL_LAINE_MINERALE,
	MATERIAL_POLYSTYRENE_EXPANSE,
	MATERIAL_POLYETHYLENE_EXTRUDE,
	MATERIAL_POLYSTYRENE_EXTRUDE,
	MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03(new IElementAttributes[]{
		MATERIAL_MOUSSE_PHENOLIQUE_REVETU_CELL_FERM,
		MATERIAL_POLYURETHANE_PROJETE,
		MATERIAL_VERMICULITE,
		MATERIAL_LAINE_MINERALE,
		MATERIAL_POLYSTYRENE_EXPANSE,
		MATERIAL_POLYETHYLENE_EXTRUDE,
		MATERIAL_POLYSTYRENE_EXTRUDE
	}, ElementAttributes.class),
	/**
	 * Options of MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE, which also lists the three GRANULES
	 * constants and MATERIAL_CELLULOSE_INSUFFLEE_IN_SITU declared earlier.
	 */
	MATERIAL_LAINE_MINERALE_INSUFFLEE,
	MATERIAL_POLYSTYRENE_EXPANSE_INJECTE_LIE,
	MATERIAL_MOUSSE_PHENOLIQUE_INJECTE,
	MATERIAL_POLYURETHANE_INJECTE_PROJETE_IN_SITU,
	MATERIAL_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES_AUTRE_CELLULOSE,
	MATERIAL_MOUSSE_FORMALDEHYDE_INJECTEE_PROJETEE_IN_SITU,
	MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE(new IElementAttributes[]{
		MATERIAL_LAINE_MINERALE_INSUFFLEE,
		MATERIAL_POLYSTYRENE_EXPANSE_INJECTE_LIE,
		MATERIAL_MOUSSE_PHENOLIQUE_INJECTE,
		MATERIAL_POLYURETHANE_INJECTE_PROJETE_IN_SITU,
		MATERIAL_GRANULES_PERLITE_EXPANSEES_VERSEES,
		MATERIAL_GRANULES_VERMICULITE_EXPANSEES,
		MATERIAL_CELLULOSE_INSUFFLEE_IN_SITU,
		MATERIAL_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES_AUTRE_CELLULOSE,
		MATERIAL_MOUSSE_FORMALDEHYDE_INJECTEE_PROJETEE_IN_SITU,
		MATERIAL_GRANULES_ARGILE_EXPANSEE
	}, ElementAttributes.class),
	/**
	 * Options of MATERIAL_GRP_DIVERS. MATERIAL_VERRE is also an option of
	 * MATERIAL_GRP_FENETRE_VERRE.
	 */
	MATERIAL_VERRE,
	MATERIAL_LINOLEUM_CARREAUX_PVC,
	MATERIAL_TAPIS_TEXTILE,
	MATERIAL_PANNEAUX_CIMENT_RENFORCE_FIBRES_MINERALES_NATURELLES,
	MATERIAL_PLAQUE_CIMENT_MAGNESIE,
	MATERIAL_PANNEAUX_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES_150_500,
	MATERIAL_MEMBRANE_BITUMEUSE,
	MATERIAL_TERRE,
	MATERIAL_GRP_DIVERS(new IElementAttributes[]{
		MATERIAL_VERRE,
		MATERIAL_CARREAUX_TERRE_CUITE,
		MATERIAL_CARREAUX_GRES,
		MATERIAL_CAOUTCHOUC,
		MATERIAL_LINOLEUM_CARREAUX_PVC,
		MATERIAL_TAPIS_TEXTILE,
		MATERIAL_PANNEAUX_CIMENT_RENFORCE_FIBRES_MINERALES_NATURELLES,
		MATERIAL_ASPHALTE_COULE,
		MATERIAL_PLAQUE_CIMENT_MAGNESIE,
		MATERIAL_PANNEAUX_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES_150_500,
		MATERIAL_MEMBRANE_BITUMEUSE,
		MATERIAL_TERRE
	}, ElementAttributes.class),
	/**
	 * MATERIAL_PVC is the only new constant for MATERIAL_GRP_FENETRE_ENCADREMENT. Its other
	 * options are metals and woods declared earlier.
	 */
	MATERIAL_PVC,
	MATERIAL_GRP_FENETRE_ENCADREMENT(new IElementAttributes[]{
		MATERIAL_CUIVRE_ROUGE,
		MATERIAL_ALUMINIUM_ALLIAGE,
		MATERIAL_CUIVRE_JAUNE_LAITON,
		MATERIAL_ACIER,
		MATERIAL_ACIER_INOXIDABLE,
		MATERIAL_PVC,
		MATERIAL_BOIS_FEUILLUS,
		MATERIAL_BOIS_RESINEUX,
		MATERIAL_FIBRE_VERRE
	}, ElementAttributes.class),
	MATERIAL_PMMA,
	MATERIAL_POLYCARBONATE,
	MATERIAL_GRP_FENETRE_VERRE(new IElementAttributes[]{
		MATERIAL_VERRE,
		MATERIAL_PMMA,
		MATERIAL_POLYCARBONATE
	}, ElementAttributes.class),
	/**
	 * Options of MATERIAL_GRP_FENETRE_COUPURE_THERMIQUE. MATERIAL_POLYURETHANE_DUR is also in
	 * MATERIAL_GRP_FENETRE_MASTICS_ISOLATION.
	 */
	MATERIAL_POLYAMIDE,
	MATERIAL_POLYAMIDE_6_6_FIBRE_VERRE,
	MATERIAL_POLYETHYLENE_HD,
	MATERIAL_POLYETHYLENE_LD,
	MATERIAL_POLYPROPYLENE_SOLIDE,
	MATERIAL_POLYPROPYLENE_FIBRE_VERRE,
	MATERIAL_POLYURETHANE_DUR,
	MATERIAL_POLYCHLORURE_VINYLE_DUR,
	MATERIAL_GRP_FENETRE_COUPURE_THERMIQUE(new IElementAttributes[]{
		MATERIAL_POLYAMIDE,
		MATERIAL_POLYAMIDE_6_6_FIBRE_VERRE,
		MATERIAL_POLYETHYLENE_HD,
		MATERIAL_POLYETHYLENE_LD,
		MATERIAL_POLYPROPYLENE_SOLIDE,
		MATERIAL_POLYPROPYLENE_FIBRE_VERRE,
		MATERIAL_POLYURETHANE_DUR,
		MATERIAL_POLYCHLORURE_VINYLE_DUR
	}, ElementAttributes.class),
	/**
	 * Options of MATERIAL_GRP_FENETRE_BOURRELETS_ISOLATION, which also lists MATERIAL_EPDM.
	 * MATERIAL_SILICONE is shared with the mastics group.
	 */
	MATERIAL_NEOPRENE,
	MATERIAL_SILICONE,
	MATERIAL_POLYCHLORURE_VINYLE_SOUPLE,
	MATERIAL_MOHAIR,
	MATERIAL_MOUSSE_CAOUTCHOUC,
	MATERIAL_GRP_FENETRE_BOURRELETS_ISOLATION(new IElementAttributes[]{
		MATERIAL_NEOPRENE,
		MATERIAL_EPDM,
		MATERIAL_SILICONE,
		MATERIAL_POLYCHLORURE_VINYLE_SOUPLE,
		MATERIAL_MOHAIR,
		MATERIAL_MOUSSE_CAOUTCHOUC
	}, ElementAttributes.class),
	/**
	 * Options of MATERIAL_GRP_FENETRE_MASTICS_ISOLATION, together with MATERIAL_POLYURETHANE_DUR,
	 * MATERIAL_BUTYLE and MATERIAL_SILICONE.
	 */
	MATERIAL_POLYSULFIDE,
	MATERIAL_POLYISOBUTYLENE,
	MATERIAL_RESINE_POLYESTER,
	MATERIAL_SILICA_GEL,
	MATERIAL_MOUSSE_SILICONE_LD,
	MATERIAL_MOUSSE_SILICONE_MD,
	MATERIAL_GRP_FENETRE_MASTICS_ISOLATION(new IElementAttributes[]{
		MATERIAL_POLYURETHANE_DUR,
		MATERIAL_BUTYLE,
		MATERIAL_POLYSULFIDE,
		MATERIAL_SILICONE,
		MATERIAL_POLYISOBUTYLENE,
		MATERIAL_RESINE_POLYESTER,
		MATERIAL_SILICA_GEL,
		MATERIAL_MOUSSE_SILICONE_LD,
		MATERIAL_MOUSSE_SILICONE_MD
	}, ElementAttributes.class),
	/**
	 * Groups the three MATERIAL_AIR_ constants in the order NON_VENTILE, PEU_VENTILE,
	 * FORTEMENT_VENTILE.
	 */
	MATERIAL_GRP_AIR(new IElementAttributes[]{
		MATERIAL_AIR_NON_VENTILE,
		MATERIAL_AIR_PEU_VENTILE,
		MATERIAL_AIR_FORTEMENT_VENTILE
	}, ElementAttributes.class),
	/**
	 * Options of MATERIAL_GRP_NON_HOMOGENE, in declared order.
	 */
	MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LOURD,
	MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LEGER,
	MATERIAL_PLANCHER_BRUT_PREFABRIQUES_ELEMENTS_UN_CREUX_TERRE_CUITE,
	MATERIAL_PLANCHER_BRUT_PREFABRIQUES_ELEMENTS_DEUX_CREUX_TERRE_CUITE,
	MATERIAL_PLANCHER_BRUT_PREFABRIQUES_BETON_LOURD_ELEMENTS_CREUX,
	MATERIAL_PLATRE_ENTRE_COUCHES_CARTONS,
	MATERIAL_GRP_NON_HOMOGENE(new IElementAttributes[]{
		MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LOURD,
		MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LEGER,
		MATERIAL_PLANCHER_BRUT_PREFABRIQUES_ELEMENTS_UN_CREUX_TERRE_CUITE,
		MATERIAL_PLANCHER_BRUT_PREFABRIQUES_ELEMENTS_DEUX_CREUX_TERRE_CUITE,
		MATERIAL_PLANCHER_BRUT_PREFABRIQUES_BETON_LOURD_ELEMENTS_CREUX,
		MATERIAL_PLATRE_ENTRE_COUCHES_CARTONS
	}, ElementAttributes.class),
	/**
	 * Passing an empty array still goes through the discrete constructor, so this group is
	 * discrete with zero options, and optionsAsArray returns an empty array rather than null.
	 */
	MATERIAL_GRP_ENDUIT(new IElementAttributes[]{}, ElementAttributes.class),
	/**
	 * The new constants used by MATERIAL_GRP_EPBD_ISOLATION, which offers 17 options in all,
	 * mostly shared with the older groups.
	 */
	MATERIAL_MOUSSE_UREE_FORMOL,
	MATERIAL_POLYPROPYLENE_EXTRUDE,
	MATERIAL_POLYURETHANE_INJECTE,
	MATERIAL_PRODUIT_MINCE_REFLECHISSANT,
	MATERIAL_PANNEAU_ISOLANT_SOUS_VIDE,
	MATERIAL_NO_TYPE,
	MATERIAL_GRP_EPBD_ISOLATION(new IElementAttributes[]{
		MATERIAL_POLYSTYRENE_EXTRUDE,
		MATERIAL_FIBRES_BOIS,
		MATERIAL_FIBRES_ANIMALES_VEGETABLES,
		MATERIAL_POLYURETHANE_REVETU,
		MATERIAL_POLYURETHANE_PROJETE,
		MATERIAL_CELLULOSE,
		MATERIAL_POLYSTYRENE_EXPANSE,
		MATERIAL_MOUSSE_UREE_FORMOL,
		MATERIAL_VERRE_CELLULAIRE,
		MATERIAL_AUTRE,
		MATERIAL_POLYPROPYLENE_EXTRUDE,
		MATERIAL_POLYURETHANE_INJECTE,
		MATERIAL_PRODUIT_MINCE_REFLECHISSANT,
		MATERIAL_MOUSSE_PHENOLIQUE_REVETU,
		MATERIAL_LAINE_MINERALE,
		MATERIAL_PANNEAU_ISOLANT_SOUS_VIDE,
		MATERIAL_NO_TYPE
	}, ElementAttributes.class),
	/**
	 * Three options. MATERIAL_ELEMENT_DE_MACONERIE_BETON_DE_GRANULATS appears only here and in
	 * MATERIAL_TYPE.
	 */
	MATERIAL_GRP_EPBD_HOMOGENE(new IElementAttributes[]{
		MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE,
		MATERIAL_ELEMENT_DE_MACONERIE_BETON_DE_GRANULATS,
		MATERIAL_BRIQUE_TERRE_CUITE
	}, ElementAttributes.class),
	MATERIAL_GRP_EPBD_NON_HOMOGENE(new IElementAttributes[]{
		MATERIAL_POLYURETHANE_REVETU,
		MATERIAL_POLYSTYRENE_EXPANSE
	}, ElementAttributes.class),
	/**
	 * Held by Material, with 22 options: UNKNOW, then the group constants. MATERIAL_GRP_EPBD is
	 * declared after this list, so it cannot be one of these options.
	 */
	@AttributesReference(holdingClasses = Material.class)
	MATERIAL_GRP(new IElementAttributes[]{
		UNKNOW,
		MATERIAL_GRP_METAL,
		MATERIAL_GRP_NATURAL_STONES,
		MATERIAL_GRP_MASONRY,
		MATERIAL_GRP_ELEMENT_CONSTRUCTION,
		MATERIAL_GRP_PLATRE,
		MATERIAL_GRP_BOIS_DERIVE_BOIS,
		MATERIAL_GRP_ISOLANT_THERMIQUE,
		MATERIAL_GRP_ISOLANT_THERMIQUE_AVANT_PERIODE_03,
		MATERIAL_GRP_ISOLANT_NON_FABRIQUES_USINE,
		MATERIAL_GRP_DIVERS,
		MATERIAL_GRP_FENETRE_ENCADREMENT,
		MATERIAL_GRP_FENETRE_VERRE,
		MATERIAL_GRP_FENETRE_COUPURE_THERMIQUE,
		MATERIAL_GRP_FENETRE_BOURRELETS_ISOLATION,
		MATERIAL_GRP_FENETRE_MASTICS_ISOLATION,
		MATERIAL_GRP_AIR,
		MATERIAL_GRP_NON_HOMOGENE,
		MATERIAL_GRP_ENDUIT,
		MATERIAL_GRP_EPBD_ISOLATION,
		MATERIAL_GRP_EPBD_HOMOGENE,
		MATERIAL_GRP_EPBD_NON_HOMOGENE
	}, ElementAttributes.class),
	/**
	 * Has no annotation and regroups the three EPBD groups that MATERIAL_GRP also offers.
	 */
	MATERIAL_GRP_EPBD(new IElementAttributes[]{
		MATERIAL_GRP_EPBD_ISOLATION,
		MATERIAL_GRP_EPBD_HOMOGENE,
		MATERIAL_GRP_EPBD_NON_HOMOGENE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = MaterialFraction.class)
	MATERIAL_HAS_ENTRETOISE(Boolean.class),
	/**
	 * Material flags with defaults: homogeneous defaults to true, joint and MATERIAL_R_DIRECT
	 * default to false.
	 */
	@AttributesReference(holdingClasses = Material.class, defaultBooleanValue = true, defaultValuePresent = true)
	MATERIAL_IS_HOMOGENEOUS(Boolean.class),
	@AttributesReference(holdingClasses = Material.class, defaultBooleanValue = false, defaultValuePresent = true)
	MATERIAL_IS_JOINT(Boolean.class),
	@AttributesReference(holdingClasses = Layer.class)
	MATERIAL_IS_STRUTURAL(Boolean.class),
	@AttributesReference(holdingClasses = {
		GlassBrick.class,
		Layer.class
	})
	MATERIAL_MASS,
	@AttributesReference(holdingClasses = Material.class)
	MATERIAL_MASSE_VOLUMIQUE,
	@AttributesReference(holdingClasses = Material.class)
	MATERIAL_MASSE_VOLUMIQUE_MAX,
	@AttributesReference(holdingClasses = Material.class)
	MATERIAL_MASSE_VOLUMIQUE_MIN,
	@AttributesReference(holdingClasses = Material.class)
	MATERIAL_MASSIC_HEAT,
	@AttributesReference(holdingClasses = Material.class, defaultBooleanValue = false, defaultValuePresent = true)
	MATERIAL_R_DIRECT(Boolean.class),
	/**
	 * A flat list of the materials, starting with UNKNOW and ending with MATERIAL_AUTRE_IN_SITU,
	 * which belongs to no group. A material added to a group is offered here only if it is also
	 * added to this array.
	 */
	@AttributesReference(holdingClasses = Material.class)
	MATERIAL_TYPE(new IElementAttributes[]{
		UNKNOW,
		MATERIAL_PLOMB,
		MATERIAL_CUIVRE,
		MATERIAL_CUIVRE_JAUNE_LAITON,
		MATERIAL_ACIER,
		MATERIAL_ACIER_INOXIDABLE,
		MATERIAL_ALUMINIUM,
		MATERIAL_FONTE,
		MATERIAL_ZINC,
		MATERIAL_BRONZE,
		MATERIAL_PIERRE_LOURDE,
		MATERIAL_PETIT_GRANIT,
		MATERIAL_MARBRE,
		MATERIAL_PIERRE_DURE,
		MATERIAL_PIERRE_FERME,
		MATERIAL_PIERRE_DEMI_FERME,
		MATERIAL_BRIQUE_TERRE_CUITE,
		MATERIAL_BRIQUE_BLOC_SILICO_CALCAIRE,
		MATERIAL_BLOC_BETON_GRANULAT_ORDINAIRE,
		MATERIAL_BLOC_BETON_ARGILE_EXPANSE,
		MATERIAL_BLOC_BETON_AUTRE_GRANULAT_LEGER,
		MATERIAL_BLOC_BETON_CELLULAIRE_AUTOCLAVE,
		MATERIAL_BETON_LOURD_NORMAL_ARME,
		MATERIAL_BETON_LOURD_NORMAL_NONARME,
		MATERIAL_BETON_LEGER_PANNEAUX_PLEIN_DALLE,
		MATERIAL_PLATRE_AVEC_SANS_GRANULATS_LEGER,
		MATERIAL_MORTIER_CIMENT,
		MATERIAL_MORTIER_CHAUX,
		MATERIAL_PLATRE,
		MATERIAL_BOIS_CHARPENTE_FEUILLUS_DURS_RESINEUX,
		MATERIAL_PANNEAU_CONTREPLAQUE,
		MATERIAL_PANNEAU_PARTICULES_OU_AGGLOMERE,
		MATERIAL_PANNEAU_FIBRES_LIEES_CIMENT,
		MATERIAL_PANNEAU_OSB,
		MATERIAL_PANNEAU_FIBRES_BOIS,
		MATERIAL_LIEGE,
		MATERIAL_LAINE_MINERALE_PANNEAUX_ROULEAUX,
		MATERIAL_POLYSTYRENE_EXPANSE_PANNEAUX,
		MATERIAL_POLYETHYLENE_EXTRUDE_PANNEAUX,
		MATERIAL_MOUSSE_PHENOLIQUE_REVETU,
		MATERIAL_POLYURETHANE_REVETU,
		MATERIAL_POLYSTYRENE_EXTRUDE_PANNEAUX,
		MATERIAL_VERRE_CELLULAIRE,
		MATERIAL_PERLITE,
		MATERIAL_VERMICULITE_EXPANSEE,
		MATERIAL_PANNEAUX_CELLULOSE,
		MATERIAL_PANNEAUX_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES,
		MATERIAL_MOUSSE_PHENOLIQUE_REVETU_CELL_FERM,
		MATERIAL_POLYURETHANE_PROJETE,
		MATERIAL_VERMICULITE,
		MATERIAL_LAINE_MINERALE,
		MATERIAL_POLYSTYRENE_EXPANSE,
		MATERIAL_POLYETHYLENE_EXTRUDE,
		MATERIAL_POLYSTYRENE_EXTRUDE,
		MATERIAL_LAINE_MINERALE_INSUFFLEE,
		MATERIAL_POLYSTYRENE_EXPANSE_INJECTE_LIE,
		MATERIAL_MOUSSE_PHENOLIQUE_INJECTE,
		MATERIAL_POLYURETHANE_INJECTE_PROJETE_IN_SITU,
		MATERIAL_GRANULES_PERLITE_EXPANSEES_VERSEES,
		MATERIAL_GRANULES_VERMICULITE_EXPANSEES,
		MATERIAL_CELLULOSE_INSUFFLEE_IN_SITU,
		MATERIAL_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES_AUTRE_CELLULOSE,
		MATERIAL_MOUSSE_FORMALDEHYDE_INJECTEE_PROJETEE_IN_SITU,
		MATERIAL_GRANULES_ARGILE_EXPANSEE,
		MATERIAL_VERRE,
		MATERIAL_CARREAUX_TERRE_CUITE,
		MATERIAL_CARREAUX_GRES,
		MATERIAL_CAOUTCHOUC,
		MATERIAL_LINOLEUM_CARREAUX_PVC,
		MATERIAL_TAPIS_TEXTILE,
		MATERIAL_PANNEAUX_CIMENT_RENFORCE_FIBRES_MINERALES_NATURELLES,
		MATERIAL_ASPHALTE_COULE,
		MATERIAL_PLAQUE_CIMENT_MAGNESIE,
		MATERIAL_PANNEAUX_ISOLANT_BASE_FIBRES_VEGETALES_ANIMALES_150_500,
		MATERIAL_MEMBRANE_BITUMEUSE,
		MATERIAL_TERRE,
		MATERIAL_CUIVRE_ROUGE,
		MATERIAL_ALUMINIUM_ALLIAGE,
		MATERIAL_PVC,
		MATERIAL_BOIS_FEUILLUS,
		MATERIAL_BOIS_RESINEUX,
		MATERIAL_FIBRE_VERRE,
		MATERIAL_PMMA,
		MATERIAL_POLYCARBONATE,
		MATERIAL_POLYAMIDE,
		MATERIAL_POLYAMIDE_6_6_FIBRE_VERRE,
		MATERIAL_POLYETHYLENE_HD,
		MATERIAL_POLYETHYLENE_LD,
		MATERIAL_POLYPROPYLENE_SOLIDE,
		MATERIAL_POLYPROPYLENE_FIBRE_VERRE,
		MATERIAL_POLYURETHANE_DUR,
		MATERIAL_POLYCHLORURE_VINYLE_DUR,
		MATERIAL_NEOPRENE,
		MATERIAL_EPDM,
		MATERIAL_SILICONE,
		MATERIAL_POLYCHLORURE_VINYLE_SOUPLE,
		MATERIAL_MOHAIR,
		MATERIAL_MOUSSE_CAOUTCHOUC,
		MATERIAL_BUTYLE,
		MATERIAL_POLYSULFIDE,
		MATERIAL_POLYISOBUTYLENE,
		MATERIAL_RESINE_POLYESTER,
		MATERIAL_SILICA_GEL,
		MATERIAL_MOUSSE_SILICONE_LD,
		MATERIAL_MOUSSE_SILICONE_MD,
		MATERIAL_AIR_NON_VENTILE,
		MATERIAL_AIR_PEU_VENTILE,
		MATERIAL_AIR_FORTEMENT_VENTILE,
		MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LOURD,
		MATERIAL_MACONNERIE_BLOC_CREUX_BETON_LEGER,
		MATERIAL_PLANCHER_BRUT_PREFABRIQUES_ELEMENTS_UN_CREUX_TERRE_CUITE,
		MATERIAL_PLANCHER_BRUT_PREFABRIQUES_ELEMENTS_DEUX_CREUX_TERRE_CUITE,
		MATERIAL_PLANCHER_BRUT_PREFABRIQUES_BETON_LOURD_ELEMENTS_CREUX,
		MATERIAL_PLATRE_ENTRE_COUCHES_CARTONS,
		MATERIAL_FIBRES_BOIS,
		MATERIAL_FIBRES_ANIMALES_VEGETABLES,
		MATERIAL_CELLULOSE,
		MATERIAL_MOUSSE_UREE_FORMOL,
		MATERIAL_AUTRE,
		MATERIAL_POLYPROPYLENE_EXTRUDE,
		MATERIAL_POLYURETHANE_INJECTE,
		MATERIAL_PRODUIT_MINCE_REFLECHISSANT,
		MATERIAL_PANNEAU_ISOLANT_SOUS_VIDE,
		MATERIAL_NO_TYPE,
		MATERIAL_ELEMENT_DE_MACONERIE_BETON_DE_GRANULATS,
		MATERIAL_AUTRE_IN_SITU
	}, ElementAttributes.class),
	/**
	 * A Double held by GlassBrick and Layer, like MATERIAL_MASS.
	 */
	@AttributesReference(holdingClasses = {
		GlassBrick.class,
		Layer.class
	})
	MATERIAL_VOLUME,
	@AttributesReference(holdingClasses = {
		ColdProductionSystem.class,
		HeatProductionSystem.class
	})
	MEET_MAXIMUM_CO_EMISSION(Boolean.class),
	/**
	 * Default false, held by FunctionalZone.
	 */
	@AttributesReference(holdingClasses = FunctionalZone.class, defaultBooleanValue = false, defaultValuePresent = true)
	MESURE_DEBIT_FUITE_PRESENT(Boolean.class),
	/**
	 * Options of METHOD_CALCUL_QUALITE_EXECUTION, held by VentilationSystem.
	 */
	QUALITE_EXECUTION_DETAILED,
	QUALITE_EXECUTION_DIRECT_INTRODUCTION,
	QUALITE_EXECUTION_DEFAULT,
	@AttributesReference(holdingClasses = VentilationSystem.class)
	METHOD_CALCUL_QUALITE_EXECUTION(new IElementAttributes[]{
		QUALITE_EXECUTION_DETAILED,
		QUALITE_EXECUTION_DIRECT_INTRODUCTION,
		QUALITE_EXECUTION_DEFAULT
	}, ElementAttributes.class),
	/**
	 * Declared 100_400 first. PAROI_MINIMUM_MASS, much further down, offers LESS_100 first.
	 */
	MIN_MASS_100_400,
	MIN_MASS_LESS_100,
	@AttributesReference(holdingClasses = SpaceLighting.class)
	MODULATION_ART_AREA,
	/**
	 * MODULATION_ART_TYPE and MODULATION_NAT_TYPE both offer these same two constants,
	 * ALL_REDUCTION first.
	 */
	MODULATION_TYPE_ALL_REDUCTION,
	MODULATION_TYPE_NO_REDUCTION,
	@AttributesReference(holdingClasses = SpaceLighting.class)
	MODULATION_ART_TYPE(new IElementAttributes[]{
		MODULATION_TYPE_ALL_REDUCTION,
		MODULATION_TYPE_NO_REDUCTION
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = SpaceLighting.class)
	MODULATION_LARGEST_CONTROLLED_AREA,
	@AttributesReference(holdingClasses = SpaceLighting.class)
	MODULATION_LARGEST_CONTROLLED_AREA_IS_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = SpaceLighting.class)
	MODULATION_NAT_AREA,
	@AttributesReference(holdingClasses = SpaceLighting.class)
	MODULATION_NAT_TYPE(new IElementAttributes[]{
		MODULATION_TYPE_ALL_REDUCTION,
		MODULATION_TYPE_NO_REDUCTION
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	MONOBLOC_COOLING_MACHINE(Boolean.class),
	@AttributesReference(holdingClasses = VentilationSystem.class)
	MULTIPLICATION_FACTEUR_QUALITE_EXECUTION,
	@AttributesReference(holdingClasses = Paroi.class)
	MUR_ENTERRE_EPAISSEUR,
	@AttributesReference(holdingClasses = Paroi.class)
	MUR_ENTERRE_HAUTEUR,
	@AttributesReference(holdingClasses = Paroi.class)
	MUR_ENTERRE_R_FLOOR,
	@AttributesReference(holdingClasses = Paroi.class)
	MUR_ENTERRE_R_FLOOR_INTRO_DIRECTE(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	NEW_PARTICIPATION_PROJECT_FULFILL_CONDITIONS(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	NEW_PROJECT_IN_PROVINCE(Boolean.class),
	@AttributesReference(holdingClasses = EnergeticSector.class)
	NIGHT_COOLING_VALUE,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	NOMINAL_STORAGE_CAPACITY,
	NOTIFICATION,
	@AttributesReference(holdingClasses = Fixation.class)
	NUMBER_OF_FIXATIONS,
	@AttributesReference(holdingClasses = InstallationPreCooling.class)
	NUMBER_OF_PARALLEL_TUBE(Integer.class),
	/**
	 * A single-option attribute whose only option is DETECTION_OTHER.
	 */
	@AttributesReference(holdingClasses = VentilationSystem.class)
	NUMBER_PEOPLE_DETECTION(new IElementAttributes[]{
		DETECTION_OTHER
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = HeatExchanger.class)
	N_TEST,
	/**
	 * Declared apart from the OPENING__CLASSE_OAR_P options and listed last by
	 * OPENING__CLASSE_OAR. OPENING_DESIGNED_10PA between them is a Boolean attribute with default
	 * false.
	 */
	OPENING_CLASSE_OAR_P0_EXISTING,
	@AttributesReference(holdingClasses = Opening.class, defaultBooleanValue = false, defaultValuePresent = true)
	OPENING_DESIGNED_10PA(Boolean.class),
	OPENING__CLASSE_OAR_P0,
	OPENING__CLASSE_OAR_P1,
	OPENING__CLASSE_OAR_P2,
	OPENING__CLASSE_OAR_P3,
	OPENING__CLASSE_OAR_P4,
	@AttributesReference(holdingClasses = Opening.class)
	OPENING__CLASSE_OAR(new IElementAttributes[]{
		OPENING__CLASSE_OAR_P0,
		OPENING__CLASSE_OAR_P1,
		OPENING__CLASSE_OAR_P2,
		OPENING__CLASSE_OAR_P3,
		OPENING__CLASSE_OAR_P4,
		OPENING_CLASSE_OAR_P0_EXISTING
	}, ElementAttributes.class),
	/**
	 * Second option of TYPE_COOLING_TOWER, after DRY_COOLER_TOWER, which is declared among the D
	 * names.
	 */
	OPEN_CLOSED_TOWER,
	/**
	 * Options of OPEN_WINDOWS_CALCULATION, held by EnergeticSector.
	 */
	OPEN_WINDOWS_GLOBAL,
	OPEN_WINDOWS_DETAILED,
	@AttributesReference(holdingClasses = EnergeticSector.class)
	OPEN_WINDOWS_CALCULATION(new IElementAttributes[]{
		OPEN_WINDOWS_GLOBAL,
		OPEN_WINDOWS_DETAILED
	}, ElementAttributes.class),
	/**
	 * Middle option of ORDER_REPORT_DISPLAY. That list sets defaultValuePresent without naming a
	 * value.
	 */
	UNIT_BY_UNIT,
	@AttributesReference(holdingClasses = ProjectInformation.class, defaultValuePresent = true)
	ORDER_REPORT_DISPLAY(new IElementAttributes[]{
		EXIGENCE_BY_EXIGENCE,
		UNIT_BY_UNIT,
		EXCEL_EXPORT
	}, ElementAttributes.class),
	/**
	 * The three OUTSIDE_WATER_ constants close the WATER_TYPE list, in the order PER, SINK_PEN,
	 * BATH_PEN.
	 */
	OUTSIDE_WATER_BATH_PEN,
	OUTSIDE_WATER_PER,
	OUTSIDE_WATER_SINK_PEN,
	/**
	 * OUT_HEATPRODUCTION is the first option of STORAGE_TYPE. PROPERTY_DEPENDENT and
	 * SITE_DEPENDENT join BUILDING_DEPENDENT in PANEL_PLACE.
	 */
	OUT_HEATPRODUCTION,
	PROPERTY_DEPENDENT,
	SITE_DEPENDENT,
	@AttributesReference(holdingClasses = SolarPanel.class)
	PANEL_PLACE(new IElementAttributes[]{
		BUILDING_DEPENDENT,
		PROPERTY_DEPENDENT,
		SITE_DEPENDENT
	}, ElementAttributes.class),
	/**
	 * Offers 30 options taken from the regional functional zone class lists: twelve _RW entries
	 * including FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, then eleven _RB and seven _VL.
	 */
	@AttributesReference(holdingClasses = Paroi.class)
	PAROI_DESTINATION_ENV_CHAUFFE(new IElementAttributes[]{
		FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW,
		FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL,
		FUNCTIONALZONE_CLASS_INDUSTRIAL_RW,
		FUNCTIONALZONE_CLASS_COMMON_RW,
		FUNCTIONALZONE_CLASS_COLLECTIVE_RW,
		FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RW,
		FUNCTIONALZONE_CLASS_SCHOOL_RW,
		FUNCTIONALZONE_CLASS_OTHER_RW,
		FUNCTIONALZONE_CLASS_HOSPITAL_RW,
		FUNCTIONALZONE_CLASS_COMMERCE_RW,
		FUNCTIONALZONE_CLASS_HORECA_RW,
		FUNCTIONALZONE_CLASS_SPORT_RW,
		FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB,
		FUNCTIONALZONE_CLASS_COMMON_PART_RB,
		FUNCTIONALZONE_CLASS_OTHER_RB,
		FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB,
		FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB,
		FUNCTIONALZONE_CLASS_SCHOOL_RB,
		FUNCTIONALZONE_CLASS_HEALTH_RB,
		FUNCTIONALZONE_CLASS_CULTURE_RB,
		FUNCTIONALZONE_CLASS_RESTAURANT_RB,
		FUNCTIONALZONE_CLASS_COMMERCE_RB,
		FUNCTIONALZONE_CLASS_SPORT_RB,
		FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL,
		FUNCTIONALZONE_CLASS_INDUSTRIAL_VL,
		FUNCTIONALZONE_CLASS_AGRICULTURE_VL,
		FUNCTIONALZONE_CLASS_SCHOOL_VL,
		FUNCTIONALZONE_CLASS_OFFICES_VL,
		FUNCTIONALZONE_CLASS_ASB_VL,
		FUNCTIONALZONE_CLASS_COMMON_PART_VL
	}, ElementAttributes.class),
	/**
	 * Eleven options of PAROI_ENVIRONMENT, which is held by AdminParoiInfo and Paroi.
	 */
	PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
	PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND,
	PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND,
	PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
	PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
	PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
	PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB,
	PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL,
	PAROI_ENV_SOL,
	PAROI_ENV_CAVE,
	PAROI_ENV_VIDE_SANITAIRE,
	@AttributesReference(holdingClasses = {
		AdminParoiInfo.class,
		Paroi.class
	})
	PAROI_ENVIRONMENT(new IElementAttributes[]{
		PAROI_ENV_ENVIRONNEMENT_EXTERIEUR,
		PAROI_ENV_ADJACENT_UNCULTIVATED_OVERGROUND,
		PAROI_ENV_ADJACENT_UNCULTIVATED_UNDERGROUND,
		PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE,
		PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE,
		PAROI_ENV_ESPACE_ADJACENT_OTHER_UNITE_PEB,
		PAROI_ENV_ESPACE_ADJACENT_SAME_UNITE_PEB,
		PAROI_ENV_ESPACE_ADJACENT_INDUSTRIAL,
		PAROI_ENV_SOL,
		PAROI_ENV_CAVE,
		PAROI_ENV_VIDE_SANITAIRE
	}, ElementAttributes.class),
	/**
	 * Options of PAROI_ENVIRONMENT_LIBRARY, a separate two-way choice from PAROI_ENVIRONMENT.
	 */
	PAROI_ENVIRONMENT_LIBRARY_INTERIEUR,
	PAROI_ENVIRONMENT_LIBRARY_EXTERIEUR,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		AbstractUserParoi.class
	})
	PAROI_ENVIRONMENT_LIBRARY(new IElementAttributes[]{
		PAROI_ENVIRONMENT_LIBRARY_INTERIEUR,
		PAROI_ENVIRONMENT_LIBRARY_EXTERIEUR
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = GlassBrick.class)
	PAROI_GLASS_BRICKS_LAMBDA,
	/**
	 * Declares a default of 5.7 with defaultValuePresent. The companion flags are
	 * PAROI_GLASS_BRICKS_UGL_DEFAULT, default true, and PAROI_GLASS_BRICKS_UGL_DIRECT, default
	 * false.
	 */
	@AttributesReference(holdingClasses = ParoiType.class, defaultValuePresent = true, defaultDoubleValue = 5.7)
	PAROI_GLASS_BRICKS_UGL,
	@AttributesReference(holdingClasses = ParoiType.class, defaultBooleanValue = true, defaultValuePresent = true)
	PAROI_GLASS_BRICKS_UGL_DEFAULT(Boolean.class),
	@AttributesReference(holdingClasses = ParoiType.class, defaultBooleanValue = false, defaultValuePresent = true)
	PAROI_GLASS_BRICKS_UGL_DIRECT(Boolean.class),
	@AttributesReference(holdingClasses = Paroi.class)
	PAROI_HAS_U_EXIGENCE(Boolean.class),
	@AttributesReference(holdingClasses = Volume.class)
	PAROI_HEIGHT_ABOVE_GROUND,
	@AttributesReference(holdingClasses = SpaceThermalCapacity.class)
	PAROI_IS_FAUX_PLAFOND(Boolean.class),
	@AttributesReference(holdingClasses = ParoiType.class, defaultBooleanValue = false, defaultValuePresent = true)
	PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION(Boolean.class),
	@AttributesReference(holdingClasses = {
		TrombeWall.class,
		Wall.class
	})
	PAROI_IS_SUPPORTING_WALL(Boolean.class),
	@AttributesReference(holdingClasses = SpaceThermalCapacity.class)
	PAROI_IS_SURELEVE(Boolean.class),
	/**
	 * Options of PAROI_METHOD_UCW, which is held by ParoiType, Glass and Link.
	 */
	UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE,
	UCW_U_DIRECT,
	UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT,
	UCW_METHOD_OF_COMPONENTS,
	@AttributesReference(holdingClasses = {
		ParoiType.class,
		Glass.class,
		Link.class
	})
	PAROI_METHOD_UCW(new IElementAttributes[]{
		UCW_LIAISON_CONSIDERED_AS_THERMAL_BRIDGE,
		UCW_U_DIRECT,
		UCW_LIAISON_CONSIDERED_AS_SEPARATE_ELEMENT,
		UCW_METHOD_OF_COMPONENTS
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = SpaceThermalCapacity.class)
	PAROI_MINIMUM_MASS(new IElementAttributes[]{
		MIN_MASS_LESS_100,
		MIN_MASS_100_400
	}, ElementAttributes.class),
	/**
	 * The only option of TYPE_STRUCUTRE_WOOD_WALL. PLANCHER_BOIS_POUTRES plays the same part for
	 * TYPE_STRUCUTRE_WOOD_FLOOR.
	 */
	PAROI_OSSATURE_BOIS,
	/**
	 * Options of PAROI_RENOVATION_TYPE, in declared order.
	 */
	PAROI_RENOV_TYPE_UNCHANGED,
	PAROI_RENOV_TYPE_RENOVATED,
	PAROI_RENOV_TYPE_REBUILT,
	@AttributesReference(holdingClasses = Paroi.class)
	PAROI_RENOVATION_TYPE(new IElementAttributes[]{
		PAROI_RENOV_TYPE_UNCHANGED,
		PAROI_RENOV_TYPE_RENOVATED,
		PAROI_RENOV_TYPE_REBUILT
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Paroi.class)
	PAROI_RSE,
	@AttributesReference(holdingClasses = Paroi.class)
	PAROI_RT,
	@AttributesReference(holdingClasses = Paroi.class)
	PAROI_RT_WITH_RES_INT_EXT,
	@AttributesReference(holdingClasses = ParoiType.class, defaultBooleanValue = false, defaultValuePresent = true)
	PAROI_SOLAR_SHADOW_IMPACT_CACLULATED(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	PARTICIPATION_AMOUNT_IN_EURO,
	/**
	 * percentage is set on this AbstractSystem Double.
	 */
	@AttributesReference(holdingClasses = AbstractSystem.class, percentage = true)
	PART_OF_EXTERNAL_RENEWAL_ENERGY,
	@AttributesReference(holdingClasses = PunctualConstructiveNode.class)
	PCN_MULTIPLICATION_FACTOR,
	/**
	 * PERMISSION is an option of PROJECT_TYPE_VL, together with NOTIFICATION declared earlier
	 * among the N names.
	 */
	PERMISSION,
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Window.class,
		SolarPanel.class
	})
	PHI,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	PHI_PANELS,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	PHI_WELL,
	@AttributesReference(holdingClasses = PipeNetwork.class)
	PIPE_NETWORK_CENTRALISE(Boolean.class),
	@AttributesReference(holdingClasses = {
		FunctionalPart.class,
		FunctionalZone.class
	})
	PLANCHER_AREA_HEATING_FLOOR,
	@AttributesReference(holdingClasses = Building.class)
	PLANCHER_AREA_HEATING_FLOOR_BUILDING,
	PLANCHER_BOIS_POUTRES,
	@AttributesReference(holdingClasses = HorizontalParoi.class)
	PLANCHER_UNDER_GROUND_LEVEL(Boolean.class),
	@AttributesReference(holdingClasses = Frame.class)
	PLUS_PETIE_DISTANCE_MAX,
	@AttributesReference(holdingClasses = Frame.class)
	PLUS_PETIE_DISTANCE_MIN,
	/**
	 * Options of POWER_MODULATION_TYPE. The next pair, POWER_PEAK_REGULATION_, is declared
	 * ADDITIONAL, COMMUTATION and listed COMMUTATION first.
	 */
	POWER_MODULATION_NON_RESTRAINED,
	POWER_MODULATION_RESTRAINED,
	@AttributesReference(holdingClasses = AbstractReplicableElement.class)
	POWER_MODULATION_TYPE(new IElementAttributes[]{
		POWER_MODULATION_NON_RESTRAINED,
		POWER_MODULATION_RESTRAINED
	}, ElementAttributes.class),
	POWER_PEAK_REGULATION_ADDITIONAL,
	POWER_PEAK_REGULATION_COMMUTATION,
	@AttributesReference(holdingClasses = AbstractReplicableElement.class)
	POWER_PEAK_REGULATION_TYPE(new IElementAttributes[]{
		POWER_PEAK_REGULATION_COMMUTATION,
		POWER_PEAK_REGULATION_ADDITIONAL
	}, ElementAttributes.class),
	/**
	 * SOIL_WATER_TYPE and SOIL_AIR_TYPE follow EVAPORATION_TYPE in PRECOOLING_TYPE.
	 */
	SOIL_WATER_TYPE,
	SOIL_AIR_TYPE,
	@AttributesReference(holdingClasses = InstallationPreCooling.class)
	PRECOOLING_TYPE(new IElementAttributes[]{
		EVAPORATION_TYPE,
		SOIL_WATER_TYPE,
		SOIL_AIR_TYPE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		InstallationsHygienicVentilation.class,
		VentilationSystem.class
	})
	PRESSURE_CONDITION_BUILDING,
	/**
	 * Declared MIXED first. PRODUCTION_TYPE offers NON_MIXED first and sets defaultValuePresent.
	 */
	PRODUCTION_MIXED,
	PRODUCTION_NON_MIXED,
	@AttributesReference(holdingClasses = AbstractSystem.class, defaultValuePresent = true)
	PRODUCTION_TYPE(new IElementAttributes[]{
		PRODUCTION_NON_MIXED,
		PRODUCTION_MIXED
	}, ElementAttributes.class),
	/**
	 * Options of PROFILE_PLASTIQUE_CLASSIFICATION, listed PVC, PUR, AUTRE.
	 */
	PROFILE_PLASTIQUE_AUTRE,
	PROFILE_PLASTIQUE_PVC,
	PROFILE_PLASTIQUE_PUR,
	@AttributesReference(holdingClasses = Frame.class, defaultValuePresent = true)
	PROFILE_PLASTIQUE_CLASSIFICATION(new IElementAttributes[]{
		PROFILE_PLASTIQUE_PVC,
		PROFILE_PLASTIQUE_PUR,
		PROFILE_PLASTIQUE_AUTRE
	}, ElementAttributes.class),
	/**
	 * Options of PROFILE_PLASTIQUE_PVC_NOMBRE_CHAMBRE, with INCONNU moved to the front of that
	 * list.
	 */
	PROFILE_PLASTIQUE_PVC_A_2_CHAMBRE,
	PROFILE_PLASTIQUE_PVC_A_3_CHAMBRE,
	PROFILE_PLASTIQUE_PVC_A_4_CHAMBRE,
	PROFILE_PLASTIQUE_PVC_A_5_CHAMBRE,
	PROFILE_PLASTIQUE_PVC_INCONNU,
	@AttributesReference(holdingClasses = Frame.class, defaultValuePresent = true)
	PROFILE_PLASTIQUE_PVC_NOMBRE_CHAMBRE(new IElementAttributes[]{
		PROFILE_PLASTIQUE_PVC_INCONNU,
		PROFILE_PLASTIQUE_PVC_A_2_CHAMBRE,
		PROFILE_PLASTIQUE_PVC_A_3_CHAMBRE,
		PROFILE_PLASTIQUE_PVC_A_4_CHAMBRE,
		PROFILE_PLASTIQUE_PVC_A_5_CHAMBRE
	}, ElementAttributes.class),
	PROFILE_PLASTIQUE_TYPE_PUR,
	/**
	 * A single-option discrete attribute that is itself an option of WINDOW_PROFILE_GROUP, next to
	 * WINDOW_PROFILE_TYPE_BOIS.
	 */
	@AttributesReference(holdingClasses = Frame.class)
	PROFILE_PLASTIQUE_TYPE(new IElementAttributes[]{
		PROFILE_PLASTIQUE_TYPE_PUR
	}, ElementAttributes.class),
	/**
	 * Fourteen options of PROJECTINFO_PERMIS_REQUEST_DATE_RBC, in declared order.
	 */
	RBC_REGULATION_PERIODE_01,
	RBC_REGULATION_PERIODE_02,
	RBC_REGULATION_PERIODE_03,
	RBC_REGULATION_PERIODE_04,
	RBC_REGULATION_PERIODE_05,
	RBC_REGULATION_PERIODE_06,
	RBC_REGULATION_PERIODE_07,
	RBC_REGULATION_PERIODE_08,
	RBC_REGULATION_PERIODE_09,
	RBC_REGULATION_PERIODE_10,
	RBC_REGULATION_PERIODE_11,
	RBC_REGULATION_PERIODE_12,
	RBC_REGULATION_PERIODE_13,
	RBC_REGULATION_PERIODE_14,
	@AttributesReference(holdingClasses = {
		Project.class,
		ProjectInformation.class
	})
	PROJECTINFO_PERMIS_REQUEST_DATE_RBC(new IElementAttributes[]{
		RBC_REGULATION_PERIODE_01,
		RBC_REGULATION_PERIODE_02,
		RBC_REGULATION_PERIODE_03,
		RBC_REGULATION_PERIODE_04,
		RBC_REGULATION_PERIODE_05,
		RBC_REGULATION_PERIODE_06,
		RBC_REGULATION_PERIODE_07,
		RBC_REGULATION_PERIODE_08,
		RBC_REGULATION_PERIODE_09,
		RBC_REGULATION_PERIODE_10,
		RBC_REGULATION_PERIODE_11,
		RBC_REGULATION_PERIODE_12,
		RBC_REGULATION_PERIODE_13,
		RBC_REGULATION_PERIODE_14
	}, ElementAttributes.class),
	/**
	 * Thirteen options of PROJECTINFO_PERMIS_REQUEST_DATE_RW, in declared order.
	 */
	RW_REGULATION_PERIODE_01,
	RW_REGULATION_PERIODE_02,
	RW_REGULATION_PERIODE_03,
	RW_REGULATION_PERIODE_04,
	RW_REGULATION_PERIODE_05,
	RW_REGULATION_PERIODE_06,
	RW_REGULATION_PERIODE_07,
	RW_REGULATION_PERIODE_08,
	RW_REGULATION_PERIODE_09,
	RW_REGULATION_PERIODE_10,
	RW_REGULATION_PERIODE_11,
	RW_REGULATION_PERIODE_12,
	RW_REGULATION_PERIODE_13,
	@AttributesReference(holdingClasses = {
		Project.class,
		ProjectInformation.class
	})
	PROJECTINFO_PERMIS_REQUEST_DATE_RW(new IElementAttributes[]{
		RW_REGULATION_PERIODE_01,
		RW_REGULATION_PERIODE_02,
		RW_REGULATION_PERIODE_03,
		RW_REGULATION_PERIODE_04,
		RW_REGULATION_PERIODE_05,
		RW_REGULATION_PERIODE_06,
		RW_REGULATION_PERIODE_07,
		RW_REGULATION_PERIODE_08,
		RW_REGULATION_PERIODE_09,
		RW_REGULATION_PERIODE_10,
		RW_REGULATION_PERIODE_11,
		RW_REGULATION_PERIODE_12,
		RW_REGULATION_PERIODE_13
	}, ElementAttributes.class),
	/**
	 * Twenty-five options of PROJECTINFO_PERMIS_REQUEST_DATE_VL, which is held by
	 * ProjectInformation alone.
	 */
	VL_REGULATION_PERIODE_01,
	VL_REGULATION_PERIODE_02,
	VL_REGULATION_PERIODE_03,
	VL_REGULATION_PERIODE_04,
	VL_REGULATION_PERIODE_05,
	VL_REGULATION_PERIODE_06,
	VL_REGULATION_PERIODE_07,
	VL_REGULATION_PERIODE_08,
	VL_REGULATION_PERIODE_09,
	VL_REGULATION_PERIODE_10,
	VL_REGULATION_PERIODE_11,
	VL_REGULATION_PERIODE_12,
	VL_REGULATION_PERIODE_13,
	VL_REGULATION_PERIODE_14,
	VL_REGULATION_PERIODE_15,
	VL_REGULATION_PERIODE_16,
	VL_REGULATION_PERIODE_17,
	VL_REGULATION_PERIODE_18,
	VL_REGULATION_PERIODE_19,
	VL_REGULATION_PERIODE_20,
	VL_REGULATION_PERIODE_21,
	VL_REGULATION_PERIODE_22,
	VL_REGULATION_PERIODE_23,
	VL_REGULATION_PERIODE_24,
	VL_REGULATION_PERIODE_25,
	@AttributesReference(holdingClasses = ProjectInformation.class)
	PROJECTINFO_PERMIS_REQUEST_DATE_VL(new IElementAttributes[]{
		VL_REGULATION_PERIODE_01,
		VL_REGULATION_PERIODE_02,
		VL_REGULATION_PERIODE_03,
		VL_REGULATION_PERIODE_04,
		VL_REGULATION_PERIODE_05,
		VL_REGULATION_PERIODE_06,
		VL_REGULATION_PERIODE_07,
		VL_REGULATION_PERIODE_08,
		VL_REGULATION_PERIODE_09,
		VL_REGULATION_PERIODE_10,
		VL_REGULATION_PERIODE_11,
		VL_REGULATION_PERIODE_12,
		VL_REGULATION_PERIODE_13,
		VL_REGULATION_PERIODE_14,
		VL_REGULATION_PERIODE_15,
		VL_REGULATION_PERIODE_16,
		VL_REGULATION_PERIODE_17,
		VL_REGULATION_PERIODE_18,
		VL_REGULATION_PERIODE_19,
		VL_REGULATION_PERIODE_20,
		VL_REGULATION_PERIODE_21,
		VL_REGULATION_PERIODE_22,
		VL_REGULATION_PERIODE_23,
		VL_REGULATION_PERIODE_24,
		VL_REGULATION_PERIODE_25
	}, ElementAttributes.class),
	/**
	 * The single-date attributes are Date-typed, separate from the discrete period attributes
	 * above.
	 */
	@AttributesReference(holdingClasses = {
		Project.class,
		ProjectInformation.class
	})
	PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RBC(Date.class),
	@AttributesReference(holdingClasses = {
		Building.class,
		Project.class,
		ProjectInformation.class
	})
	PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW(Date.class),
	@AttributesReference(holdingClasses = {
		Building.class,
		Project.class,
		ProjectInformation.class
	})
	PROJECTINFO_PERMIS_RW(String.class),
	@AttributesReference(holdingClasses = ProjectInformation.class)
	PROJECTINFO_PU(String.class),
	@AttributesReference(holdingClasses = ProjectInformation.class)
	PROJECTINFO_RBC_DEROGATION_IBGE_PRESENT(Boolean.class),
	@AttributesReference(holdingClasses = ProjectInformation.class)
	PROJECTINFO_REFERENCE_PEB_RW(String.class),
	/**
	 * A Boolean of Project with no declared default.
	 */
	@AttributesReference(holdingClasses = Project.class)
	PROJECT_IS_READ_ONLY(Boolean.class),
	@AttributesReference(holdingClasses = ProjectInformation.class)
	PROJECT_TYPE_VL(new IElementAttributes[]{
		PERMISSION,
		NOTIFICATION
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Layer.class)
	PROTECTED_FROM_OUTSIDE(Boolean.class),
	@AttributesReference(holdingClasses = AbstractConstructiveNode.class)
	PSI,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	PUBLIC_ORGANIZATION(Boolean.class),
	/**
	 * Options of PUMPING_SYSTEM_BEARING_FLUID_TYPE, in declared order.
	 */
	PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR,
	PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER,
	PUMPING_SYSTEM_HEAT_BEARING_FLUID_COOLANT,
	PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER,
	PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_COOLANT,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	PUMPING_SYSTEM_BEARING_FLUID_TYPE(new IElementAttributes[]{
		PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR,
		PUMPING_SYSTEM_HEAT_BEARING_FLUID_WATER,
		PUMPING_SYSTEM_HEAT_BEARING_FLUID_COOLANT,
		PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_WATER,
		PUMPING_SYSTEM_HEAT_BEARING_FLUID_AIR_AND_COOLANT
	}, ElementAttributes.class),
	/**
	 * The PUMPING_SYSTEM_ Doubles share three holders: ET_HeatProductionSystem,
	 * HeatProductionSystem and HeatPump. PUMPING_SYSTEM_EER_TEST belongs to ColdProductionSystem
	 * only.
	 */
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		HeatPump.class
	})
	PUMPING_SYSTEM_COP_TEST,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	PUMPING_SYSTEM_EER_TEST,
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		HeatPump.class
	})
	PUMPING_SYSTEM_POWER,
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		HeatPump.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	PUMPING_SYSTEM_POWER_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		HeatPump.class
	})
	PUMPING_SYSTEM_POWER_PHP,
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		HeatPump.class
	})
	PUMPING_SYSTEM_VEXTR,
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		HeatPump.class
	})
	PUMPING_SYSTEM_VMAX,
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		HeatPump.class
	})
	PUMPING_SYSTEM_VSUPPLY,
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		HeatPump.class
	})
	PUMPING_SYSTEM_VTEST,
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	PUMPING_SYSTEM_V_CONDITIONS_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = Opening.class)
	Q1_10pa,
	@AttributesReference(holdingClasses = Opening.class)
	Q1_2pa,
	@AttributesReference(holdingClasses = {
		AbstractUserParoi.class,
		Layer.class,
		Material.class
	})
	R,
	@AttributesReference(holdingClasses = ThermalCapacity.class)
	RAISED_FLOOR_LOWERED_CEILING(Boolean.class),
	/**
	 * The three REDUCTION_FACTOR_ Doubles are each held by VentilationSystem and
	 * OnDemandVentilation.
	 */
	@AttributesReference(holdingClasses = {
		VentilationSystem.class,
		OnDemandVentilation.class
	})
	REDUCTION_FACTOR_VENT_COOL,
	@AttributesReference(holdingClasses = {
		VentilationSystem.class,
		OnDemandVentilation.class
	})
	REDUCTION_FACTOR_VENT_OVERHEAT,
	@AttributesReference(holdingClasses = {
		VentilationSystem.class,
		OnDemandVentilation.class
	})
	REDUCTION_FACTOR_V_DEDIC,
	/**
	 * VLAANDEREN and WALLONIE join BRUXELLES, declared near the top, as the options of REGION,
	 * which is held by Plot and Project.
	 */
	VLAANDEREN,
	WALLONIE,
	@AttributesReference(holdingClasses = {
		Plot.class,
		Project.class
	})
	REGION(new IElementAttributes[]{
		BRUXELLES,
		VLAANDEREN,
		WALLONIE
	}, ElementAttributes.class),
	/**
	 * Default false, held by ProjectInformation.
	 */
	@AttributesReference(holdingClasses = ProjectInformation.class, defaultBooleanValue = false, defaultValuePresent = true)
	REGULARIZATION_QUESTION(Boolean.class),
	@AttributesReference(holdingClasses = AbstractSystem.class)
	RENDEMENT_PRODUCTION,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	RENEWAL_PARTICIPATION(Boolean.class),
	@Size(region = Region.VL, max = 256)
	@AttributesReference(holdingClasses = FunctionalZone.class)
	RESPONSABLE_COMMENT(String.class),
	/**
	 * An option of SOURCE_CHALLEUR, between WATER_SURFACE and HEAT_PUMP_WATER_LOOP.
	 */
	RIOTHERMIE,
	/**
	 * Options of ROLES_RBC_AUTHOR_CALCU, held by Roles.
	 */
	ROLES_RBC_AUTHOR_CALCU_IS_OTHER,
	ROLES_RBC_AUTHOR_CALCU_IS_CONSEILLER,
	ROLES_RBC_AUTHOR_CALCU_IS_ARCHITECTE,
	@AttributesReference(holdingClasses = Roles.class)
	ROLES_RBC_AUTHOR_CALCU(new IElementAttributes[]{
		ROLES_RBC_AUTHOR_CALCU_IS_OTHER,
		ROLES_RBC_AUTHOR_CALCU_IS_CONSEILLER,
		ROLES_RBC_AUTHOR_CALCU_IS_ARCHITECTE
	}, ElementAttributes.class),
	/**
	 * Options of ROOF_PROFIL. ROOF_PROFIL_CHARPENTE_AND_FORME_TOIT below is a Double of Roof, not
	 * an option.
	 */
	ROOF_PROFIL_PLAT_AND_FORME_PENTE,
	ROOF_PROFIL_PENTE,
	@AttributesReference(holdingClasses = ParoiType.class)
	ROOF_PROFIL(new IElementAttributes[]{
		ROOF_PROFIL_PLAT_AND_FORME_PENTE,
		ROOF_PROFIL_PENTE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Roof.class)
	ROOF_PROFIL_CHARPENTE_AND_FORME_TOIT,
	/**
	 * Options of ROOF_STRUCTURE, in declared order.
	 */
	ROOF_STRUCTURE_LIGHT_WITH_ISOLATION,
	ROOF_STRUCTURE_LIGHT,
	ROOF_STRUCTURE_HEAVY,
	@AttributesReference(holdingClasses = Roof.class)
	ROOF_STRUCTURE(new IElementAttributes[]{
		ROOF_STRUCTURE_LIGHT_WITH_ISOLATION,
		ROOF_STRUCTURE_LIGHT,
		ROOF_STRUCTURE_HEAVY
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Window.class)
	RS_DIRECT(Boolean.class),
	/**
	 * Five options of RS_EMISSIVITY, held by Window.
	 */
	RS_EMISSIVITY_BOTH_SIDE_UNCOATED,
	RS_EMISSIVITY_ONE_SIDE_COATED_01,
	RS_EMISSIVITY_ONE_SIDE_COATED_02,
	RS_EMISSIVITY_ONE_SIDE_COATED_04,
	RS_EMISSIVITY_ONE_SIDE_COATED_08,
	@AttributesReference(holdingClasses = Window.class)
	RS_EMISSIVITY(new IElementAttributes[]{
		RS_EMISSIVITY_BOTH_SIDE_UNCOATED,
		RS_EMISSIVITY_ONE_SIDE_COATED_01,
		RS_EMISSIVITY_ONE_SIDE_COATED_02,
		RS_EMISSIVITY_ONE_SIDE_COATED_04,
		RS_EMISSIVITY_ONE_SIDE_COATED_08
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Window.class)
	RS_THICKNESS,
	/**
	 * Default false, held by Paroi and ParoiType.
	 */
	@AttributesReference(holdingClasses = {
		Paroi.class,
		ParoiType.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	R_DIRECT(Boolean.class),
	@AttributesReference(holdingClasses = CombilusHeatExchanger.class)
	R_HX,
	/**
	 * Declared CALCULATED first. R_HX_METHODE offers INTRODUCTION first.
	 */
	R_HX_CALCULATED_VALUE,
	R_HX_INTRODUCTION_VALUE,
	@AttributesReference(holdingClasses = CombilusHeatExchanger.class)
	R_HX_METHODE(new IElementAttributes[]{
		R_HX_INTRODUCTION_VALUE,
		R_HX_CALCULATED_VALUE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Opening.class)
	R_NAT_EXH_ZONE,
	@AttributesReference(holdingClasses = Window.class)
	Rs,
	@AttributesReference(holdingClasses = Window.class)
	RsDirectValue,
	@AttributesReference(holdingClasses = Shutter.class)
	Rsh,
	@AttributesReference(holdingClasses = Shutter.class)
	Rsh_DIRECT(Boolean.class),
	@AttributesReference(holdingClasses = Material.class)
	Rui,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	SAME_GENERATORS_USE_IN_HEATING(Boolean.class),
	@AttributesReference(holdingClasses = Opening.class)
	SECTION_ER,
	@AttributesReference(holdingClasses = Opening.class)
	SECTION_ER_MINI,
	@AttributesReference(holdingClasses = Opening.class)
	SECTION_OT,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	SEER,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	SEER_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = {
		Segment.class,
		PipeNetwork.class
	})
	SEGMENT_LENGTH,
	@AttributesReference(holdingClasses = WaterElement.class)
	SEGMENT_LENGTH_HEAT_EXCHANGER_TO_HEAT_PRODUCTION,
	@AttributesReference(holdingClasses = WaterElement.class, defaultBooleanValue = false, defaultValuePresent = true)
	SEGMENT_LENGTH_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = Segment.class)
	SEGMENT_LENGTH_TO_WATER_ELEMENT,
	/**
	 * SEGMENT_LOCATION interleaves these four with the six ET_SEGMENT_LOCATION_ constants declared
	 * near the E names, ten options in all.
	 */
	SEGMENT_LOCATION_GROUND,
	SEGMENT_LOCATION_EXTERIOR,
	SEGMENT_LOCATION_INSIDE_PROTECTED_VOLUME,
	SEGMENT_LOCATION_ECN,
	@AttributesReference(holdingClasses = Segment.class)
	SEGMENT_LOCATION(new IElementAttributes[]{
		ET_SEGMENT_LOCATION_IN_BUILDING,
		SEGMENT_LOCATION_GROUND,
		ET_SEGMENT_LOCATION_COOLED_SPACE,
		SEGMENT_LOCATION_EXTERIOR,
		ET_SEGMENT_LOCATION_OTHER,
		ET_SEGMENT_LOCATION_ENVIRONMENT_3,
		SEGMENT_LOCATION_INSIDE_PROTECTED_VOLUME,
		SEGMENT_LOCATION_ECN,
		ET_SEGMENT_LOCATION_ENVIRONMENT_2,
		ET_SEGMENT_LOCATION_ENVIRONMENT_1
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Segment.class)
	SEGMENT_R,
	/**
	 * Default false. SEGMENT_R and SEGMENT_R_MIN around it are plain Doubles.
	 */
	@AttributesReference(holdingClasses = Segment.class, defaultBooleanValue = false, defaultValuePresent = true)
	SEGMENT_R_DIRECT(Boolean.class),
	@AttributesReference(holdingClasses = Segment.class)
	SEGMENT_R_MIN,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	SOCIAL_HOUSING(Boolean.class),
	/**
	 * SOL is an option of SOURCE_CHALLEUR. SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL itself is bare
	 * and unannotated, while its numbered _1 to _12 forms, declared in string order, are Doubles
	 * of SolarEnergySystem.
	 */
	SOL,
	SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_1,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_10,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_11,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_12,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_2,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_3,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_4,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_5,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_6,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_7,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_8,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	SOLAR_ENERGY_CONTRIBUTION_FROM_EXTERNAL_9,
	@AttributesReference(holdingClasses = TrombeWall.class)
	SOLAR_ENERGY_SYSTEM_AIR_THICKNESS,
	@AttributesReference(holdingClasses = TrombeWall.class)
	SOLAR_ENERGY_SYSTEM_ALPHA,
	@AttributesReference(holdingClasses = TrombeWall.class)
	SOLAR_ENERGY_SYSTEM_GT_H,
	@AttributesReference(holdingClasses = TrombeWall.class)
	SOLAR_ENERGY_SYSTEM_GT_L,
	@AttributesReference(holdingClasses = TrombeWall.class)
	SOLAR_ENERGY_SYSTEM_RT,
	@AttributesReference(holdingClasses = TrombeWall.class)
	SOLAR_ENERGY_SYSTEM_TRANSMISSION_NEGLIGEABLE(Boolean.class),
	/**
	 * SOL_DIRECT_EVAPORATION, WATER_UNDERGROUND and WATER_SURFACE are options of SOURCE_CHALLEUR.
	 */
	SOL_DIRECT_EVAPORATION,
	WATER_UNDERGROUND,
	WATER_SURFACE,
	/**
	 * Offers nine options gathered from across the enum, and is held by four classes including
	 * HeatPump.
	 */
	@AttributesReference(holdingClasses = {
		MixedProductionSystem.class,
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class,
		HeatPump.class
	})
	SOURCE_CHALLEUR(new IElementAttributes[]{
		AIR_NEW_EXTERIEUR,
		AIR_REJECTED,
		AIR_REJECTED_MIXED_AIR_NEW,
		SOL,
		SOL_DIRECT_EVAPORATION,
		WATER_UNDERGROUND,
		WATER_SURFACE,
		RIOTHERMIE,
		HEAT_PUMP_WATER_LOOP
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	SPACES_NEW_OR_RENEWED(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	SPACES_SERVICE_PRESENCE(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	SPACES_WITH_NEW_FRAME(Boolean.class),
	/**
	 * The _RB variant has default false and a second holder, Project. The _RW and _VL variants
	 * have only FunctionalZone and no default.
	 */
	@AttributesReference(holdingClasses = {
		FunctionalZone.class,
		Project.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	SPACES_WITH_NEW_FRAME_RB(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	SPACES_WITH_NEW_FRAME_RW(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	SPACES_WITH_NEW_FRAME_VL(Boolean.class),
	/**
	 * SPACE_EXISTING is the last option of SPACE_RENOVATION_TYPE.
	 * SPACE_RENOVATION_NEW_OR_RECONSTRUCTED and SPACE_RENOVATION_WITH_NEW_FRAME are declared among
	 * the Space Booleans below.
	 */
	SPACE_EXISTING,
	@AttributesReference(holdingClasses = Space.class)
	SPACE_HAS_ALIMENTATION(Boolean.class),
	@AttributesReference(holdingClasses = Space.class)
	SPACE_HAS_EVACUATION(Boolean.class),
	@AttributesReference(holdingClasses = Space.class)
	SPACE_HAS_TRANSFERT(Boolean.class),
	@AttributesReference(holdingClasses = SpaceLighting.class)
	SPACE_IS_LIGHTING_FIXED_TO_CEILING(Boolean.class),
	@AttributesReference(holdingClasses = Space.class)
	SPACE_MANUAL_ZONE_UTILIZATION(String.class),
	@AttributesReference(holdingClasses = Space.class)
	SPACE_RENOVATION_FRAME_REPLACED_OR_ADDED(Boolean.class),
	@AttributesReference(holdingClasses = Space.class)
	SPACE_RENOVATION_NEW_FRAME_LENGTH,
	SPACE_RENOVATION_NEW_OR_RECONSTRUCTED,
	@AttributesReference(holdingClasses = Space.class)
	SPACE_RENOVATION_ONLY_CONNECTED_TO_EXISTING_VERTICAL_PAROI(Boolean.class),
	SPACE_RENOVATION_WITH_NEW_FRAME,
	@AttributesReference(holdingClasses = Space.class)
	SPACE_RENOVATION_TYPE(new IElementAttributes[]{
		SPACE_RENOVATION_WITH_NEW_FRAME,
		SPACE_RENOVATION_NEW_OR_RECONSTRUCTED,
		SPACE_EXISTING
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Space.class)
	SPACE_SHOWER_COUNT,
	@AttributesReference(holdingClasses = Space.class)
	SPACE_SMOKING_ALLOWED(Boolean.class),
	@AttributesReference(holdingClasses = Space.class)
	SPACE_WC_COUNT,
	@AttributesReference(holdingClasses = Space.class)
	SPACE_WC_COUNT_KNOW(Boolean.class),
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	STOCKAGE_DIRECTEMENT_CHAUFFE(Boolean.class),
	@AttributesReference(holdingClasses = {
		InstallationECS.class,
		CombilusExchangerDistributorContainer.class,
		HeatProductionSystem.class
	})
	STORAGE_CAPACITY_HEATING,
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	STORAGE_THICKNESS_ISOLATION,
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	STORAGE_THICKNESS_ISOLATION_SMALLER_THAN_20MM(Boolean.class),
	/**
	 * Second option of STORAGE_TYPE, after OUT_HEATPRODUCTION.
	 */
	WITH_HEATPRODUCTION,
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	STORAGE_TYPE(new IElementAttributes[]{
		OUT_HEATPRODUCTION,
		WITH_HEATPRODUCTION
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	STORAGE_WITH_LARGE_CAPACITY_IN_LITERS(Boolean.class),
	/**
	 * The STUDIED_TEC_ Doubles are all held by StudiedTechnic. STUDIED_TEC_TYPE_TECHNOLOGIE is the
	 * only String among them.
	 */
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_COP_TEST,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_COUT_ECONOMIQUE,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_COUT_SPECIFIQUE,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_DUREE_VIE,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_ECO_ANNUEL_CO2,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_ECO_ANNUEL_ENERGIE_PRIMAIRE,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_FRACTION_SOLAIRE_UTILE,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_OTHER,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_PUISS_CRETE,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_PUISS_ELEC,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_PUISS_THERM,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_REND_ELEC,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_REND_THERM,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_SURFACE_CAPTEURS,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_TEMPS_RETOUR_SIMPLE,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_TYPE_APPOINT,
	/**
	 * Options of STUDIED_TEC_TYPE_RW, which lists them in its own order, solar first.
	 */
	STUDIED_TEC_TYPE_BIOMASS_GENERATOR,
	STUDIED_TEC_TYPE_COLLECTIVE_OR_URBAN_HEAT_OR_COLD_SYSTEM,
	STUDIED_TEC_TYPE_HIGH_EFFICIENCY_COGEN,
	/**
	 * Annotated with DocumentElements and not in STUDIED_TEC_TYPE_RW, so it is a Double attribute
	 * of DocumentElements rather than an option.
	 */
	@AttributesReference(holdingClasses = DocumentElements.class)
	STUDIED_TEC_TYPE_OTHER,
	STUDIED_TEC_TYPE_PAC_ECS,
	STUDIED_TEC_TYPE_PAC_HEATING,
	STUDIED_TEC_TYPE_SOLAR_THERMAL_CAPTORS_ECS,
	STUDIED_TEC_TYPE_SOLAR_PV_CAPTORS,
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_TYPE_RW(new IElementAttributes[]{
		STUDIED_TEC_TYPE_SOLAR_THERMAL_CAPTORS_ECS,
		STUDIED_TEC_TYPE_SOLAR_PV_CAPTORS,
		STUDIED_TEC_TYPE_HIGH_EFFICIENCY_COGEN,
		STUDIED_TEC_TYPE_PAC_ECS,
		STUDIED_TEC_TYPE_PAC_HEATING,
		STUDIED_TEC_TYPE_BIOMASS_GENERATOR,
		STUDIED_TEC_TYPE_COLLECTIVE_OR_URBAN_HEAT_OR_COLD_SYSTEM
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_TYPE_TECHNOLOGIE(String.class),
	@AttributesReference(holdingClasses = StudiedTechnic.class)
	STUDIED_TEC_VOLUME_STOCKAGE,
	@AttributesReference(holdingClasses = Paroi.class)
	SURFACE_BATTANT_OPENING,
	@AttributesReference(holdingClasses = Window.class)
	SURFACE_DEPERDITION,
	@AttributesReference(holdingClasses = CombilusHeatExchanger.class)
	SURFACE_HX,
	@AttributesReference(holdingClasses = Paroi.class)
	SURFACE_ONLY_OSCILLO_OPENING,
	@AttributesReference(holdingClasses = Paroi.class)
	SURFACE_OPENING_RATIO,
	@AttributesReference(holdingClasses = Paroi.class)
	SURFACE_OSCILLO_OPENING,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_CONDENSOR,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_NOMINAL_POINT_AT_EVAPORATOR,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_NOMINAL_POINT_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_APRIL,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_AUGUST,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_DECEMBER,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_FEBRUARY,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JANUARY,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JULY,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_JUNE,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_MARCH,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_MAY,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_NOVEMBER,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_OCTOBER,
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TEMPERATURE_AT_WORKING_POINT_AT_CONDENSOR_SEPTEMBER,
	@AttributesReference(holdingClasses = EmissionSystem.class)
	TEMPERATURE_COMMAND_PER_LOCAL(Boolean.class),
	/**
	 * Separate constants from the ENERGETIC_SECTOR_CONSTRUCTION_ ones, listed by
	 * THERMAL_CAPACITY_CONSTRUCTION_TYPE in the same LEGER, PEULOURD, MILOURD, LOURD order.
	 */
	THERMAL_CAPACITY_CONSTRUCTION_LEGER,
	THERMAL_CAPACITY_CONSTRUCTION_LOURD,
	THERMAL_CAPACITY_CONSTRUCTION_MILOURD,
	THERMAL_CAPACITY_CONSTRUCTION_PEULOURD,
	@AttributesReference(holdingClasses = FunctionalZoneThermalCapacity.class)
	THERMAL_CAPACITY_CONSTRUCTION_TYPE(new IElementAttributes[]{
		THERMAL_CAPACITY_CONSTRUCTION_LEGER,
		THERMAL_CAPACITY_CONSTRUCTION_PEULOURD,
		THERMAL_CAPACITY_CONSTRUCTION_MILOURD,
		THERMAL_CAPACITY_CONSTRUCTION_LOURD
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Window.class,
		SolarPanel.class
	})
	THETA,
	/**
	 * A Boolean held by PipeNetwork and AbstractSystem, with no default, next to the THETA_DESIGN_
	 * Doubles.
	 */
	@AttributesReference(holdingClasses = {
		PipeNetwork.class,
		AbstractSystem.class
	})
	THETA_DESIGN_DEFAULT_VALUE(Boolean.class),
	@AttributesReference(holdingClasses = {
		PipeNetwork.class,
		AbstractSystem.class
	})
	THETA_DESIGN_SUPPLY,
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	THETA_DESIGN_SUPPLY_CONDITIONS_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = AbstractSystem.class)
	THETA_DESIGN_SUPPLY_RETURN,
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class
	})
	THETA_DESIGN_SUPPLY_SATURATION,
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class
	})
	THETA_DESIGN_SUPPLY_SATURATION_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = {
		ET_HeatProductionSystem.class,
		HeatProductionSystem.class
	})
	THETA_DESIGN_SUPPLY_TEST,
	@AttributesReference(holdingClasses = SolarEnergySystem.class)
	THETA_PANELS,
	/**
	 * THETA_RANGE offers only these two. THETA_RANGE_MINEQ_0_MAXEQ_60,
	 * THETA_RANGE_MINEQ_120_MAX_180 and THETA_RANGE_MIN_60_MAX_120 below are annotated Doubles of
	 * Paroi, not options.
	 */
	THETA_RANGE_MINEQ_0_MAX_60,
	THETA_RANGE_MINEQ_60_MAX_90,
	@AttributesReference(holdingClasses = Paroi.class)
	THETA_RANGE(new IElementAttributes[]{
		THETA_RANGE_MINEQ_0_MAX_60,
		THETA_RANGE_MINEQ_60_MAX_90
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Paroi.class)
	THETA_RANGE_MINEQ_0_MAXEQ_60,
	@AttributesReference(holdingClasses = Paroi.class)
	THETA_RANGE_MINEQ_120_MAX_180,
	@AttributesReference(holdingClasses = Paroi.class)
	THETA_RANGE_MIN_60_MAX_120,
	@AttributesReference(holdingClasses = CurtainWall.class)
	THETA_TOT,
	/**
	 * TOITURE_ constants are options of TYPE_TOITURE, listed PANNES_PANNES first.
	 * TRAVERSE_ALU_BOIS is the second option of TRAVERSE_TYPE.
	 */
	TOITURE_FERMES_FERMETTES,
	TOITURE_PANNES_CHEVRONS,
	TOITURE_PANNES_PANNES,
	TRAVERSE_ALU_BOIS,
	/**
	 * The only option of TRAVERSE_D1.
	 */
	TRAVERSE_D1_SMALLER_100,
	@AttributesReference(holdingClasses = Link.class)
	TRAVERSE_D1(new IElementAttributes[]{
		TRAVERSE_D1_SMALLER_100
	}, ElementAttributes.class),
	TRAVERSE_METAL_AVEC_COUPURE_THERMIQUE,
	@AttributesReference(holdingClasses = AbstractUserElement.class)
	TRAVERSE_TYPE(new IElementAttributes[]{
		TRAVERSE_METAL_AVEC_COUPURE_THERMIQUE,
		TRAVERSE_ALU_BOIS
	}, ElementAttributes.class),
	/**
	 * The TUBE_ attributes are all held by InstallationPreCooling. TUBE_FLUID_TYPE and
	 * TUBE_POSITION are single-option lists.
	 */
	@AttributesReference(holdingClasses = InstallationPreCooling.class)
	TUBE_DEPTH,
	@AttributesReference(holdingClasses = InstallationPreCooling.class)
	TUBE_DISTANCE_BETWEEN,
	@AttributesReference(holdingClasses = InstallationPreCooling.class)
	TUBE_FLOW,
	/**
	 * The only option of TUBE_FLUID_TYPE.
	 */
	WATER_FLUID_TYPE,
	@AttributesReference(holdingClasses = InstallationPreCooling.class)
	TUBE_FLUID_TYPE(new IElementAttributes[]{
		WATER_FLUID_TYPE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = InstallationPreCooling.class)
	TUBE_INTERN_DIAMETER,
	@AttributesReference(holdingClasses = InstallationPreCooling.class)
	TUBE_LAMBDA,
	@AttributesReference(holdingClasses = InstallationPreCooling.class)
	TUBE_LENGTH,
	@AttributesReference(holdingClasses = InstallationPreCooling.class)
	TUBE_POSITION(new IElementAttributes[]{
		HORIZONTAL_POSITION
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = InstallationPreCooling.class)
	TUBE_THICKNESS,
	/**
	 * Options DRY_COOLER_TOWER and OPEN_CLOSED_TOWER, both declared elsewhere.
	 */
	@AttributesReference(holdingClasses = ColdProductionSystem.class)
	TYPE_COOLING_TOWER(new IElementAttributes[]{
		DRY_COOLER_TOWER,
		OPEN_CLOSED_TOWER
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Frame.class)
	TYPE_DEFAULT_BOIS(Boolean.class),
	@AttributesReference(holdingClasses = Frame.class)
	TYPE_DEFAULT_PLASTIQUE(Boolean.class),
	@AttributesReference(holdingClasses = MaterialFraction.class)
	TYPE_STRUCUTRE_WOOD_FLOOR(new IElementAttributes[]{
		PLANCHER_BOIS_POUTRES
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = MaterialFraction.class)
	TYPE_STRUCUTRE_WOOD_WALL(new IElementAttributes[]{
		PAROI_OSSATURE_BOIS
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = MaterialFraction.class)
	TYPE_TOITURE(new IElementAttributes[]{
		TOITURE_PANNES_PANNES,
		TOITURE_PANNES_CHEVRONS,
		TOITURE_FERMES_FERMETTES
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		ParoiType.class,
		OpaquePanel.class
	})
	U,
	@AttributesReference(holdingClasses = Glass.class)
	UG_DEFAULT_VALUE(Boolean.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	UNIQUE_PARTICIPATION_NUMBER,
	@AttributesReference(holdingClasses = {
		Space.class,
		Volume.class
	})
	USAGE_SURFACE,
	@AttributesReference(holdingClasses = Beam.class)
	U_CORRECTION(Boolean.class),
	/**
	 * Default false, held by four classes: Paroi, ParoiType, Frame and Glass.
	 */
	@AttributesReference(holdingClasses = {
		Paroi.class,
		ParoiType.class,
		Frame.class,
		Glass.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	U_DIRECT(Boolean.class),
	@AttributesReference(holdingClasses = DoubleFacade.class)
	U_GDG_COOL,
	@AttributesReference(holdingClasses = DoubleFacade.class)
	U_GDG_HEAT,
	@AttributesReference(holdingClasses = DoubleFacade.class)
	U_GDG_VITRAGE,
	@AttributesReference(holdingClasses = CurtainWall.class)
	Ucw,
	@AttributesReference(holdingClasses = Frame.class)
	Uf,
	@AttributesReference(holdingClasses = Frame.class)
	Uf0,
	@AttributesReference(holdingClasses = {
		CurtainWall.class,
		Door.class,
		Glass.class,
		Window.class
	})
	Ug,
	@AttributesReference(holdingClasses = Glass.class)
	Ug_DIRECT(Boolean.class),
	@AttributesReference(holdingClasses = Beam.class)
	Um0,
	@AttributesReference(holdingClasses = Beam.class)
	Um_t,
	@AttributesReference(holdingClasses = OpaquePanel.class)
	Up,
	/**
	 * Default false, held by OpaquePanel.
	 */
	@AttributesReference(holdingClasses = OpaquePanel.class, defaultBooleanValue = false, defaultValuePresent = true)
	Up_DIRECT(Boolean.class),
	@AttributesReference(holdingClasses = Railing.class)
	Ur,
	@AttributesReference(holdingClasses = Railing.class)
	Ur_DIRECT(Boolean.class),
	@AttributesReference(holdingClasses = Railing.class)
	Ur_DIRECT_VALUE,
	@AttributesReference(holdingClasses = {
		Glass.class,
		Window.class
	})
	Url,
	@AttributesReference(holdingClasses = {
		Glass.class,
		Lanterneau.class,
		Window.class
	})
	Utp,
	/**
	 * VC_ and VENTILATION_AIR_QUALITY_ options, the latter listed by VENTILATION_AIR_QUALITY in
	 * their declared order.
	 */
	VC_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER,
	VC_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER,
	VENTILATION_AIR_QUALITY_C4_PRESENCE_DETECTOR,
	VENTILATION_AIR_QUALITY_C1_NO_REGUL,
	VENTILATION_AIR_QUALITY_C2_MANUAL_SWITCH,
	VENTILATION_AIR_QUALITY_C5_REGUL_OCCUPATION,
	VENTILATION_AIR_QUALITY_C6_DIRECT_REGUL,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	VENTILATION_AIR_QUALITY(new IElementAttributes[]{
		VENTILATION_AIR_QUALITY_C4_PRESENCE_DETECTOR,
		VENTILATION_AIR_QUALITY_C1_NO_REGUL,
		VENTILATION_AIR_QUALITY_C2_MANUAL_SWITCH,
		VENTILATION_AIR_QUALITY_C5_REGUL_OCCUPATION,
		VENTILATION_AIR_QUALITY_C6_DIRECT_REGUL
	}, ElementAttributes.class),
	/**
	 * The trailing underscore is part of the name, so lookupByName and valueOf only find this
	 * constant with that exact name.
	 */
	@AttributesReference(holdingClasses = VentilationSystem.class)
	VENTILATION_CHAUFFAGE_CALCUL_ELECTRIC_POWER_TYPE_(new IElementAttributes[]{
		VC_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER,
		VC_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER
	}, ElementAttributes.class),
	/**
	 * Options of VENTILATION_TYPE, which lists NONE first and the _PEN variants last, nine in all.
	 */
	VENTILATION_DOUBLE,
	VENTILATION_DOUBLE_PEN,
	@AttributesReference(holdingClasses = VentilationSystem.class)
	VENTILATION_HAS_PREHEATING_OR_PRECOOLING(Boolean.class),
	VENTILATION_NATURAL,
	VENTILATION_NATURAL_PEN,
	VENTILATION_NONE,
	VENTILATION_SIMPLE_EXTRACTION,
	VENTILATION_SIMPLE_EXTRACTION_PEN,
	VENTILATION_SIMPLE_INSUFLATION,
	VENTILATION_SIMPLE_INSUFLATION_PEN,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	VENTILATION_TYPE(new IElementAttributes[]{
		VENTILATION_NONE,
		VENTILATION_NATURAL,
		VENTILATION_SIMPLE_INSUFLATION,
		VENTILATION_SIMPLE_EXTRACTION,
		VENTILATION_DOUBLE,
		VENTILATION_NATURAL_PEN,
		VENTILATION_SIMPLE_INSUFLATION_PEN,
		VENTILATION_SIMPLE_EXTRACTION_PEN,
		VENTILATION_DOUBLE_PEN
	}, ElementAttributes.class),
	/**
	 * Options of VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_, whose name also ends with an
	 * underscore.
	 */
	VV_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER,
	VV_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER,
	@AttributesReference(holdingClasses = VentilationSystem.class)
	VENTILATION_VOLONTAIRE_CALCUL_ELECTRIC_POWER_TYPE_(new IElementAttributes[]{
		VV_DETAILLED_METHOD_CALCUL_ELECTRIC_POWER,
		VV_DEFAULT_METHOD_CALCUL_ELECTRIC_POWER
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = VentilationSystem.class)
	VENTILATOR_AIR_FLOW_IS_PRECOOLED(Boolean.class),
	@AttributesReference(holdingClasses = FlowLocation.class, defaultBooleanValue = false, defaultValuePresent = true)
	VENTILATOR_AIR_FLOW_IS_PREHEATED(Boolean.class),
	@AttributesReference(holdingClasses = VentilationSystem.class)
	VENTILATOR_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR(Boolean.class),
	/**
	 * VENTILATOR_CURRENT_TYPE and VENTILATOR_CURRENT_TYPE_CHAUFFAGE each offer a single option of
	 * their own.
	 */
	VENTILATOR_ALTERNATING_CURRENT,
	@AttributesReference(holdingClasses = VentilationSystem.class)
	VENTILATOR_CHAUFFAGE_AIR_USED_AS_HEATING_SOURCE_BY_GENERATOR(Boolean.class),
	VENTILATOR_CHAUFFAGE_ALTERNATING_CURRENT,
	/**
	 * Options of VENTILATOR_CLASSIFICATION, held by Ventilator.
	 */
	VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_NO_RC,
	VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,
	VENTILATOR_CLASSIFICATION_SIMPLE_FLUX,
	@AttributesReference(holdingClasses = Ventilator.class)
	VENTILATOR_CLASSIFICATION(new IElementAttributes[]{
		VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_NO_RC,
		VENTILATOR_CLASSIFICATION_DOUBLE_FLUX_WITH_RC,
		VENTILATOR_CLASSIFICATION_SIMPLE_FLUX
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = VentilationSystem.class)
	VENTILATOR_CURRENT_TYPE(new IElementAttributes[]{
		VENTILATOR_ALTERNATING_CURRENT
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = VentilationSystem.class)
	VENTILATOR_CURRENT_TYPE_CHAUFFAGE(new IElementAttributes[]{
		VENTILATOR_CHAUFFAGE_ALTERNATING_CURRENT
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = VentilationSystem.class)
	VENTILATOR_HAS_AUTOMATIC_NOCTURNAL_WORKING(Boolean.class),
	@AttributesReference(holdingClasses = FlowLocation.class)
	VENTILATOR_HAS_A_BYPASS(Boolean.class),
	@AttributesReference(holdingClasses = VentilationSystem.class)
	VENTILATOR_HAS_HEAT_RECYCLING(Boolean.class),
	@AttributesReference(holdingClasses = FlowLocation.class, defaultBooleanValue = false, defaultValuePresent = true)
	VENTILATOR_HAS_MECHANICAL_EXTRACTION(Boolean.class),
	@AttributesReference(holdingClasses = FlowLocation.class, defaultBooleanValue = false, defaultValuePresent = true)
	VENTILATOR_HAS_MECHANICAL_INSUFLATION(Boolean.class),
	@AttributesReference(holdingClasses = Ventilator.class, defaultBooleanValue = false, defaultValuePresent = true)
	VENTILATOR_HAS_VOLUNTEER_VENTILATION(Boolean.class),
	@AttributesReference(holdingClasses = VentilationSystem.class)
	VENTILATOR_HAS_VOLUNTEER_VENTILATION_DEFAULT(Boolean.class),
	@AttributesReference(holdingClasses = Ventilator.class, defaultBooleanValue = false, defaultValuePresent = true)
	VENTILATOR_HEATS_AIR(Boolean.class),
	@AttributesReference(holdingClasses = Ventilator.class)
	VENTILATOR_MAX_POWER,
	@AttributesReference(holdingClasses = Ventilator.class)
	VENTILATOR_MAX_POWER_ALIM,
	@AttributesReference(holdingClasses = Ventilator.class)
	VENTILATOR_MAX_POWER_EXTRACT,
	@AttributesReference(holdingClasses = Ventilator.class)
	VENTILATOR_POWER_AIR_CHAUD,
	@AttributesReference(holdingClasses = {
		VentilationSystem.class,
		VentilationSystemProducer.class
	})
	VENTILATOR_POWER_AIR_CHAUD_DEFAULT,
	/**
	 * VENTILATOR_REGULATION_TYPE lists NONE, OBTURATION, AUBAGE_MOBILE, PALES_REGULATION,
	 * VARIABLE_RPM. VENTILATOR_REGULATION_AUTOMATIC among them is a Boolean attribute.
	 */
	VENTILATOR_REGULATION_AUBAGE_MOBILE,
	@AttributesReference(holdingClasses = {
		VentilationSystem.class,
		VentilationSystemProducer.class
	})
	VENTILATOR_REGULATION_AUTOMATIC(Boolean.class),
	VENTILATOR_REGULATION_NONE,
	VENTILATOR_REGULATION_OBTURATION,
	VENTILATOR_REGULATION_PALES_REGULATION,
	VENTILATOR_REGULATION_VARIABLE_RPM,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	VENTILATOR_REGULATION_TYPE(new IElementAttributes[]{
		VENTILATOR_REGULATION_NONE,
		VENTILATOR_REGULATION_OBTURATION,
		VENTILATOR_REGULATION_AUBAGE_MOBILE,
		VENTILATOR_REGULATION_PALES_REGULATION,
		VENTILATOR_REGULATION_VARIABLE_RPM
	}, ElementAttributes.class),
	/**
	 * Seven options of VENTILATOR_THERMAL_CAPACITY, in declared order.
	 */
	VENTILATOR_THERMAL_CAPACITY_SFP1_BELOW_500,
	VENTILATOR_THERMAL_CAPACITY_SFP2_BETWEEN_500_750,
	VENTILATOR_THERMAL_CAPACITY_SFP3_BETWEEN_750_1250,
	VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1250_1440,
	VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1250_2000,
	VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1440_2000,
	VENTILATOR_THERMAL_CAPACITY_SFP5_MORE_2000,
	@AttributesReference(holdingClasses = AbstractSystem.class)
	VENTILATOR_THERMAL_CAPACITY(new IElementAttributes[]{
		VENTILATOR_THERMAL_CAPACITY_SFP1_BELOW_500,
		VENTILATOR_THERMAL_CAPACITY_SFP2_BETWEEN_500_750,
		VENTILATOR_THERMAL_CAPACITY_SFP3_BETWEEN_750_1250,
		VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1250_1440,
		VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1250_2000,
		VENTILATOR_THERMAL_CAPACITY_SFP4_BETWEEN_1440_2000,
		VENTILATOR_THERMAL_CAPACITY_SFP5_MORE_2000
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = FlowLocation.class)
	VENTILATOR_TRAVERSEE_TOTALEMENT_EXCLUE(Boolean.class),
	@AttributesReference(holdingClasses = Volume.class)
	VIDE_SANITAIRE_EPSILON,
	@AttributesReference(holdingClasses = Volume.class)
	VIDE_SANITAIRE_HAS_VENTILATION(Boolean.class),
	/**
	 * Options of VIDE_SANITAIRE_TYPE, held by Paroi.
	 */
	VIDE_SANITAIRE_TYPE_TRES_VENTILE,
	VIDE_SANITAIRE_TYPE_PEU_VENTILE,
	@AttributesReference(holdingClasses = Paroi.class)
	VIDE_SANITAIRE_TYPE(new IElementAttributes[]{
		VIDE_SANITAIRE_TYPE_TRES_VENTILE,
		VIDE_SANITAIRE_TYPE_PEU_VENTILE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = EnergeticSector.class)
	VNIGHT(Boolean.class),
	@AttributesReference(holdingClasses = Shutter.class)
	VOLET_FENTE_B1,
	@AttributesReference(holdingClasses = Shutter.class)
	VOLET_FENTE_B2,
	@AttributesReference(holdingClasses = Shutter.class)
	VOLET_FENTE_B3,
	/**
	 * Five options of VOLET_TYPE_CLASSE, held by Shutter.
	 */
	VOLET_TYPE_CLASSE_1,
	VOLET_TYPE_CLASSE_2,
	VOLET_TYPE_CLASSE_3,
	VOLET_TYPE_CLASSE_4,
	VOLET_TYPE_CLASSE_5,
	@AttributesReference(holdingClasses = Shutter.class)
	VOLET_TYPE_CLASSE(new IElementAttributes[]{
		VOLET_TYPE_CLASSE_1,
		VOLET_TYPE_CLASSE_2,
		VOLET_TYPE_CLASSE_3,
		VOLET_TYPE_CLASSE_4,
		VOLET_TYPE_CLASSE_5
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Shutter.class)
	VOLET_TYPE_DIRECT(Boolean.class),
	@AttributesReference(holdingClasses = {
		AbstractEnvelope.class,
		Volume.class
	})
	VOLUME,
	@AttributesReference(holdingClasses = FunctionalZone.class)
	VOLUME_INT,
	@AttributesReference(holdingClasses = SpaceLighting.class)
	VOLUME_LIGHT_OVERLAP,
	@AttributesReference(holdingClasses = Space.class)
	VOLUME_OCCUPATION,
	@AttributesReference(holdingClasses = Space.class, defaultBooleanValue = false, defaultValuePresent = true)
	VOLUME_OCCUPATION_KNOWN(Boolean.class),
	/**
	 * Options of VOLUME_TYPE, held by Volume.
	 */
	VOLUME_TYPE_VIDE_SANITAIRE,
	VOLUME_TYPE_CAVE,
	VOLUME_TYPE_OTHER,
	@AttributesReference(holdingClasses = Volume.class)
	VOLUME_TYPE(new IElementAttributes[]{
		VOLUME_TYPE_VIDE_SANITAIRE,
		VOLUME_TYPE_CAVE,
		VOLUME_TYPE_OTHER
	}, ElementAttributes.class),
	/**
	 * The double underscore is part of these names. VOLUME__USAGE_TYPE, held by Space, offers all
	 * fourteen in declared order.
	 */
	VOLUME__USAGE_TYPE_NON_RESIDENTIAL,
	VOLUME__USAGE_TYPE__CHAMBRE,
	VOLUME__USAGE_TYPE__ESPACE_PASSAGE,
	VOLUME__USAGE_TYPE__LOCAL_SEJOUR,
	VOLUME__USAGE_TYPE__CUISINE_OUVERTE,
	VOLUME__USAGE_TYPE__SALLE_DE_BAINS,
	VOLUME__USAGE_TYPE__CUISINE,
	VOLUME__USAGE_TYPE__WC,
	VOLUME__USAGE_TYPE_BERGRUIMTE_VL,
	VOLUME__USAGE_TYPE_KELDER_ZOLDER_VL,
	VOLUME__USAGE_TYPE_GARAGE_VL,
	VOLUME__USAGE_TYPE_SPECIALE_RUIMTE_VL,
	VOLUME__USAGE_TYPE_ANDER_TYPE_VL,
	VOLUME__USAGE_TYPE__AUTRE_ESPACE,
	@AttributesReference(holdingClasses = Space.class)
	VOLUME__USAGE_TYPE(new IElementAttributes[]{
		VOLUME__USAGE_TYPE_NON_RESIDENTIAL,
		VOLUME__USAGE_TYPE__CHAMBRE,
		VOLUME__USAGE_TYPE__ESPACE_PASSAGE,
		VOLUME__USAGE_TYPE__LOCAL_SEJOUR,
		VOLUME__USAGE_TYPE__CUISINE_OUVERTE,
		VOLUME__USAGE_TYPE__SALLE_DE_BAINS,
		VOLUME__USAGE_TYPE__CUISINE,
		VOLUME__USAGE_TYPE__WC,
		VOLUME__USAGE_TYPE_BERGRUIMTE_VL,
		VOLUME__USAGE_TYPE_KELDER_ZOLDER_VL,
		VOLUME__USAGE_TYPE_GARAGE_VL,
		VOLUME__USAGE_TYPE_SPECIALE_RUIMTE_VL,
		VOLUME__USAGE_TYPE_ANDER_TYPE_VL,
		VOLUME__USAGE_TYPE__AUTRE_ESPACE
	}, ElementAttributes.class),
	/**
	 * A String attribute of Material, while the MATERIAL_MASSE_VOLUMIQUE values of the same holder
	 * are Doubles.
	 */
	@AttributesReference(holdingClasses = Material.class)
	VOLUMIC_MASS(String.class),
	@AttributesReference(holdingClasses = FunctionalZone.class)
	V_50_TEST,
	@AttributesReference(holdingClasses = Opening.class)
	V_D10pa,
	@AttributesReference(holdingClasses = Opening.class)
	V_D2pa,
	/**
	 * V_OT is offered by both V_EXTRACT_TYPE and V_SUPPLY_TYPE, so a value equal to V_OT cannot
	 * show which of the two it came from.
	 */
	V_EXTRACT_MECHANICAL,
	V_OER,
	V_OT,
	@AttributesReference(holdingClasses = Opening.class)
	V_EXTRACT_TYPE(new IElementAttributes[]{
		V_OER,
		V_OT,
		V_EXTRACT_MECHANICAL
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = EvacuationDuct.class)
	V_LEAK_EXTRDUCT_ZONEZ_K,
	/**
	 * The leak flags have default false and are held by VentilationSystem, while the leak values
	 * themselves belong to EvacuationDuct and AlimentationDuct.
	 */
	@AttributesReference(holdingClasses = VentilationSystem.class, defaultBooleanValue = false, defaultValuePresent = true)
	V_LEAK_EXTRDUCT_ZONEZ_K_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = AlimentationDuct.class)
	V_LEAK_SUPPLYDUCT_ZONEZ_K,
	@AttributesReference(holdingClasses = VentilationSystem.class, defaultBooleanValue = false, defaultValuePresent = true)
	V_LEAK_SUPPLYDUCT_ZONEZ_K_KNOWN(Boolean.class),
	@AttributesReference(holdingClasses = FlowLocation.class)
	V_MES_EXTRACT,
	@AttributesReference(holdingClasses = FlowLocation.class, defaultBooleanValue = false, defaultValuePresent = true)
	V_MES_EXTR_CONNU(Boolean.class),
	@AttributesReference(holdingClasses = FlowLocation.class)
	V_MES_INSUFFL,
	@AttributesReference(holdingClasses = FlowLocation.class, defaultBooleanValue = false, defaultValuePresent = true)
	V_MES_INSUFFL_CONNU(Boolean.class),
	V_OAR,
	@AttributesReference(holdingClasses = HeatProductionSystem.class)
	V_STOR_COGEN,
	V_SUPPLY_MECHANICAL,
	@AttributesReference(holdingClasses = Opening.class)
	V_SUPPLY_TYPE(new IElementAttributes[]{
		V_OAR,
		V_OT,
		V_SUPPLY_MECHANICAL
	}, ElementAttributes.class),
	/**
	 * WATER_BATH, WATER_KITCHEN_SINK, WATER_OTHER and WATER_SINK open the WATER_TYPE list. The
	 * _BY_GENERATOR Doubles between them belong to InstallationECS.
	 */
	WATER_BATH,
	@AttributesReference(holdingClasses = InstallationECS.class)
	WATER_BATHI_FINAL_NEEDS_NPREF_BY_GENERATOR,
	WATER_KITCHEN_SINK,
	WATER_OTHER,
	WATER_SINK,
	@AttributesReference(holdingClasses = InstallationECS.class)
	WATER_SINK_FINAL_NEEDS_NPREF_BY_GENERATOR,
	@AttributesReference(holdingClasses = WaterElement.class)
	WATER_TYPE(new IElementAttributes[]{
		WATER_BATH,
		WATER_KITCHEN_SINK,
		WATER_OTHER,
		WATER_SINK,
		OUTSIDE_WATER_PER,
		OUTSIDE_WATER_SINK_PEN,
		OUTSIDE_WATER_BATH_PEN
	}, ElementAttributes.class),
	/**
	 * Six options of WINDOW_COMPOSITION_ELEMENT_PLEIN_2, held by Frame.
	 */
	WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ALU_ALU,
	WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ALU_ALU_AVEC_REVETEMENT,
	WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ALU_VERRE,
	WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ALU_VERRE_AVEC_REVETEMENT,
	WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ACIER_VERRE,
	WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ACIER_VERRE_AVEC_REVETEMENT,
	@AttributesReference(holdingClasses = Frame.class)
	WINDOW_COMPOSITION_ELEMENT_PLEIN_2(new IElementAttributes[]{
		WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ALU_ALU,
		WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ALU_ALU_AVEC_REVETEMENT,
		WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ALU_VERRE,
		WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ALU_VERRE_AVEC_REVETEMENT,
		WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ACIER_VERRE,
		WINDOW_PROFILE_TYPE_ELEMENT_PLEIN_ACIER_VERRE_AVEC_REVETEMENT
	}, ElementAttributes.class),
	/**
	 * Window type and protection options, spread over the W names and gathered by WINDOW_TYPE and
	 * WINDOW_PROTECTION_TYPE.
	 */
	WINDOW_DOUBLES_FENETRES,
	WINDOW_EXTERNAL_PROTECTION,
	WINDOW_FENETRE_SIMPLE,
	@AttributesReference(holdingClasses = {
		SpaceWindow.class,
		Window.class
	})
	WINDOW_INSIDE_OPENING_WIDTH,
	WINDOW_INTEGRATED_PROTECTION,
	WINDOW_INTERNAL_PROTECTION,
	@AttributesReference(holdingClasses = Glass.class)
	WINDOW_IS_VITRAGE_AVEC_COATING(Boolean.class),
	@AttributesReference(holdingClasses = {
		SpaceWindow.class,
		Window.class
	})
	WINDOW_NATURALLY_LIGHT_SURFACE_IS_INSIDE_USAGE_SURFACE(Boolean.class),
	@AttributesReference(holdingClasses = {
		SpaceWindow.class,
		Window.class
	})
	WINDOW_OPENING_LOWER_HEIGHT,
	@AttributesReference(holdingClasses = {
		SpaceWindow.class,
		Window.class
	})
	WINDOW_OPENING_UPPER_HEIGHT,
	WINDOW_OTHER_PROTECTION,
	/**
	 * Options of WINDOW_PROFILE_TYPE_BOIS, listed TYPE_1 to TYPE_3 first.
	 */
	WINDOW_PROFILE_BOIS_DE_FEUILLUS,
	WINDOW_PROFILE_BOIS_DE_RESINEUX,
	WINDOW_PROFILE_BOIS_TYPE_1,
	WINDOW_PROFILE_BOIS_TYPE_2,
	WINDOW_PROFILE_BOIS_TYPE_3,
	@AttributesReference(holdingClasses = Frame.class)
	WINDOW_PROFILE_TYPE_BOIS(new IElementAttributes[]{
		WINDOW_PROFILE_BOIS_TYPE_1,
		WINDOW_PROFILE_BOIS_TYPE_2,
		WINDOW_PROFILE_BOIS_TYPE_3,
		WINDOW_PROFILE_BOIS_DE_FEUILLUS,
		WINDOW_PROFILE_BOIS_DE_RESINEUX
	}, ElementAttributes.class),
	WINDOW_PROFILE_TYPE_METAL_AVEC_COUPURE_THERMIQUE,
	WINDOW_PROFILE_TYPE_METAL_SANS_COUPURE_THERMIQUE,
	/**
	 * Mixes two discrete constants, WINDOW_PROFILE_TYPE_BOIS and PROFILE_PLASTIQUE_TYPE, with two
	 * bare metal options. Callers of its options can get either kind back.
	 */
	@AttributesReference(holdingClasses = {
		Paroi.class,
		Frame.class
	})
	WINDOW_PROFILE_GROUP(new IElementAttributes[]{
		WINDOW_PROFILE_TYPE_BOIS,
		PROFILE_PLASTIQUE_TYPE,
		WINDOW_PROFILE_TYPE_METAL_AVEC_COUPURE_THERMIQUE,
		WINDOW_PROFILE_TYPE_METAL_SANS_COUPURE_THERMIQUE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Protection.class)
	WINDOW_PROTECTION_TYPE(new IElementAttributes[]{
		WINDOW_INTERNAL_PROTECTION,
		WINDOW_EXTERNAL_PROTECTION,
		WINDOW_INTEGRATED_PROTECTION,
		WINDOW_OTHER_PROTECTION
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		SpaceWindow.class,
		Window.class
	})
	WINDOW_SIDE_INCREASE_LEFT,
	@AttributesReference(holdingClasses = {
		SpaceWindow.class,
		Window.class
	})
	WINDOW_SIDE_INCREASE_RIGHT,
	@AttributesReference(holdingClasses = {
		Glass.class,
		Window.class
	}, defaultBooleanValue = false, defaultValuePresent = true)
	WINDOW_SIMPLE_VITRAGE(Boolean.class),
	/**
	 * Options of WINDOW_SOLAR_PROTECTION_COMMAND_TYPE. The next four feed
	 * WINDOW_SOLAR_PROTECTION_TYPE and WINDOW_SOLAR_PROTECTION_PLAN.
	 */
	WINDOW_SOLAR_PROTECTION_COMMAND_AUTO,
	WINDOW_SOLAR_PROTECTION_COMMAND_MANUAL,
	@AttributesReference(holdingClasses = Protection.class)
	WINDOW_SOLAR_PROTECTION_COMMAND_TYPE(new IElementAttributes[]{
		WINDOW_SOLAR_PROTECTION_COMMAND_AUTO,
		WINDOW_SOLAR_PROTECTION_COMMAND_MANUAL
	}, ElementAttributes.class),
	WINDOW_SOLAR_PROTECTION_FIXED,
	WINDOW_SOLAR_PROTECTION_INSIDE_PLAN,
	WINDOW_SOLAR_PROTECTION_MOBILE,
	WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN,
	@AttributesReference(holdingClasses = Protection.class)
	WINDOW_SOLAR_PROTECTION_PLAN(new IElementAttributes[]{
		WINDOW_SOLAR_PROTECTION_OUTSIDE_PLAN,
		WINDOW_SOLAR_PROTECTION_INSIDE_PLAN
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = Protection.class)
	WINDOW_SOLAR_PROTECTION_REMAIN_CLOSED_SPECIAL_CASES(Boolean.class),
	@AttributesReference(holdingClasses = Protection.class)
	WINDOW_SOLAR_PROTECTION_TYPE(new IElementAttributes[]{
		WINDOW_SOLAR_PROTECTION_FIXED,
		WINDOW_SOLAR_PROTECTION_MOBILE
	}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		SpaceWindow.class,
		Window.class
	})
	WINDOW_TAU_VIS_DIR,
	WINDOW_VANTAUX_DEDOUBLES,
	/**
	 * Sets defaultValuePresent without naming a value, and offers FENETRE_SIMPLE,
	 * VANTAUX_DEDOUBLES, DOUBLES_FENETRES.
	 */
	@AttributesReference(holdingClasses = ParoiType.class, defaultValuePresent = true)
	WINDOW_TYPE(new IElementAttributes[]{
		WINDOW_FENETRE_SIMPLE,
		WINDOW_VANTAUX_DEDOUBLES,
		WINDOW_DOUBLES_FENETRES
	}, ElementAttributes.class),
	/**
	 * An empty options array, so this attribute is discrete with nothing to choose.
	 */
	@AttributesReference(holdingClasses = Frame.class)
	WINDOW_TYPE_PROFILE(new IElementAttributes[]{}, ElementAttributes.class),
	@AttributesReference(holdingClasses = {
		SpaceWindow.class,
		Window.class
	})
	WINDOW_VERTICAL_PROJECTION_AREA,
	/**
	 * Draws its three options from far apart: DEFAULT_VALUE, ENTRAXE and DIRECT_INTRODUCTION.
	 */
	@AttributesReference(holdingClasses = MaterialFraction.class)
	WOOD_STRUCTURE_MATERIAL_FRACTION_INTRODUCTION(new IElementAttributes[]{
		DEFAULT_VALUE,
		ENTRAXE,
		DIRECT_INTRODUCTION
	}, ElementAttributes.class),
	/**
	 * Discrete with an empty options array, held by ColdProductionSystem and HeatProductionSystem.
	 */
	@AttributesReference(holdingClasses = {
		ColdProductionSystem.class,
		HeatProductionSystem.class
	})
	XM_DEVICE_ID(new IElementAttributes[]{}, ElementAttributes.class),
	/**
	 * Lower-case constant names are kept exactly as written. The tag here is beamDeltaU and the
	 * description key is attr_beamDeltaU.
	 */
	@AttributesReference(holdingClasses = Beam.class)
	beamDeltaU,
	@AttributesReference(holdingClasses = Link.class)
	di,
	@AttributesReference(holdingClasses = Link.class)
	lTJ,
	@AttributesReference(holdingClasses = {
		Glass.class,
		Link.class
	})
	lg,
	@AttributesReference(holdingClasses = Link.class)
	lm_t_f,
	@AttributesReference(holdingClasses = Link.class)
	lm_t_g,
	@AttributesReference(holdingClasses = {
		Link.class,
		OpaquePanel.class,
		Railing.class
	})
	lp,
	@AttributesReference(holdingClasses = {
		OpaquePanel.class,
		Railing.class
	})
	psi_p,
	/**
	 * The semicolon ends the constant list, and every new constant has to go above it. Static
	 * fields declared below are initialised only after all constants have been built, which is why
	 * the constructor cannot use nameToEnumMap.
	 */
	;

	private static final Logger log = LogManager.getLogger(ElementAttributes.class);
	/**
	 * Map between names and enum values, filled once all constants exist.
	 */
	private static final Map<String, ElementAttributes> nameToEnumMap;

	static {
		// Sized to the number of constants. values() returns a fresh array on each call, so this
		// block builds two.
		nameToEnumMap = new HashMap<String, ElementAttributes>(values().length);
		for (final ElementAttributes elementAttribute : values()) {
			// Enum names are unique, so no put here overwrites an earlier entry.
			nameToEnumMap.put(elementAttribute.name(), elementAttribute);
		}
	}

	/**
	 * Tag of the attribute: the constant's name.
	 */
	private String tag;
	/**
	 * Description key of the attribute: "attr_" followed by the tag.
	 */
	private String description;
	/**
	 * Indicate whether this attribute holds a fixed set of values (discrete)
	 */
	private boolean discrete;
	/**
	 * Array of possible values (used only if discrete is true)
	 */
	private Object[] options;
	/**
	 * The type of the attribute
	 */
	private Class javaType;
	/**
	 * Enum constants are single shared instances, so setChoice changes the flag for every user of
	 * that constant.
	 */
	private boolean choice;


	/**
	 * Used by every constant written with no arguments: javaType Double, not discrete, no options.
	 * This covers numeric attributes and every bare option value.
	 */
	ElementAttributes() {
		this(null, Double.class, false);
	}

	/**
	 * Used for Boolean, String, Integer, Date and other typed attributes: not discrete, no options.
	 */
	ElementAttributes(final Class javaType) {
		// BUILDING_AREA_RB comes through here with ElementAttributes.class, so it has that type
		// but no options.
		this(null, javaType, false);
	}

	/**
	 * Used by every constant that lists its choices; the options must be declared above it.
	 */
	ElementAttributes(final Object[] predefinedValue, final Class javaType) {
		this(predefinedValue, javaType, true);
	}

	/**
	 * All the constructors end here. The discrete flag comes from which constructor was called,
	 * not from the array's content, so an empty array still marks the constant as discrete.
	 */
	ElementAttributes(final Object[] predefinedValue, final Class javaType, final boolean discrete) {
		// toString of an enum returns name() unless it is overridden, and it is not overridden
		// here, so the tag always equals the constant's name.
		tag = toString();
		// Example: AREA gets the key attr_AREA.
		description = "attr_" + tag;
		this.discrete = discrete;
		options = predefinedValue;
		this.javaType = javaType;
		// Starts false for every constant. Only setChoice changes it.
		choice = false;
	}

	@Override
	public ElementAttributes getElementAttributes() {
		return this;
	}

	@Override
	public IElementAttributes elementValueOf(final String name) {
		// Ignores this and calls Enum.valueOf, which throws IllegalArgumentException for an
		// unknown name and NullPointerException for null. lookupByName returns null in both cases.
		return ElementAttributes.valueOf(name);
	}

	@Override
	public IElementAttributes[] getElementValues() {
		// values() returns a new array on every call, so a caller can modify the result without
		// affecting the enum.
		return ElementAttributes.values();
	}

	@Override
	public String getName() {
		return name();
	}

	/**
	 * Exact, case-sensitive match on the declared name; null for an unknown name.
	 */
	public static ElementAttributes lookupByName(final String name) {
		// HashMap.get(null) returns null, so a null name gives null here rather than an exception.
		return nameToEnumMap.get(name);
	}

	@Override
	public Object[] optionsAsArray() {
		// Returns the stored array itself, not a copy. A caller that writes into it changes the
		// options every later caller sees. It is null for non-discrete constants and can be empty
		// for discrete ones.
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
		// Sets the flag on this one constant only. Every other constant keeps its own value.
		this.choice = choice;
	}

	@Override
	public boolean isChoice() {
		return choice;
	}

}
