/*
 * Builds static lookup tables from model classes, attribute values and space categories to Swing
 * ImageIcons, and answers icon queries against them. All tables are filled once by the static
 * initializer when the class is first used, so no setup call is needed, and the methods here only
 * read them afterwards. The plain, grouped and large lookups first turn a paroi type or TypeOf
 * value into a Class and then read a table by that exact class. The region-aware getIcon tries
 * region-specific attribute tables first, then applies fixed overrides for ventilation systems,
 * thermal capacities and spaces, and finally falls back to the general class table.
 */
package com.quasara.peb.ui.swing.common;

import static com.quasara.peb.model.attr.ElementAttributes.*;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.core.OutsidePEBEntity;
import com.quasara.peb.model.core.OutsidePEBNode;
import com.quasara.peb.model.core.ParoiHandlerForVolume;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.core.ParoiType.TypeOf;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.shared.MixedProductionSystemNode;
import com.quasara.peb.model.core.shared.SharedCombinedResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedHeatingResidentialNode;
import com.quasara.peb.model.core.shared.SharedHumidificationNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationCoolingNonResidentialNode;
import com.quasara.peb.model.core.shared.SharedInstallationECSResidentialNode;
import com.quasara.peb.model.core.shared.SharedPhotoVoltaicSystemNode;
import com.quasara.peb.model.core.shared.SharedSolarEnergySystemsNode;
import com.quasara.peb.model.core.shared.SharedSystemsNode;
import com.quasara.peb.model.core.shared.SharedVentilatorResidentialNode;
import com.quasara.peb.model.core.systems.Combined.CombilusInstallation;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.OnDemandVentilationEPBD;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems.VentilationSystemProducer;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_InstallationLighting;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.core.systems2017.CombilusProjectSystem;
import com.quasara.peb.model.core.systems2017.CoolingDistributor;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.core.systems2017.Distributor;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.core.systems2017.EcsProjectSystem;
import com.quasara.peb.model.core.systems2017.HeatingDistributor;
import com.quasara.peb.model.core.systems2017.HeatingProjectSystem;
import com.quasara.peb.model.core.systems2017.PhotovoltaicSystemInfo;
import com.quasara.peb.model.core.systems2017.ProjectConnections;
import com.quasara.peb.model.core.systems2017.ProjectProducers;
import com.quasara.peb.model.core.systems2017.ProjectSystems;
import com.quasara.peb.model.core.systems2017.ProjectTechnicalEquipmentsNode;
import com.quasara.peb.model.core.systems2017.SolarEnergySystemInfo;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoubleFacade;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.libraries.elements.HorizontalParoi;
import com.quasara.peb.model.libraries.elements.Lanterneau;
import com.quasara.peb.model.libraries.elements.Material;
import com.quasara.peb.model.libraries.elements.MaterialDRT;
import com.quasara.peb.model.libraries.elements.MaterialEPBD;
import com.quasara.peb.model.libraries.elements.MaterialUser;
import com.quasara.peb.model.libraries.elements.ProtectionComponentEPBD;
import com.quasara.peb.model.libraries.elements.Roof;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationReglableOpeningEPBD;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.ColdSupplier;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatExchangerEPBD;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.Light;
import com.quasara.peb.model.libraries.systems.OnDemandVentilation;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.libraries.systems.VentilatorEPBD;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.ImgRes;
import com.quasara.peb.util.PEBIcon;

import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Holds only static state and static methods, so callers use it without an instance; every table
 * is a plain HashMap keyed by exact Class, ElementAttributes or SpaceCategory, so no superclass or
 * interface matching takes place.
 */
public class IconsMap {

	/**
	 * General table keyed by exact class; read by both single-argument getIcon overloads and used
	 * as the last fallback of the region-aware getIcon, so a class missing here and from every
	 * region table gets null.
	 */
	private static HashMap<Class, ImageIcon> iconMap;
	/**
	 * Region class tables, read only by the region-aware getIcon after its attribute lookup gave
	 * nothing; RWiconMap and VLiconMap hold only Project, so for any other class they return null
	 * and the lookup moves on.
	 */
	private static HashMap<Class, ImageIcon> RWiconMap;
	private static HashMap<Class, ImageIcon> RBiconMap;
	private static HashMap<Class, ImageIcon> VLiconMap;
	/**
	 * Keyed by ElementAttributes values read from an element's attributes, not by class; a null
	 * attribute value finds nothing because no null key is ever stored.
	 */
	private static HashMap<IElementAttributes, ImageIcon> RWattribsIconMap;
	private static HashMap<IElementAttributes, ImageIcon> RBattribsIconMap;
	/**
	 * The four maps share the same key set of functional zone class values and differ only in the
	 * icon variant; the region-aware getIcon picks one of them from the zone's
	 * FZ_CONSTRUCTION_TYPE_RB attribute.
	 */
	private static HashMap<IElementAttributes, ImageIcon> RB_2015_FZ_New_IconMap;
	private static HashMap<IElementAttributes, ImageIcon> RB_2015_FZ_VBR_IconMap;
	private static HashMap<IElementAttributes, ImageIcon> RB_2015_FZ_BR_IconMap;
	private static HashMap<IElementAttributes, ImageIcon> RB_2015_FZ_SR_IconMap;
	private static HashMap<IElementAttributes, ImageIcon> VLattribsIconMap;
	/**
	 * Only SPACE_UNKNOW, RES_1 to RES_3 and NONRES_1 to NONRES_5 get entries, so SPACE_RES_0,
	 * SPACE_RES_4, SPACE_RES_5 and SPACE_NONRES_0 look up as null.
	 */
	private static HashMap<SpaceCategory, ImageIcon> spaceIconMap;
	/**
	 * Group variants (the _G icons) for the ten paroi element classes only; any other class gives
	 * null from getGroupedIcon.
	 */
	private static HashMap<Class, ImageIcon> groupIconMap;
	/**
	 * Large SVG renderings for the same ten paroi element classes as groupIconMap, read only by
	 * getLargeIcon.
	 */
	private static HashMap<Class, ImageIcon> largeIconMap;

	/**
	 * Icons loaded once into fields and reused as values in iconMap, so two keys can share one
	 * instance, as ParoisHandler and ParoiHandlerForVolume do.
	 */
	private static ImageIcon imProtectedVolume;
	private static ImageIcon imUnprotectedVolume;
	private static ImageIcon imVentilationZone;
	private static ImageIcon imEnergeticSector;
	private static ImageIcon imFunctionalPart;
	private static ImageIcon imVolume;
	private static ImageIcon imVolumek;
	private static ImageIcon imDoor;
	private static ImageIcon imParoiHorizontal;
	private static ImageIcon imWall;
	private static ImageIcon imWindow;
	private static ImageIcon imGlassBrick;
	private static ImageIcon imCurtainWall;
	private static ImageIcon imRoof;
	private static ImageIcon imSpacesHandler;
	private static ImageIcon imParoisHandler;
	private static ImageIcon imTrombeWall;
	private static ImageIcon imDoubleFacade;
	private static ImageIcon imLanterneau;
	private static ImageIcon imConstructiveNodes;

	/**
	 * Keys for spaceIconMap; the region-aware getIcon reads only SPACE_UNKNOW, and the other
	 * constants are only table keys here.
	 */
	public enum SpaceCategory {
		SPACE_UNKNOW,
		SPACE_RES_0,
		SPACE_RES_1,
		SPACE_RES_2,
		SPACE_RES_3,
		SPACE_RES_4,
		SPACE_RES_5,
		SPACE_NONRES_0,
		SPACE_NONRES_1,
		SPACE_NONRES_2,
		SPACE_NONRES_3,
		SPACE_NONRES_4,
		SPACE_NONRES_5
	}

	/*
	* ADD HERE ANY NEW ELEMENT NEEDING DISPLAY IN TREE (+ imageIcon) 
	 */
	static {
		// Every map is created before any put below, and each put runs only after its target map
		// exists; a put on a map not yet created would throw a NullPointerException during class
		// initialisation and make the class unusable.
		iconMap = new HashMap<Class, ImageIcon>();
		RWiconMap = new HashMap<Class, ImageIcon>();
		RBiconMap = new HashMap<Class, ImageIcon>();
		VLiconMap = new HashMap<Class, ImageIcon>();
		RWattribsIconMap = new HashMap<IElementAttributes, ImageIcon>();
		RBattribsIconMap = new HashMap<IElementAttributes, ImageIcon>();
		RB_2015_FZ_New_IconMap = new HashMap<IElementAttributes, ImageIcon>();
		RB_2015_FZ_VBR_IconMap = new HashMap<IElementAttributes, ImageIcon>();
		RB_2015_FZ_BR_IconMap = new HashMap<IElementAttributes, ImageIcon>();
		RB_2015_FZ_SR_IconMap = new HashMap<IElementAttributes, ImageIcon>();
		VLattribsIconMap = new HashMap<IElementAttributes, ImageIcon>();
		spaceIconMap = new HashMap<SpaceCategory, ImageIcon>();
		groupIconMap = new HashMap<Class, ImageIcon>();
		largeIconMap = new HashMap<Class, ImageIcon>();

		//icons for elements
		imProtectedVolume = ImgRes.getIcon(PEBIcon.PROTECTED_VOLUME);
		imUnprotectedVolume = ImgRes.getIcon(PEBIcon.UNPROTECTED_VOLUME);
		imVentilationZone = ImgRes.getIcon(PEBIcon.VENTILATION_ZONE);
		imEnergeticSector = ImgRes.getIcon(PEBIcon.ENERGETIC_SECTOR);
		imFunctionalPart = ImgRes.getIcon(PEBIcon.FUNCTIONAL_PART);
		// Plain Volume and VolumeK get separate icons; since lookup is by exact class, each needs
		// its own entry even if one extends the other.
		imVolume = ImgRes.getIcon(PEBIcon.VOLUME);
		imVolumek = ImgRes.getIcon(PEBIcon.VOLUMEK1);

		imDoor = ImgRes.getIcon(PEBIcon.PORTE);
		imParoiHorizontal = ImgRes.getIcon(PEBIcon.PAROIHORIZONTALE);
		imWall = ImgRes.getIcon(PEBIcon.WALL);
		imWindow = ImgRes.getIcon(PEBIcon.FENETRE);
		imGlassBrick = ImgRes.getIcon(PEBIcon.GLASSBRICK);
		imCurtainWall = ImgRes.getIcon(PEBIcon.CURTAINWALL);
		imRoof = ImgRes.getIcon(PEBIcon.TOIT);
		imSpacesHandler = ImgRes.getIcon(PEBIcon.FOLDER_SPACE);
		imParoisHandler = ImgRes.getIcon(PEBIcon.FOLDER_BRICK);
		imTrombeWall = ImgRes.getIcon(PEBIcon.TROMBEWALL);
		imDoubleFacade = ImgRes.getIcon(PEBIcon.DOUBLEFACADE);
		imLanterneau = ImgRes.getIcon(PEBIcon.LANTERNEAU);
		imConstructiveNodes = ImgRes.getIcon(PEBIcon.INFLUENCE);

		// These puts must follow the ImgRes loads above, because they store the field values;
		// moved earlier, they would store null and the lookup would return null for these classes.
		iconMap.put(ProtectedVolume.class, imProtectedVolume);
		iconMap.put(VolumeK.class, imVolumek);
		iconMap.put(VentilationZone.class, imVentilationZone);
		iconMap.put(EnergeticSector.class, imEnergeticSector);
		iconMap.put(FunctionalPart.class, imFunctionalPart);
		iconMap.put(Volume.class, imVolume);
		iconMap.put(Door.class, imDoor);
		iconMap.put(HorizontalParoi.class, imParoiHorizontal);
		iconMap.put(Wall.class, imWall);
		iconMap.put(Window.class, imWindow);
		iconMap.put(GlassBrick.class, imGlassBrick);
		iconMap.put(Roof.class, imRoof);
		iconMap.put(CurtainWall.class, imCurtainWall);
		iconMap.put(SpacesHandler.class, imSpacesHandler);
		iconMap.put(UnProtectedVolume.class, imUnprotectedVolume);
		iconMap.put(ParoisHandler.class, imParoisHandler);
		// Two handler classes share the same icon instance; each must be listed because a
		// class-keyed HashMap does not match subclasses or related types.
		iconMap.put(ParoiHandlerForVolume.class, imParoisHandler);
		iconMap.put(TrombeWall.class, imTrombeWall);
		iconMap.put(DoubleFacade.class, imDoubleFacade);
		iconMap.put(Lanterneau.class, imLanterneau);
		iconMap.put(ConstructiveNodesV2.class, imConstructiveNodes);

		// The outside entity reuses the PEBUNIT_IND icon, the same icon the RW and VL attribute
		// tables give their industrial functional zone class.
		iconMap.put(OutsidePEBNode.class, ImgRes.getIcon(PEBIcon.GEOMETRY));
		iconMap.put(OutsidePEBEntity.class, ImgRes.getIcon(PEBIcon.PEBUNIT_IND));

		iconMap.put(InstallationHeating.class, ImgRes.getIcon(PEBIcon.PRODUCER_CHALEUR));
		iconMap.put(VentilationSystemProducer.class, ImgRes.getIcon(PEBIcon.VENTILATOR));
		iconMap.put(InstallationECS.class, ImgRes.getIcon(PEBIcon.PRODUCER_EAU_CHAUDE_SANITAIR));
		// Singular and plural classes (InstallationECS and InstallationsECS, HumidificationSystem
		// and HumidificationsSystem) are both registered with the same icon, since an exact-class
		// lookup cannot reach one from the other.
		iconMap.put(InstallationsECS.class, ImgRes.getIcon(PEBIcon.PRODUCER_EAU_CHAUDE_SANITAIR));
		iconMap.put(PhotovoltaicSystem.class, ImgRes.getIcon(PEBIcon.PRODUCER_PHOTOVOLTAIC));
		// The photovoltaic and solar energy info classes reuse their producer icons, so model and
		// info nodes show alike.
		iconMap.put(PhotovoltaicSystemInfo.class, ImgRes.getIcon(PEBIcon.PRODUCER_PHOTOVOLTAIC));
		iconMap.put(InstallationCooling.class, ImgRes.getIcon(PEBIcon.PRODUCER_REFROIDISSEMENT));
		iconMap.put(HumidificationSystem.class, ImgRes.getIcon(PEBIcon.PRODUCER_HUMIDIFICATION));
		iconMap.put(HumidificationsSystem.class, ImgRes.getIcon(PEBIcon.PRODUCER_HUMIDIFICATION));
		iconMap.put(InstallationsHygienicVentilation.class, ImgRes.getIcon(PEBIcon.VENTILATION_HYGIENIC));
		iconMap.put(InstallationsLighting.class, ImgRes.getIcon(PEBIcon.ECLAIRAGE));
		iconMap.put(SolarEnergySystem.class, ImgRes.getIcon(PEBIcon.PRODUCER_SOLAR_ENERGY));
		iconMap.put(SolarEnergySystemInfo.class, ImgRes.getIcon(PEBIcon.PRODUCER_SOLAR_ENERGY));
		iconMap.put(HeatExchanger.class, ImgRes.getIcon(PEBIcon.HEAT_EXCHANGER));
		// HeatExchangerEPBD gets the generic MATERIAL icon, as do the other EPBD library entries
		// further down, rather than the HEAT_EXCHANGER icon of its counterpart on the line above.
		iconMap.put(HeatExchangerEPBD.class, ImgRes.getIcon(PEBIcon.MATERIAL));

		// PEBUNIT shared systems
		iconMap.put(SharedSystemsNode.class, ImgRes.getIcon(PEBIcon.COG));
		// HEATING
		iconMap.put(SharedHeatingResidentialNode.class, ImgRes.getIcon(PEBIcon.PRODUCER_CHALEUR));
		// Residential and non-residential shared heating nodes share one icon; residential versus
		// non-residential is told apart only by the node class, not the picture.
		iconMap.put(SharedHeatingNonResidentialNode.class, ImgRes.getIcon(PEBIcon.PRODUCER_CHALEUR));
		// HUM
		iconMap.put(SharedHumidificationNonResidentialNode.class, ImgRes.getIcon(PEBIcon.PRODUCER_HUMIDIFICATION));
		// COOLING
		iconMap.put(SharedInstallationCoolingNonResidentialNode.class, ImgRes.getIcon(PEBIcon.PRODUCER_REFROIDISSEMENT));
		// ECS
		iconMap.put(SharedInstallationECSResidentialNode.class, ImgRes.getIcon(PEBIcon.PRODUCER_EAU_CHAUDE_SANITAIR));
		// VENTILATION
		iconMap.put(SharedVentilatorResidentialNode.class, ImgRes.getIcon(PEBIcon.VENTILATOR));
		// RENEWABLE ENRGY
		iconMap.put(SharedSolarEnergySystemsNode.class, ImgRes.getIcon(PEBIcon.PRODUCER_SOLAR_ENERGY));
		// Each shared-system child node reuses the producer icon of the system kind it groups, so
		// parent node and producers look the same.
		iconMap.put(SharedPhotoVoltaicSystemNode.class, ImgRes.getIcon(PEBIcon.PRODUCER_PHOTOVOLTAIC));

		iconMap.put(SharedCombinedResidentialNode.class, ImgRes.getIcon(PEBIcon.PRODUCER_COMBI));
		iconMap.put(CombilusInstallation.class, ImgRes.getIcon(PEBIcon.PRODUCER_COMBI));
		iconMap.put(MixedProductionSystemNode.class, ImgRes.getIcon(PEBIcon.PRODUCER_MIXED));
		iconMap.put(MixedProductionSystem.class, ImgRes.getIcon(PEBIcon.PRODUCER_MIXED));
		// ColdSupplier reuses the cooling producer icon, like ColdProductionSystem and the cooling
		// installation classes.
		iconMap.put(ColdSupplier.class, ImgRes.getIcon(PEBIcon.PRODUCER_REFROIDISSEMENT));

		// modernized systems
		iconMap.put(ProjectSystems.class, ImgRes.getIcon(PEBIcon.SYSTEMS));
		// Project systems and their distributors share an icon per system kind; the generic
		// Distributor entry gets the SYSTEMS icon, and each specific distributor class needs its
		// own line because lookup uses the exact class.
		iconMap.put(HeatingProjectSystem.class, ImgRes.getIcon(PEBIcon.SYSTEM_HEATING));
		iconMap.put(EcsProjectSystem.class, ImgRes.getIcon(PEBIcon.SYSTEM_ECS));

		iconMap.put(CombilusProjectSystem.class, ImgRes.getIcon(PEBIcon.SYSTEM_COMBILUS));
		iconMap.put(CombilusExchangerDistributorContainer.class, ImgRes.getIcon(PEBIcon.SYSTEM_COMBILUS));
		iconMap.put(CoolingProjectSystem.class, ImgRes.getIcon(PEBIcon.SYSTEM_COOLING));
		iconMap.put(CoolingDistributor.class, ImgRes.getIcon(PEBIcon.SYSTEM_COOLING));
		iconMap.put(Distributor.class, ImgRes.getIcon(PEBIcon.SYSTEMS));
		iconMap.put(HeatingDistributor.class, ImgRes.getIcon(PEBIcon.SYSTEM_HEATING));
		iconMap.put(EcsDistributor.class, ImgRes.getIcon(PEBIcon.SYSTEM_ECS));

		iconMap.put(ProjectConnections.class, ImgRes.getIcon(PEBIcon.LINKS));
		// Technical equipment and producer container nodes share the COG icon with the shared
		// systems node and the ET_ entries.
		iconMap.put(ProjectTechnicalEquipmentsNode.class, ImgRes.getIcon(PEBIcon.COG));
		iconMap.put(ProjectProducers.class, ImgRes.getIcon(PEBIcon.COG));

		iconMap.put(HeatProductionSystem.class, ImgRes.getIcon(PEBIcon.PRODUCER_CHALEUR));
		iconMap.put(Ventilator.class, ImgRes.getIcon(PEBIcon.VENTILATOR));
		iconMap.put(OnDemandVentilation.class, ImgRes.getIcon(PEBIcon.VENTILATOR));
		iconMap.put(ColdProductionSystem.class, ImgRes.getIcon(PEBIcon.PRODUCER_REFROIDISSEMENT));
		// Library Light uses LIGHTBULB_OFF while InstallationTechnicLighting below uses LIGHTBULB,
		// so the two lighting kinds stay visually distinct.
		iconMap.put(Light.class, ImgRes.getIcon(PEBIcon.LIGHTBULB_OFF));

		iconMap.put(MaterialUser.class, ImgRes.getIcon(PEBIcon.MATERIALUSER));
		iconMap.put(Material.class, ImgRes.getIcon(PEBIcon.MATERIAL));
		iconMap.put(MaterialEPBD.class, ImgRes.getIcon(PEBIcon.MATERIAL_EPBD));
		iconMap.put(MaterialDRT.class, ImgRes.getIcon(PEBIcon.MATERIALDRT));
		iconMap.put(ProtectionComponentEPBD.class, ImgRes.getIcon(PEBIcon.MATERIAL));
		iconMap.put(AlimentationReglableOpeningEPBD.class, ImgRes.getIcon(PEBIcon.MATERIAL));
		iconMap.put(VentilatorEPBD.class, ImgRes.getIcon(PEBIcon.MATERIAL));
		iconMap.put(OnDemandVentilationEPBD.class, ImgRes.getIcon(PEBIcon.MATERIAL));
		iconMap.put(ConceptInnovationSystem.class, ImgRes.getIcon(PEBIcon.CI));

		// Exigences techniques
		iconMap.put(ExigenceElement.class, ImgRes.getIcon(PEBIcon.WRENCH));
		// Technical requirement nodes: the container and ExigenceElement use WRENCH, and each
		// installation class reuses the producer icon of its system kind.
		iconMap.put(InstallationsTechnic.class, ImgRes.getIcon(PEBIcon.WRENCH));
		iconMap.put(InstallationTechnicHeating.class, ImgRes.getIcon(PEBIcon.PRODUCER_CHALEUR));
		iconMap.put(InstallationTechnicECS.class, ImgRes.getIcon(PEBIcon.PRODUCER_EAU_CHAUDE_SANITAIR));
		iconMap.put(InstallationTechnicCooling.class, ImgRes.getIcon(PEBIcon.PRODUCER_REFROIDISSEMENT));
		iconMap.put(InstallationTechnicVentilation.class, ImgRes.getIcon(PEBIcon.VENTILATOR));
		iconMap.put(InstallationTechnicLighting.class, ImgRes.getIcon(PEBIcon.LIGHTBULB));

		//ETs
		iconMap.put(ET_HeatProductionSystem.class, ImgRes.getIcon(PEBIcon.COG));
		// All ET_ classes share the COG icon; they are still listed one by one because the lookup
		// never walks the class hierarchy.
		iconMap.put(ET_InstallationECS.class, ImgRes.getIcon(PEBIcon.COG));
		iconMap.put(ET_InstallationCooling.class, ImgRes.getIcon(PEBIcon.COG));
		iconMap.put(ET_InstallationVentilation.class, ImgRes.getIcon(PEBIcon.COG));
		iconMap.put(ET_InstallationLighting.class, ImgRes.getIcon(PEBIcon.COG));
		iconMap.put(ET_Space.class, ImgRes.getIcon(PEBIcon.COG));

		// Participant entries show the USER icon.
		iconMap.put(Participant.class, ImgRes.getIcon(PEBIcon.USER));

		// Keys match the small-icon entries for the same ten paroi classes, so an element has a
		// group icon only if it also has a plain one.
		groupIconMap.put(Wall.class, ImgRes.getIcon(PEBIcon.WALL_G));
		groupIconMap.put(HorizontalParoi.class, ImgRes.getIcon(PEBIcon.PAROIHORIZONTALE_G));
		groupIconMap.put(Roof.class, ImgRes.getIcon(PEBIcon.TOIT_G));
		groupIconMap.put(Window.class, ImgRes.getIcon(PEBIcon.FENETRE_G));
		groupIconMap.put(CurtainWall.class, ImgRes.getIcon(PEBIcon.CURTAINWALL_G));
		groupIconMap.put(GlassBrick.class, ImgRes.getIcon(PEBIcon.GLASSBRICK_G));
		groupIconMap.put(Door.class, ImgRes.getIcon(PEBIcon.PORTE_G));
		groupIconMap.put(TrombeWall.class, ImgRes.getIcon(PEBIcon.TROMBEWALL_G));
		groupIconMap.put(DoubleFacade.class, ImgRes.getIcon(PEBIcon.DOUBLEFACADE_G));
		groupIconMap.put(Lanterneau.class, ImgRes.getIcon(PEBIcon.LANTERNEAU_G));

		// large icons svg
		largeIconMap.put(Wall.class, ImgRes.getInstance().getSvgIcon(PEBIcon.WALL.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE));
		// Large icons are rendered from the SVG named by each PEBIcon id at ICON_LARGE_SIZE for
		// both width and height, using the same icon ids as the small entries above.
		largeIconMap.put(HorizontalParoi.class,
						 ImgRes.getInstance().getSvgIcon(PEBIcon.PAROIHORIZONTALE.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE));
		largeIconMap.put(Roof.class, ImgRes.getInstance().getSvgIcon(PEBIcon.TOIT.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE));
		largeIconMap.put(Window.class, ImgRes.getInstance().getSvgIcon(PEBIcon.FENETRE.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE));
		largeIconMap.put(CurtainWall.class, ImgRes.getInstance().getSvgIcon(PEBIcon.CURTAINWALL.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE));
		largeIconMap.put(GlassBrick.class, ImgRes.getInstance().getSvgIcon(PEBIcon.GLASSBRICK.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE));
		largeIconMap.put(Door.class, ImgRes.getInstance().getSvgIcon(PEBIcon.PORTE.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE));
		largeIconMap.put(TrombeWall.class, ImgRes.getInstance().getSvgIcon(PEBIcon.TROMBEWALL.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE));
		largeIconMap.put(DoubleFacade.class, ImgRes.getInstance().getSvgIcon(PEBIcon.DOUBLEFACADE.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE));
		largeIconMap.put(Lanterneau.class, ImgRes.getInstance().getSvgIcon(PEBIcon.LANTERNEAU.getId(), ImgRes.ICON_LARGE_SIZE, ImgRes.ICON_LARGE_SIZE));

		/*
		 * -----------------
		 * RW ICONS   
		 * -----------------
		 */
		RWiconMap.put(Project.class, ImgRes.getIcon(PEBIcon.PROJECT_RW));

		/*
		 * -----------------
		 * RB ICONS   
		 * -----------------
		 */
		RBiconMap.put(Project.class, ImgRes.getIcon(PEBIcon.PROJECT_RBC));
		// Class-level Brussels fallbacks: FunctionalZone gets PEBUNIT_RBC_UNDEFINED when no
		// attribute table matched, for example when the zone has no FZ_CONSTRUCTION_TYPE_RB value.
		RBiconMap.put(Building.class, ImgRes.getIcon(PEBIcon.BUILDING_RBC_BN));
		RBiconMap.put(FunctionalZone.class, ImgRes.getIcon(PEBIcon.PEBUNIT_RBC_UNDEFINED));


		/*
		 * ----------------------
		 * RB ICONS pour 2015 
		 * ----------------------
		 */

		//Pour un Building de nouvelle construction (New)
		RB_2015_FZ_New_IconMap.put(FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_RES_UN));
		// Both residential classes map to the same RES icon, and the suffix-less
		// FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL key sits beside the _RB keys so such a zone also
		// gets the BNS variant.
		RB_2015_FZ_New_IconMap.put(FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_RES_UN));
		RB_2015_FZ_New_IconMap.put(FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS_UN));
		RB_2015_FZ_New_IconMap.put(FUNCTIONALZONE_CLASS_SCHOOL_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS_UN));
		RB_2015_FZ_New_IconMap.put(FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS_UN));
		RB_2015_FZ_New_IconMap.put(FUNCTIONALZONE_CLASS_RESTAURANT_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_COM_UN));
		RB_2015_FZ_New_IconMap.put(FUNCTIONALZONE_CLASS_COMMERCE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_COM_UN));
		RB_2015_FZ_New_IconMap.put(FUNCTIONALZONE_CLASS_HEALTH_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_UN));
		RB_2015_FZ_New_IconMap.put(FUNCTIONALZONE_CLASS_CULTURE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_UN));
		RB_2015_FZ_New_IconMap.put(FUNCTIONALZONE_CLASS_SPORT_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_UN));
		RB_2015_FZ_New_IconMap.put(FUNCTIONALZONE_CLASS_OTHER_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_UN));
		RB_2015_FZ_New_IconMap.put(FUNCTIONALZONE_CLASS_COMMON_PART_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_UN));

		//Pour les Building de TPI de type Very big renovation (VBR)
		RB_2015_FZ_VBR_IconMap.put(FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_RES_UAN));
		// Same keys as the New map, with the _UAN icon variants.
		RB_2015_FZ_VBR_IconMap.put(FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_RES_UAN));
		RB_2015_FZ_VBR_IconMap.put(FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS_UAN));
		RB_2015_FZ_VBR_IconMap.put(FUNCTIONALZONE_CLASS_SCHOOL_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS_UAN));
		RB_2015_FZ_VBR_IconMap.put(FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS_UAN));
		RB_2015_FZ_VBR_IconMap.put(FUNCTIONALZONE_CLASS_RESTAURANT_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_COM_UAN));
		RB_2015_FZ_VBR_IconMap.put(FUNCTIONALZONE_CLASS_COMMERCE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_COM_UAN));
		RB_2015_FZ_VBR_IconMap.put(FUNCTIONALZONE_CLASS_HEALTH_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_UAN));
		RB_2015_FZ_VBR_IconMap.put(FUNCTIONALZONE_CLASS_CULTURE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_UAN));
		RB_2015_FZ_VBR_IconMap.put(FUNCTIONALZONE_CLASS_SPORT_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_UAN));
		RB_2015_FZ_VBR_IconMap.put(FUNCTIONALZONE_CLASS_OTHER_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_UAN));
		RB_2015_FZ_VBR_IconMap.put(FUNCTIONALZONE_CLASS_COMMON_PART_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_UAN));

		//Pour les Building de TPI de type Big renovation (BR)
		RB_2015_FZ_BR_IconMap.put(FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_RES_URL));
		// Same keys with the _URL variants; for example, a zone with
		// FZ_CONSTRUCTION_TYPE_BIG_RENO_RB and FUNCTIONALZONE_CLASS_SCHOOL_RB resolves through
		// this map to PEBUNIT_BNS_URL.
		RB_2015_FZ_BR_IconMap.put(FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_RES_URL));
		RB_2015_FZ_BR_IconMap.put(FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS_URL));
		RB_2015_FZ_BR_IconMap.put(FUNCTIONALZONE_CLASS_SCHOOL_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS_URL));
		RB_2015_FZ_BR_IconMap.put(FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS_URL));
		RB_2015_FZ_BR_IconMap.put(FUNCTIONALZONE_CLASS_RESTAURANT_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_COM_URL));
		RB_2015_FZ_BR_IconMap.put(FUNCTIONALZONE_CLASS_COMMERCE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_COM_URL));
		RB_2015_FZ_BR_IconMap.put(FUNCTIONALZONE_CLASS_HEALTH_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_URL));
		RB_2015_FZ_BR_IconMap.put(FUNCTIONALZONE_CLASS_CULTURE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_URL));
		RB_2015_FZ_BR_IconMap.put(FUNCTIONALZONE_CLASS_SPORT_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_URL));
		RB_2015_FZ_BR_IconMap.put(FUNCTIONALZONE_CLASS_OTHER_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_URL));
		RB_2015_FZ_BR_IconMap.put(FUNCTIONALZONE_CLASS_COMMON_PART_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_URL));

		//Pour les Building de TPI de type Simple renovation (SR)
		RB_2015_FZ_SR_IconMap.put(FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_RES_URS));
		// Same keys with the _URS variants, chosen for FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB.
		RB_2015_FZ_SR_IconMap.put(FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_RES_URS));
		RB_2015_FZ_SR_IconMap.put(FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS_URS));
		RB_2015_FZ_SR_IconMap.put(FUNCTIONALZONE_CLASS_SCHOOL_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS_URS));
		RB_2015_FZ_SR_IconMap.put(FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS_URS));
		RB_2015_FZ_SR_IconMap.put(FUNCTIONALZONE_CLASS_RESTAURANT_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_COM_URS));
		RB_2015_FZ_SR_IconMap.put(FUNCTIONALZONE_CLASS_COMMERCE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_COM_URS));
		RB_2015_FZ_SR_IconMap.put(FUNCTIONALZONE_CLASS_HEALTH_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_URS));
		RB_2015_FZ_SR_IconMap.put(FUNCTIONALZONE_CLASS_CULTURE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_URS));
		RB_2015_FZ_SR_IconMap.put(FUNCTIONALZONE_CLASS_SPORT_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_URS));
		RB_2015_FZ_SR_IconMap.put(FUNCTIONALZONE_CLASS_OTHER_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_URS));
		RB_2015_FZ_SR_IconMap.put(FUNCTIONALZONE_CLASS_COMMON_PART_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT_URS));


		/*
		 * -----------------
		 * VL ICONS   
		 * -----------------
		 */
		VLiconMap.put(Project.class, ImgRes.getIcon(PEBIcon.PROJECT_VL));

		/*
		 * -----------------
		 * RW ATTRIBUTES ICONS   
		 * -----------------
		 */
		RWattribsIconMap.put(BUILDING_NEW_RW, ImgRes.getIcon(PEBIcon.BUILDING_RBC_BN));
		// Walloon building construction types reuse the BUILDING_RBC_ icons; for example, a
		// Building whose CONSTRUCTION_TYPE_RW is
		// BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW resolves to BUILDING_RW_CA.
		RWattribsIconMap.put(BUILDING_RENOVATION_BIG_RW, ImgRes.getIcon(PEBIcon.BUILDING_RBC_RL));
		RWattribsIconMap.put(BUILDING_SIMPLE_RENOVATION_NO_ALLOCATION_CHANGE_RW,
							 ImgRes.getIcon(PEBIcon.BUILDING_RBC_RS));
		RWattribsIconMap.put(BUILDING_SIMPLE_RENOVATION_WITH_ALLOCATION_CHANGE_RW,
							 ImgRes.getIcon(PEBIcon.BUILDING_RW_CA));

		// Walloon functional zone classes collapse onto five unit icons: residential, BNS, IND,
		// COM and AUT.
		RWattribsIconMap.put(FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RW, ImgRes.getIcon(PEBIcon.PEBUNIT));
		RWattribsIconMap.put(FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RW, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS));
		RWattribsIconMap.put(FUNCTIONALZONE_CLASS_SCHOOL_RW, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS));
		RWattribsIconMap.put(FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS));
		RWattribsIconMap.put(FUNCTIONALZONE_CLASS_INDUSTRIAL_RW, ImgRes.getIcon(PEBIcon.PEBUNIT_IND));
		RWattribsIconMap.put(FUNCTIONALZONE_CLASS_COMMERCE_RW, ImgRes.getIcon(PEBIcon.PEBUNIT_COM));
		RWattribsIconMap.put(FUNCTIONALZONE_CLASS_HORECA_RW, ImgRes.getIcon(PEBIcon.PEBUNIT_COM));
		RWattribsIconMap.put(FUNCTIONALZONE_CLASS_COMMON_RW, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT));
		RWattribsIconMap.put(FUNCTIONALZONE_CLASS_COLLECTIVE_RW, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT));
		RWattribsIconMap.put(FUNCTIONALZONE_CLASS_HOSPITAL_RW, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT));
		RWattribsIconMap.put(FUNCTIONALZONE_CLASS_SPORT_RW, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT));
		RWattribsIconMap.put(FUNCTIONALZONE_CLASS_OTHER_RW, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT));

		/*
		 * -----------------
		 * RB ATTRIBUTES ICONS   
		 * -----------------
		 */
		RBattribsIconMap.put(BUILDING_NEW_RB, ImgRes.getIcon(PEBIcon.BUILDING_RBC_BN));
		// Read only when isRegulationRBCBefore2015() holds; otherwise a Brussels Building gets the
		// fixed BUILDING icon and never consults this table.
		RBattribsIconMap.put(BUILDING_ASSIMILATED_RB, ImgRes.getIcon(PEBIcon.BUILDING_RBC_BAN));
		RBattribsIconMap.put(BUILDING_RENOVATION_BIG_RB, ImgRes.getIcon(PEBIcon.BUILDING_RBC_RL));
		RBattribsIconMap.put(BUILDING_RENOVATION_SIMPLE_RB, ImgRes.getIcon(PEBIcon.BUILDING_RBC_RS));

		// This table has no FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL entry, so such a zone under the
		// older Brussels rules gets null here and falls back to RBiconMap, which gives
		// PEBUNIT_RBC_UNDEFINED when its class is exactly FunctionalZone.
		RBattribsIconMap.put(FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT));
		RBattribsIconMap.put(FUNCTIONALZONE_CLASS_RESIDENTIAL_COMMON_RB, ImgRes.getIcon(PEBIcon.PEBUNIT));
		RBattribsIconMap.put(FUNCTIONALZONE_CLASS_OFFICES_AND_SERVICES_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS));
		RBattribsIconMap.put(FUNCTIONALZONE_CLASS_SCHOOL_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS));
		RBattribsIconMap.put(FUNCTIONALZONE_CLASS_RESTAURANT_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_COM));
		RBattribsIconMap.put(FUNCTIONALZONE_CLASS_COMMERCE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_COM));
		RBattribsIconMap.put(FUNCTIONALZONE_CLASS_HEALTH_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT));
		RBattribsIconMap.put(FUNCTIONALZONE_CLASS_CULTURE_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT));
		RBattribsIconMap.put(FUNCTIONALZONE_CLASS_SPORT_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT));
		RBattribsIconMap.put(FUNCTIONALZONE_CLASS_OTHER_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT));
		RBattribsIconMap.put(FUNCTIONALZONE_CLASS_COMMON_PART_RB, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT));


		/*
		 * -----------------
		 * VL ATTRIBUTES ICONS   
		 * -----------------
		 */
		VLattribsIconMap.put(BUILDING_NEW_VL, ImgRes.getIcon(PEBIcon.BUILDING_RBC_BN));
		// Renovation and big renovation share the RL icon; the allocation-change renovation reuses
		// the BAN icon.
		VLattribsIconMap.put(BUILDING_RENOVATION_VL, ImgRes.getIcon(PEBIcon.BUILDING_RBC_RL));
		VLattribsIconMap.put(BUILDING_RENOVATION_BIG_VL, ImgRes.getIcon(PEBIcon.BUILDING_RBC_RL));
		VLattribsIconMap.put(BUILDING_RENOVATION_WITH_ALLOCATION_CHANGE_VL,
							 ImgRes.getIcon(PEBIcon.BUILDING_RBC_BAN));

		// Flemish zone classes map onto the shared unit icons, with agriculture as the only class
		// that has its own PEBUNIT_AGRICOLE icon.
		VLattribsIconMap.put(FUNCTIONALZONE_CLASS_RESIDENTIAL_SINGLE_VL, ImgRes.getIcon(PEBIcon.PEBUNIT));
		VLattribsIconMap.put(FUNCTIONALZONE_CLASS_OFFICES_VL, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS));
		VLattribsIconMap.put(FUNCTIONALZONE_CLASS_SCHOOL_VL, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS));
		VLattribsIconMap.put(FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL, ImgRes.getIcon(PEBIcon.PEBUNIT_BNS));
		VLattribsIconMap.put(FUNCTIONALZONE_CLASS_INDUSTRIAL_VL, ImgRes.getIcon(PEBIcon.PEBUNIT_IND));
		VLattribsIconMap.put(FUNCTIONALZONE_CLASS_ASB_VL, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT));
		VLattribsIconMap.put(FUNCTIONALZONE_CLASS_COMMON_PART_VL, ImgRes.getIcon(PEBIcon.PEBUNIT_AUT));
		VLattribsIconMap.put(FUNCTIONALZONE_CLASS_AGRICULTURE_VL, ImgRes.getIcon(PEBIcon.PEBUNIT_AGRICOLE));


		/*
		 * -----------------
		 * SPACE CATEGORY ICONS   
		 * -----------------
		 */
		spaceIconMap.put(SpaceCategory.SPACE_UNKNOW, ImgRes.getIcon(PEBIcon.SPACE));
		// Entries start at category 1, so SPACE_RES_0 and SPACE_NONRES_0 have no icon, and
		// residential stops at 3 while non-residential goes to 5.
		spaceIconMap.put(SpaceCategory.SPACE_RES_1, ImgRes.getIcon(PEBIcon.SPACE_RESIDENTIAL_CATEGORY_1));
		spaceIconMap.put(SpaceCategory.SPACE_RES_2, ImgRes.getIcon(PEBIcon.SPACE_RESIDENTIAL_CATEGORY_2));
		spaceIconMap.put(SpaceCategory.SPACE_RES_3, ImgRes.getIcon(PEBIcon.SPACE_RESIDENTIAL_CATEGORY_3));
		spaceIconMap.put(SpaceCategory.SPACE_NONRES_1, ImgRes.getIcon(PEBIcon.SPACE_NONRESIDENTIAL_CATEGORY_1));
		spaceIconMap.put(SpaceCategory.SPACE_NONRES_2, ImgRes.getIcon(PEBIcon.SPACE_NONRESIDENTIAL_CATEGORY_2));
		spaceIconMap.put(SpaceCategory.SPACE_NONRES_3, ImgRes.getIcon(PEBIcon.SPACE_NONRESIDENTIAL_CATEGORY_3));
		spaceIconMap.put(SpaceCategory.SPACE_NONRES_4, ImgRes.getIcon(PEBIcon.SPACE_NONRESIDENTIAL_CATEGORY_4));
		spaceIconMap.put(SpaceCategory.SPACE_NONRES_5, ImgRes.getIcon(PEBIcon.SPACE_NONRESIDENTIAL_CATEGORY_5));
	}

	/**
	 * Resolves a value into a class key and reads the given table: paroi types, groups and TypeOf
	 * values go through toClass(), a Class is used as is, and any other object is looked up by its
	 * runtime class. For example, a ParoiType whose TypeOf maps to Wall.class gets the Wall entry,
	 * while a plain object of an unregistered class gets null.
	 */
	private static ImageIcon getIconFromGenericHashMap(HashMap<Class, ImageIcon> hashMap, Object value) {
		if (value != null) {
			// getTypeOf() must be non-null for ParoiType and ParoiTypeGroup values, since
			// toClass() is called on it directly.
			if (value instanceof ParoiType) {
				return hashMap.get(((ParoiType) value).getTypeOf().toClass());
			} else if (value instanceof ParoiTypeGroup) {
				return hashMap.get(((ParoiTypeGroup) value).getTypeOf().toClass());
			} else if (value instanceof TypeOf) {
				return hashMap.get(((TypeOf) value).toClass());
			} else if (value instanceof Class) {
				// A Class passed as an Object lands here and gives the same result as the
				// getIcon(Class) overload.
				return hashMap.get(value);
			} else {
				// Uses the exact runtime class, so a subclass instance of a registered type finds
				// nothing unless its own class is in the table.
				return hashMap.get(value.getClass());
			}
		}
		// A null value gives null rather than an exception.
		return null;
	}

	/*
	* PUBLIC STATIC METHODS
	 */
	public static ImageIcon getIcon(Object value) {
		// Chosen by the compiler when the argument's static type is not Class, so paroi types and
		// TypeOf values are resolved before the lookup.
		return getIconFromGenericHashMap(iconMap, value);
	}

	public static ImageIcon getIcon(Class c) {
		// Direct exact-class lookup with no paroi-type resolution; a null class simply gives null.
		return iconMap.get(c);
	}

	/**
	 * Requires a non-null value, because its class is read at once, and a non-null region, because
	 * a switch on a null enum throws a NullPointerException. The result comes from a region
	 * attribute table, then a region class table, then the fixed overrides below, and finally the
	 * general iconMap.
	 */
	public static ImageIcon getIcon(AbstractElement value, ElementAttributes region) {
		ImageIcon result = null;
		// Captured once so every fallback uses the element's exact runtime class.
		Class valueClass = value.getClass();
		//Test des attributs
		switch (region) {
			// Buildings are looked up by CONSTRUCTION_TYPE_RW and functional zones by
			// FUNCTIONALZONE_CLASS_TYPE_RW; other elements skip straight to the class fallback.
			case WALLONIE:
				if (value instanceof Building) {
					result = RWattribsIconMap.get(value.getAttributeValue(CONSTRUCTION_TYPE_RW, ElementAttributes.class));
				} else if (value instanceof FunctionalZone) {
					result = RWattribsIconMap.get(value.getAttributeValue(FUNCTIONALZONE_CLASS_TYPE_RW, ElementAttributes.class));
				}
				// An absent or unmapped attribute leaves result null, so the Walloon class table
				// is tried; it only knows Project.
				if (result == null) {
					result = getIconFromGenericHashMap(RWiconMap, valueClass);
				}
				break;
			case BRUXELLES:
				if (value instanceof Building) {
					// The version flag picks between the older attribute table and the newer
					// scheme, so the same Building can show different icons depending on
					// VersionDependantValues.
					if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
						result = RBattribsIconMap.get(value.getAttributeValue(CONSTRUCTION_TYPE_RB, ElementAttributes.class));
						if (result == null) {
							// An unmapped or missing construction type still gives a Building an
							// icon instead of going on to the class fallbacks.
							result = ImgRes.getIcon(PEBIcon.BUILDING_RBC_UNDEFINED);
						}
					} else {
						// Under the newer scheme every Brussels Building gets the same BUILDING
						// icon whatever its attributes.
						result = ImgRes.getIcon(PEBIcon.BUILDING);
					}
				} else if (value instanceof FunctionalZone) {
					if (VersionDependantValues.getInstance().isRegulationRBCBefore2015()) {
						result = RBattribsIconMap.get(value.getAttributeValue(FUNCTIONALZONE_CLASS_TYPE_RB,
																			  ElementAttributes.class));
					} else {
						// The zone's construction type decides which of the four maps is searched;
						// the zone class attribute is then the key inside that map.
						ElementAttributes fzConstructionTypeRB = value.getAttributeValue(FZ_CONSTRUCTION_TYPE_RB, ElementAttributes.class);
						if (fzConstructionTypeRB != null) {
							// Each case reads the same FUNCTIONALZONE_CLASS_TYPE_RB attribute and
							// only the map differs; for example, VERY_BIG_RENO_RB with a
							// RESTAURANT_RB zone class gives PEBUNIT_COM_UAN.
							switch (fzConstructionTypeRB) {
								case FZ_CONSTRUCTION_TYPE_NEW_RB:
									result = RB_2015_FZ_New_IconMap.get(value.getAttributeValue(
										FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class));
									break;
								case FZ_CONSTRUCTION_TYPE_VERY_BIG_RENO_RB:
									result = RB_2015_FZ_VBR_IconMap.get(value.getAttributeValue(
										FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class));
									break;
								case FZ_CONSTRUCTION_TYPE_BIG_RENO_RB:
									result = RB_2015_FZ_BR_IconMap.get(value.getAttributeValue(
										FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class));
									break;
								case FZ_CONSTRUCTION_TYPE_SIMPLE_RENO_RB:
									result = RB_2015_FZ_SR_IconMap.get(value.getAttributeValue(
										FUNCTIONALZONE_CLASS_TYPE_RB, ElementAttributes.class));
									break;
								// Any other construction type leaves result null, so the class
								// fallback after the block applies.
								default:
									break;
							}
						} else {
							// With no construction type set, the zone falls back to RBiconMap at
							// once, giving PEBUNIT_RBC_UNDEFINED when its class is exactly
							// FunctionalZone.
							result = getIconFromGenericHashMap(RBiconMap, valueClass);
						}
					}
				}
				// Catches every Brussels case still null, including unmapped zone classes and
				// non-Building, non-zone elements such as Project.
				if (result == null) {
					result = getIconFromGenericHashMap(RBiconMap, valueClass);
				}
				break;
			case VLAANDEREN:
				if (value instanceof Building) {
					ElementAttributes constructionType = value.getAttributeValue(
						CONSTRUCTION_TYPE_VL, ElementAttributes.class);
					// A Building without CONSTRUCTION_TYPE_VL gets the undefined icon, while one
					// whose value is not in VLattribsIconMap gets null and moves on to the class
					// fallbacks.
					if (constructionType != null) {
						result = VLattribsIconMap.get(constructionType);
					} else {
						result = ImgRes.getIcon(PEBIcon.BUILDING_RBC_UNDEFINED);
					}
				} else if (value instanceof FunctionalZone) {
					// A null or unmapped zone class leaves result null for the class fallback
					// below.
					result = VLattribsIconMap.get(value.getAttributeValue(FUNCTIONALZONE_CLASS_TYPE_VL,
																		  ElementAttributes.class));
				}
				// VLiconMap only holds Project, so other classes still null here go on to the
				// general iconMap after the overrides.
				if (result == null) {
					result = getIconFromGenericHashMap(VLiconMap, valueClass);
				}
				break;
			// An unlisted region skips all region tables, so only the overrides and the general
			// iconMap can give an icon.
			default:
				break;
		}
		// Ventilation systems and thermal capacities return here and discard any region result;
		// the isResidential() flag decides between the two icon variants.
		if (value instanceof VentilationSystem) {
			if (value.isResidential()) {
				return ImgRes.getIcon(PEBIcon.VENTILATION_RESIDENTIAL);
			} else {
				return ImgRes.getIcon(PEBIcon.VENTILATOR);
			}
		} else if (value instanceof ThermalCapacity || value instanceof FunctionalZoneThermalCapacity) {
			if (value.isResidential()) {
				return ImgRes.getIcon(PEBIcon.INERTIE_RESIDENTIAL);
			} else {
				return ImgRes.getIcon(PEBIcon.INERTIE);
			}
		} else if (value instanceof Space) {
			// Any Space gets the unknown-category icon, replacing whatever the region lookup
			// found; no category other than SPACE_UNKNOW is read here.
			result = spaceIconMap.get(SpaceCategory.SPACE_UNKNOW);
		}

		// Final fallback by exact class; it gives null when the class is registered nowhere.
		if (result == null) {
			return getIconFromGenericHashMap(iconMap, valueClass);
		} else {
			return result;
		}
	}


	/**
	 * Same key resolution as the generic lookup, but against the group table; a ParoiTypeGroup has
	 * no branch of its own here and is looked up by its own runtime class.
	 */
	public static ImageIcon getGroupedIcon(Object value) {
		if (value != null) {
			if (value instanceof ParoiType) {
				// getTypeOf() must be non-null here, since toClass() is called on it directly.
				return groupIconMap.get(((ParoiType) value).getTypeOf().toClass());
			} else if (value instanceof TypeOf) {
				return groupIconMap.get(((TypeOf) value).toClass());
			} else if (value instanceof Class) {
				return groupIconMap.get(value);
			} else {
				// Exact runtime class, so only the ten registered paroi classes give a group icon.
				return groupIconMap.get(value.getClass());
			}
		}
		return null;
	}

	/**
	 * Returns the large SVG icon for the same key forms as getGroupedIcon, or null for null or
	 * unregistered values.
	 */
	public static ImageIcon getLargeIcon(Object value) {
		if (value != null) {
			// The null check on getTypeOf() lets a ParoiType without a type skip this branch
			// instead of calling toClass() on null; it then goes through the later checks.
			if (value instanceof ParoiType && ((ParoiType) value).getTypeOf() != null) {
				return largeIconMap.get(((ParoiType) value).getTypeOf().toClass());
			} else if (value instanceof TypeOf) {
				return largeIconMap.get(((TypeOf) value).toClass());
			} else if (value instanceof Class) {
				return largeIconMap.get(value);
			} else {
				// Exact runtime class lookup, so a ParoiType that reaches this line without a type
				// usually finds nothing and returns null.
				return largeIconMap.get(value.getClass());
			}
		}
		return null;
	}
}
