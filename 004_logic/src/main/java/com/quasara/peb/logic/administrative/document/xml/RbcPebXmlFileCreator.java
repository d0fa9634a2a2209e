/*
 * Builds the XML text that describes the current project, as the root comment says it is for web
 * PEB, using dom4j. getXMLString is the entry point. It writes the root element and the project
 * information with its justification, validation and usage flags, then participants and document
 * lists. After that it descends building → protected volume → volumeK → pebUnit (functional zone)
 * → ventilation zone → energetic sector → walls, spaces, lighting and heating, with one container
 * element per level. Pictures named in the output are pulled from the project archive into
 * imageFiles, so getImageFiles is meaningful only after getXMLString has run. Validation is rerun
 * as a side effect, which replaces the errors held by DataManager.
 */
package com.quasara.peb.logic.administrative.document.xml;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.document.DocumentListModel;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.DocumentLevelClassifier;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationUnique;
import com.quasara.peb.model.composite.OperationValidation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.IExigence;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationReglableOpening;
import com.quasara.peb.model.libraries.systems.AbstractSystem;
import com.quasara.peb.model.libraries.systems.HeatExchanger;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.project.PebProjectHolder;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.AttachmentServices;
import com.quasara.peb.model.services.ConstructionType;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ParoiClassifier;
import com.quasara.peb.model.validation.framework.ExtendedFieldError;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.util.FileHelper;
import com.quasara.peb.util.PropertiesHandler;
import com.quasara.peb.util.file.FileLoadSaveHandlerException;
import com.quasara.peb.util.version.ApplicationVersion;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Facade for the xml creation based upon dom4j xml manipulation library
 */

public class RbcPebXmlFileCreator {
	private static final Logger log = LogManager.getLogger(RbcPebXmlFileCreator.class);
	/**
	 * Shared namespace with prefix "cns". It is declared once on the root, and the participants,
	 * applicationLanguage and documentLanguage nodes are qualified with it. It is also handed to
	 * CommonFormating when participant nodes are filled.
	 */
	public static final org.dom4j.Namespace COMMON_NS = new org.dom4j.Namespace("cns", "urn:peb:rbc:common-type:4.0");

	/**
	 * Picture files collected while the building and pebUnit nodes are written. Nothing here
	 * clears the list, so each further getXMLString call on the same instance appends the pictures
	 * again.
	 */
	private List<File> imageFiles = new ArrayList<File>();
	/**
	 * Used only to locate the project archive that pictures are extracted from; the exported data
	 * itself comes from EnergyStructureModel.
	 */
	private PebProjectHolder projectHolder;

	/**
	 * constructor for the xml creation
	 */
	public RbcPebXmlFileCreator(PebProjectHolder projectHolder) {
		this.projectHolder = projectHolder;
	}

	/**
	 * This is the method to call in order to construct the whole xml document
	 * for the project.
	 * 
	 * @return the string corresponding to the xml generated.
	 */
	public String getXMLString(String pebFileName) {

		// The XML content is read from the global model's current project, not from projectHolder,
		// so the pictures are only found if the holder points at the archive of that same project.
		Project project = EnergyStructureModel.getInstance().getProject();

		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding("UTF-8");

		// The root is created in the project-info namespace, and every section below hangs under
		// it in the order the construct calls run.
		Element rootsElement = document.addElement("project", "urn:peb:rbc:project-info:4.0");
		// Declaring the common namespace on the root lets every cns-qualified descendant reuse
		// that one declaration.
		rootsElement.add(COMMON_NS);
		rootsElement.addAttribute("name", project.getName());
		XmlTool.addValue(rootsElement, project, "pebIdentifer");
		PropertiesHandler conf = PropertiesHandler.getApplicationProperties();

		String lang;
		lang = conf.getProperty("user.lang");
		// The configured language is used only when it has at least two characters, and passing it
		// through Locale gives the lowercase code, e.g. "NL" becomes "nl". A null or one-letter
		// value such as "f" falls back to the JVM default language.
		lang = lang != null && lang.length() > 1 ? new Locale(lang).getLanguage() : Locale.getDefault().getLanguage();
		rootsElement.addAttribute(new QName("applicationLanguage", COMMON_NS), lang);

		rootsElement.addComment("This XML file is used for web PEB");

		Element projectElement = rootsElement.addElement("projectInfo");
		// The section order is fixed by the call order: projectInfo, then participants,
		// documentInfos and buildings. Consumers see the children in that order.
		constructProjectInformation(projectElement, project, pebFileName);

		constructParticipants(rootsElement, project);

		constructDocumentList(rootsElement, project);

		// ////////////////////Building///////////////
		projectElement = rootsElement.addElement("buildings");
		constructBuildingsNode(projectElement, project);

		// The document is serialised with XmlTool's pretty printer, so the caller receives
		// formatted text rather than the dom4j tree.
		return XmlTool.prettyPrint(document);
	}

	/*
	 * Extracts the picture from the project archive and registers it in the
	 * image file list
	 */
	public void addImageFile(String pictureName) {
		File imageFile = null;
		// If extraction fails, the error is only logged and nothing is added to imageFiles. The
		// XML attribute that names the picture has already been written by the caller at that
		// point.
		try {
			imageFile = FileHelper.getImageFromZip(projectHolder.getFile(), pictureName);
		} catch (FileLoadSaveHandlerException e) {
			log.error(e);
		}
		if (imageFile != null) {
			// The target path is the archive file's path plus "/" and the picture name. The same
			// name string serves as the archive entry to extract and as the name stored in the
			// XML.
			File newfile = new File(projectHolder.getFile() + "/" + pictureName);
			imageFile.renameTo(newfile);
			imageFiles.add(imageFile);
		}
	}

	// ///////////// Buildings ////////////////////

	private void constructBuildingsNode(Element buildingsElement, Project project) {

		// Each building gets an element holding its name, identifier, optional address and
		// picture, construction type, areas and protected-volume calculation. The participants,
		// documents and protected volumes follow as nested nodes.
		for (Building elem : project.getBuildings()) {
			Element element = buildingsElement.addElement("building");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");

			// Buildings without a specific address get no street or town values here; the
			// project-level address is written only in projectInfo.
			if (elem.hasSpecificAddress()) {
				Address address = elem.getBuildingAddress();
				XmlTool.addValue(element, address, "street");
				XmlTool.addValue(element, address, "number");
				XmlTool.addValue(element, address, "box");
				XmlTool.addValue(element, address, "postalCode");
				XmlTool.addValue(element, address, "town");
				XmlTool.addValue(element, address, "referenceCadastral");
			}

			// Picture file
			boolean isImageAttached = elem.getImageData() != null;
			if (isImageAttached) {
				// The picture name is built from the identifier and the stored format. For
				// example, identifier "B1" with format "png" gives "building_img_B1.png".
				String fileName = "building_img_" + elem.getPebIdentifer() + "." + elem.getImageFormat();
				element.addAttribute("buildingPictureName", fileName);
				this.addImageFile(fileName);
			}

			XmlTool.addValue(element, elem, ElementAttributes.CONSTRUCTION_TYPE_RB);
			XmlTool.addValue(element, elem, ElementAttributes.BUILDING_AREA_RB);
			XmlTool.addValue(element, elem, ElementAttributes.BUILDING_AREA_SUM_RBC);
			// XmlTool.addCalculation writes the result of the named calculation for this element;
			// here it is the protected volume of the building.
			XmlTool.addCalculation(element, elem, Calculation.PROTECTED_VOLUME_BUILDING);

			// nodes
			constructParticipants(element, elem);
			constructDocumentList(element, elem);
			constructProtectedVolume(element, elem);
		}
	}

	// //////////////////PROTECTED VOLUME/////////////////

	private void constructProtectedVolume(Element root, Building building) {

		// The container element is added even when the building has no protected volumes, so the
		// consumer always finds an element, possibly an empty one. The same pattern holds for
		// every container built below.
		Element elements = root.addElement("protectedVolumes");

		for (ProtectedVolume elem : building.getProtectedVolumes()) {
			Element element = elements.addElement("protectedVolume");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");

			// elements
			constructVolumeK(element, elem);
		}
	}

	// ////////////////CONSTRUCTION OF VOLUME K //////////////

	private void constructVolumeK(Element root, ProtectedVolume pv) {
		Element elements = root.addElement("volumeKs");

		for (VolumeK elem : pv.getVolumeKs()) {
			Element element = elements.addElement("volumeK");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");

			// exigenceK is read by property name from the volumeK, next to the K-level
			// calculations that follow.
			XmlTool.addValue(element, elem, "exigenceK");

			XmlTool.addCalculation(element, elem, Calculation.LEVEL_K);
			XmlTool.addCalculation(element, elem, Calculation.LEVEL_VALUER_U);
			XmlTool.addCalculation(element, elem, Calculation.LEVEL_SURFACE_LOST);
			XmlTool.addCalculation(element, elem, Calculation.LEVEL_VALUE);
			XmlTool.addCalculation(element, elem, Calculation.DENSITY);

			// elements
			constructFunctionalZone(element, elem);
		}
	}

	// ////////////////CONSTRUCTION OF FUNCTION ZONE //////////////

	private void constructFunctionalZone(Element root, VolumeK fz) {

		// Functional zones are exported under the name pebUnit.
		Element elements = root.addElement("pebUnits");

		for (FunctionalZone elem : fz.getFunctionalZones()) {
			Element element = elements.addElement("pebUnit");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");

			// Picture file
			boolean isImageAttached = elem.getImageData() != null;
			if (isImageAttached) {
				// Uses the same naming pattern as buildings with a different prefix. For example,
				// identifier "U3" with format "jpg" gives "peb_unit_img_U3.jpg".
				String fileName = "peb_unit_img_" + elem.getPebIdentifer() + "." + elem.getImageFormat();
				element.addAttribute("pebUnitPictureName", fileName);
				this.addImageFile(fileName);
			}

			// The extra string is the name given to this value in the output, the same way
			// "square" is given on the next line.
			XmlTool.addValue(element, elem, ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RB, "type");

			XmlTool.addValue(element, elem, ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, "square");
			XmlTool.addValue(element, elem, ElementAttributes.MESURE_DEBIT_FUITE_PRESENT);
			// The area value returned by getFunctionalZoneArea is passed directly, instead of an
			// attribute key.
			XmlTool.addValue(element, elem, elem.getFunctionalZoneArea());
			XmlTool.addValue(element, elem, ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_RBC);
			XmlTool.addValue(element, elem, ElementAttributes.DOC_ELEM_FZ_ADMIN_REFERENCE);

			// getEnergeticClass is dereferenced without a check, so every functional zone needs an
			// energetic class before export.
			element.addAttribute("energeticClass", elem.getEnergeticClass().getLabel());
			XmlTool.addCalculation(element, elem, Calculation.E_CHAR_SURFACE_RB);
			XmlTool.addCalculation(element, elem, Calculation.CO2_TOTAL_BYSURFACE);

			// Reception installation heating
			if (elem.isNewBuilding()) {
				XmlTool.addValue(element, elem.getExigenceElement(), ElementAttributes.EX_TECH_HEATING_RECEPTION_NEEDED);
				XmlTool.addValue(element, elem.getExigenceElement(), ElementAttributes.EX_TECH_HEATING_RECEPTION_PRESENT);
				XmlTool.addValue(element, elem.getExigenceElement(), ElementAttributes.EX_TECH_HEATING_RECEPTION_CONFORME);

				Boolean attachmentPresent = false;
				Attachment attachment = elem.getExigenceElement().getAttachment();
				// heating_receipt is "true" only when the zone's exigence element has an
				// attachment whose annex key is ATTESTATION_RECEPTION_CHAUFFAGE. A missing
				// attachment or any other key gives "false".
				if (attachment != null && attachment.getAnnexesKey().equals("ATTESTATION_RECEPTION_CHAUFFAGE")) {
					attachmentPresent = true;
				}
				element.addAttribute("heating_receipt", attachmentPresent.toString());
			}

			// Systems
			XmlTool.addSystemInfo(element, elem, PhotovoltaicSystem.class);
			XmlTool.addSystemInfo(element, elem, SolarEnergySystem.class);
			XmlTool.addSystemInfo(element, elem, ConceptInnovationSystem.class);

			// FZ Calculation
			XmlTool.addAllCalculation(element, elem);
			XmlTool.addCalculation(element, elem, Calculation.HEAT_PRIMARY_NEEDS);
			XmlTool.addCalculation(element, elem, Calculation.COOL_PRIMARY_NEEDS);
			XmlTool.addCalculation(element, elem, Calculation.WATER_PRIMARY_NEEDS);
			XmlTool.addCalculation(element, elem, Calculation.PV_PRIMARY_NEEDS);
			XmlTool.addCalculation(element, elem, Calculation.LIGHT_PRIMARY_NEEDS);
			XmlTool.addCalculation(element, elem, Calculation.AUX_PRIMARY_NEEDS);
			XmlTool.addCalculation(element, elem, Calculation.E_CHAR_KWH);
			XmlTool.addCalculation(element, elem, Calculation.E_CHAR);

			XmlTool.addCalculation(element, elem, Calculation.HEAT_NET_NEEDS_FZ);
			XmlTool.addCalculation(element, elem, Calculation.HEAT_GROSS_NEEDS_FZ);
			XmlTool.addCalculation(element, elem, Calculation.HEAT_PRODUCTION_BRUT_FZ);

			XmlTool.addCalculation(element, elem, Calculation.WATER_GROSS_NEEDS);
			XmlTool.addCalculation(element, elem, Calculation.WATER_NET_NEEDS);
			XmlTool.addCalculation(element, elem, Calculation.WATER_GROSS_NOSOLAR);
			XmlTool.addCalculation(element, elem, Calculation.CO2_TOTAL);

			// The nested nodes are appended after all attributes and calculations: participants,
			// documents, ventilation zones, photovoltaic, solar thermal, domestic hot water and
			// finally the exigences.
			constructParticipants(element, elem);
			constructDocumentList(element, elem);
			constructVentilationZones(element, elem);
			constructPhotovoltaicSystem(element, elem);

			// nodes
			constructSolarEnergySystem(element, elem);
			constructInstallationECS(element, elem);

			// exigence nodes
			Element exigences = element.addElement("Exigences");
			constructExigenceNode(exigences, Exigence.U_R_VALUE, elem);
			constructExigenceNode(exigences, Exigence.U_WINDOW, elem);
			constructExigenceNode(exigences, Exigence.E_LEVEL, elem);
			constructExigenceNode(exigences, Exigence.K_LEVEL, elem);
			constructExigenceNode(exigences, Exigence.COUNTER_SOLAR, elem);
			constructExigenceNode(exigences, Exigence.COUNTER_ELECTRICAL_CONSO, elem);
			constructExigenceNode(exigences, Exigence.COUNTER_GAZ_CONSO, elem);
			constructExigenceNode(exigences, Exigence.VENTILATION, elem);
			constructExigenceNode(exigences, Exigence.OVERHEATING, elem);
		}
	}

	/*
	 * ECS Installation
	 */
	private void constructInstallationECS(Element root, FunctionalZone fz) {

		Element elements = root.addElement("installationECSs");

		// Only the domestic hot water installations returned by getAllVisibleElement for the zone
		// are exported.
		for (InstallationECS elem : AbstractElementUtil.getAllVisibleElement(fz, InstallationECS.class)) {
			Element element = elements.addElement("installationECS");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");

			XmlTool.addCalculation(element, elem, Calculation.WATER_GEN_REND_PREF);
			XmlTool.addCalculation(element, elem, Calculation.WATER_GEN_REND_NPREF);

			// systems

			Element e_ss = element.addElement("heatProductionSystems");
			// Each installation lists its heat production systems with generator type and fuel
			// type, but without the heat pump figure that heating installations add.
			for (HeatProductionSystem system : elem.getHeatProductionSystems()) {
				Element e_s = e_ss.addElement("heatProductionSystem");
				XmlTool.addValue(e_s, system, "name");
				XmlTool.addValue(e_s, system, "pebIdentifer");
				XmlTool.addValue(e_s, system, ElementAttributes.GENERATOR_TYPE);
				XmlTool.addValue(e_s, system, ElementAttributes.GENERATOR_FUEL_TYPE);
			}

		}

	}

	/*
	 * Photo Voltaic
	 */
	private void constructPhotovoltaicSystem(Element root, FunctionalZone fz) {

		Element elements = root.addElement("photovoltaicSystems");

		// Photovoltaic systems come straight from the zone, and their panels report peak power.
		for (PhotovoltaicSystem elem : fz.getPhotovoltaicSystems()) {
			Element element = elements.addElement("photovoltaicSystem");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");

			Element element_ps = element.addElement("solarPanels");
			for (SolarPanel panel : elem.getSolarPanels()) {
				Element element_p = element_ps.addElement("solarPanel");
				XmlTool.addValue(element_p, panel, "name");
				XmlTool.addValue(element_p, panel, "pebIdentifer");
				XmlTool.addValue(element_p, panel, ElementAttributes.GENERATOR_PEAK_POWER);
			}
		}
	}

	/*
	 * S Thermal
	 */
	private void constructSolarEnergySystem(Element root, FunctionalZone fz) {

		Element elements = root.addElement("solarEnergySystems");
		// Solar thermal systems come from getConnectedSolarEnergySystems rather than a direct zone
		// list, and their panels report area instead of peak power.
		for (SolarEnergySystem elem : AbstractElementUtil.getConnectedSolarEnergySystems(fz)) {
			Element element = elements.addElement("solarEnergySystem");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");

			Element element_ps = element.addElement("solarPanels");
			for (SolarPanel panel : elem.getSolarPanels()) {
				Element element_p = element_ps.addElement("solarPanel");
				XmlTool.addValue(element_p, panel, "name");
				XmlTool.addValue(element_p, panel, "pebIdentifer");
				XmlTool.addValue(element_p, panel, ElementAttributesExtend.PANEL_AREA);
			}
		}
	}

	/*
	 * VentilationZone
	 */
	private void constructVentilationZones(Element root, FunctionalZone fz) {

		Element elements = root.addElement("ventilationZones");
		for (VentilationZone elem : fz.getVentilationZones()) {
			Element element = elements.addElement("ventilationZone");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");

			// Energetic sectors are written before the ventilation systems inside each ventilation
			// zone element.
			constructEnergeticSector(element, elem);
			constructVentilationSystem(element, elem);
		}
	}

	/*
	 * Ventilation Systems
	 */
	private void constructVentilationSystem(Element root, VentilationZone vz) {

		Element elements = root.addElement("ventilationSystems");
		for (VentilationSystem elem : vz.getSystems(VentilationSystem.class)) {
			Element element = elements.addElement("ventilationSystem");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");
			XmlTool.addValue(element, elem, ElementAttributes.VENTILATION_TYPE);

			// "true" when at least one visible HeatExchanger sits under the ventilation system,
			// "false" otherwise.
			element.addAttribute("HeatExchanger", AbstractElementUtil.getAllVisibleElement(elem, HeatExchanger.class).isEmpty() ? "false" : "true");
		}
	}

	/*
	 * EnergeticSector
	 */
	private void constructEnergeticSector(Element root, VentilationZone vz) {

		Element elements = root.addElement("energeticSectors");
		for (EnergeticSector elem : vz.getEnergeticSectors()) {
			Element element = elements.addElement("energeticSector");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");

			// Construction type and calculation type are read from the thermal capacity of the
			// sector's functional part reference, not from the sector. They are written under
			// THERM_-prefixed names.
			XmlTool.addValue(element, elem.getFunctionalPartReference().getThermalCapacity(), ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION,
					"THERM_ENERGETIC_SECTOR_TYPE_CONSTRUCTION");
			XmlTool.addValue(element, elem.getFunctionalPartReference().getThermalCapacity(), ElementAttributes.CALCULATION_TYPE,
					"THERM_CALCULATION_TYPE");

			XmlTool.addValue(element, elem, ElementAttributes.ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED);
			// Cooling and humidification system info is attached at sector level, while
			// photovoltaic and solar system info sits on the pebUnit.
			XmlTool.addSystemInfo(element, elem, InstallationCooling.class);
			XmlTool.addSystemInfo(element, elem, HumidificationsSystem.class);

			// Add Calculations

			XmlTool.addCalculation(element, elem, Calculation.HEAT_GEN_PREF_PRODUCTION_EFFICIENCY);
			XmlTool.addCalculation(element, elem, Calculation.HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY);
			XmlTool.addCalculation(element, elem, Calculation.HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS);

			XmlTool.addCalculation(element, elem, Calculation.OVERHEAT_RISK_ES);

			XmlTool.addCalculation(element, elem, Calculation.COOL_PROBA_COOL_INSTALLED);
			XmlTool.addCalculation(element, elem, Calculation.COOL_SYSTEM_EFFICIENCY);
			XmlTool.addCalculation(element, elem, Calculation.COOL_PRODUCTION_EFFICIENCY);

			XmlTool.addCalculation(element, elem, Calculation.HEAT_PREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION);
			XmlTool.addCalculation(element, elem, Calculation.HEAT_NPREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION);

			// nodes

			constructParois(element, elem);
			constructSpace(element, elem);
			constructInstallationsLighting(element, elem);
			constructInstallationHeating(element, elem);
		}
	}

	/*
	 * Paroi
	 */

	private void constructParois(Element root, EnergeticSector es) {

		Element elements = root.addElement("parois");
		for (Paroi elem : es.getParois()) {
			Element element = elements.addElement("paroi");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");

			// "typeOf.name" is passed as a dotted path to the wall type's name and written as
			// PAROI_TYPE.
			XmlTool.addValue(element, elem, "typeOf.name", "PAROI_TYPE");
			XmlTool.addValue(element, elem, ElementAttributes.PAROI_ENVIRONMENT);
			XmlTool.addValue(element, elem, ElementAttributes.AREA);

			// The renovation type is written only when the sector's functional zone is an RBC big
			// or simple renovation and ParoiClassifier says the renovation-type question applies
			// to this wall.
			if (ConstructionTypeService.isRBCConstructionOfType(es.getFunctionalZone(), ConstructionType.BIG_RENOVATION,
					ConstructionType.SIMPLE_RENOVATION) && ParoiClassifier.isParoiRenovationTypeQuestionToBeAsked(elem))
				XmlTool.addValue(element, elem, ElementAttributes.PAROI_RENOVATION_TYPE);

			// PAROI_HAS_U_EXIGENCE is present only for walls where ParoiClassifier asks the
			// new-wall question.
			if (ParoiClassifier.isNewParoiQuestionToBeAsked(elem))
				XmlTool.addValue(element, elem, ElementAttributes.PAROI_HAS_U_EXIGENCE);

			// The direct U and R values are read from the wall's type object, not from the wall
			// itself.
			XmlTool.addValue(element, elem.getType(), ElementAttributes.U_DIRECT);
			XmlTool.addValue(element, elem.getType(), ElementAttributes.R_DIRECT);

			XmlTool.addAllCalculation(element, elem);

			// Each wall ends with its computed values and then its exigence result, as written by
			// XmlTool.
			XmlTool.addExigenceResult(element, elem);

		}
	}

	private void constructSpace(Element root, EnergeticSector es) {
		Element elements = root.addElement("spaces");
		// Each space exports usage type, usage surface, utilization class and the electric
		// lighting cost, then its exigence result.
		for (Space elem : es.getSpaces()) {
			Element element = elements.addElement("space");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");

			XmlTool.addValue(element, elem, ElementAttributes.VOLUME__USAGE_TYPE);
			XmlTool.addValue(element, elem, ElementAttributes.USAGE_SURFACE);
			XmlTool.addValue(element, elem, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS);

			XmlTool.addCalculation(element, elem, Calculation.LIGHT_COST_ELEC);

			XmlTool.addExigenceResult(element, elem);
		}
	}

	private void constructInstallationsLighting(Element root, EnergeticSector es) {

		Element elements = root.addElement("installationsLightings");
		// Lighting installations are taken from the sector's systems of that class; only their
		// installed power is exported.
		for (InstallationsLighting elem : es.getSystems(InstallationsLighting.class)) {
			Element element = elements.addElement("installationsLighting");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");

			XmlTool.addValue(element, elem, ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER);
		}
	}

	/*
	 * Installation Heating
	 */

	private void constructInstallationHeating(Element root, EnergeticSector es) {

		Element elements = root.addElement("installationHeatings");
		for (InstallationHeating elem : es.getSystems(InstallationHeating.class)) {
			Element element = elements.addElement("installationHeating");
			XmlTool.addValue(element, elem, "name");
			XmlTool.addValue(element, elem, "pebIdentifer");
			XmlTool.addValue(element, elem, ElementAttributes.HEATING_TYPE);

			Element e_ss = element.addElement("heatProductionSystems");
			// Each heating installation lists its heat production systems. Each one carries
			// generator type, fuel type and the HEAT_POMP_FPS calculation.
			for (HeatProductionSystem system : elem.getHeatProductionSystems()) {
				Element e_s = e_ss.addElement("heatProductionSystem");
				XmlTool.addValue(e_s, system, "name");
				XmlTool.addValue(e_s, system, "pebIdentifer");
				XmlTool.addValue(e_s, system, ElementAttributes.GENERATOR_TYPE);
				XmlTool.addValue(e_s, system, ElementAttributes.GENERATOR_FUEL_TYPE);

				XmlTool.addCalculation(e_s, system, Calculation.HEAT_POMP_FPS);
			}
		}
	}

	/*
	 * Exigence Method
	 */

	private void constructExigenceNode(Element buildingElement, Exigence exigence, FunctionalZone functionZone) {

		Element exigenceElement = buildingElement.addElement("exigence");
		// The exigence is identified by its enum constant name, e.g. "E_LEVEL".
		exigenceElement.addAttribute("type", exigence.name());

		// Get function zone result and construct node

		ExigenceResult.RESULT result = functionZone.getExigenceResultResume(exigence);
		// The result attribute holds the zone's summary result across all its results for this
		// exigence.
		exigenceElement.addAttribute("result", result.name());

		// the first result is taken to retrieve the common exigence values
		ExigenceResult exigenceResult = functionZone.getFirstExigenceResults(exigence);

		IExigence exigenceRef = exigenceResult.getExigence();
		// Values are formatted with zero decimals through DocumentToolsUtil, with "?" passed as
		// the third argument.
		exigenceElement.addAttribute("currentValue", DocumentToolsUtil.documentFormatDouble(exigenceRef.getCurrentValue(), 0, "?"));
		// A non-applicable exigence gets the literal "?" as reference value instead of a number.
		if (exigenceRef.isApplicable()) {
			exigenceElement.addAttribute("referenceValue", DocumentToolsUtil.documentFormatDouble(exigenceRef.getReferenceValue(), 0, "?"));
		} else {
			exigenceElement.addAttribute("referenceValue", "?");
		}

		// fineValue is omitted entirely when the exigence has no fine.
		if (exigenceRef.getFine() != null) {
			exigenceElement.addAttribute("fineValue", DocumentToolsUtil.documentFormatDouble(exigenceRef.getFine().getValue(), 0, "?"));
		}

	}

	// //////////////// Project Information ///////////////

	private void constructProjectInformation(Element projectElement, Project project, String pebFileName) {

		XmlTool.addValue(projectElement, project, "projectID");
		XmlTool.addValue(projectElement, project, "name");

		// The running application version is stamped into projectInfo next to the project
		// identifiers.
		projectElement.addAttribute("applicationVersion", ApplicationVersion.getVersion());

		String startdate = null;
		if (project.getProjectInformation().getWorkStartDate() != null) {
			// Dates use a pattern with three spaces between date and time. When a date is missing
			// the value stays null, and dom4j's addAttribute with a null value leaves the
			// attribute out.
			startdate = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss").format(project.getProjectInformation().getWorkStartDate());
		}
		projectElement.addAttribute("workStartDate", startdate);

		XmlTool.addValue(projectElement, project.getProjectInformation(), ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RBC);

		String licenceDate = null;
		if (project.getProjectInformation().getLicenceDate() != null) {
			licenceDate = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss").format(project.getProjectInformation().getLicenceDate());
		}
		projectElement.addAttribute("licenceDate", licenceDate);

		// The file name passed to getXMLString is written as given.
		projectElement.addAttribute("pebFileName", pebFileName);

		// documentLanguage is qualified with the common namespace, unlike the other projectInfo
		// values.
		XmlTool.addValue(projectElement, project.getProjectInformation(), ElementAttributes.DOC_LANGUAGE_RBC, new QName("documentLanguage", COMMON_NS));

		Address address = project.getProjectInformation().getAddress();
		XmlTool.addValue(projectElement, address, "street");
		XmlTool.addValue(projectElement, address, "number");
		XmlTool.addValue(projectElement, address, "box");
		XmlTool.addValue(projectElement, address, "postalCode");
		XmlTool.addValue(projectElement, address, "town");
		XmlTool.addValue(projectElement, address, "referenceCadastral");

		OperationFindJustification findJustification = new OperationFindJustification();
		// doOperation walks the project with the operation, and the four justification flags are
		// read only after the walk has finished.
		project.doOperation(findJustification);
		XmlTool.addValue(projectElement, findJustification, "justificationNeeded");
		XmlTool.addValue(projectElement, findJustification, "justificationMissing");
		XmlTool.addValue(projectElement, findJustification, "justificationParoiNeeded");
		XmlTool.addValue(projectElement, findJustification, "justificationParoiMissing");

		Boolean[] validationFlags = checkValidationErrors(project);
		// The length checks make a missing entry default to false. Index 0 is the general
		// validation error and index 1 the ventilation-only error.
		Boolean validationError = (validationFlags.length > 0) ? validationFlags[0] : false;
		Boolean validationErrorVentilation = (validationFlags.length > 1) ? validationFlags[1] : false;
		projectElement.addAttribute("validationError", validationError.toString());
		projectElement.addAttribute("validationErrorVentilation", validationErrorVentilation.toString());

		OperationAnalyseUsage analyseUsage = new OperationAnalyseUsage();
		// A second walk over the project collects the usage flags written next.
		project.doOperation(analyseUsage);
		XmlTool.addValue(projectElement, analyseUsage, "modelerUsed");
		XmlTool.addValue(projectElement, analyseUsage, "constructiveNodesUsed");
		XmlTool.addValue(projectElement, analyseUsage, "conceptsNovateursUsed");

	}

	// /////////////// Participants ///////////////////////////
	private void constructParticipants(Element root, AbstractElement ae) {

		// The participants container is cns-qualified and is added even when no role yields a
		// participant.
		Element elements = root.addElement(new QName("participants", COMMON_NS));

		// The roles returned for the element are copied into a new list before iterating.
		List<Roles> rolesList = new ArrayList<Roles>(RolesService.getInstance().getRolesListForGuiUsed(ae));
		for (Roles roles : rolesList) {
			List<Participant> participants = new ArrayList<Participant>();
			for (Participant elem : ParticipantService.getInstance().getGuiUsedParticipantList(roles, ae)) {
				// DECLARANT_PEB participants are left out whenever DocumentLevelClassifier says
				// the document-level control is not displayed for this element. Participants of
				// every other role are always kept.
				if (roles.getKey().equals("DECLARANT_PEB") && !DocumentLevelClassifier.getInstance().isDisplayDocumentLevelControl(ae, true)) {
				} else participants.add(elem);
			}

			for (Participant elem : participants) {
				// Each kept participant becomes a node filled by CommonFormating under the same
				// common namespace.
				CommonFormating.fillParticipantNode(elements, elem, COMMON_NS);
			}
		}
	}

	// //////////////////The Document List //////////////////////////
	private void constructDocumentList(Element nodeElement, AbstractElement element) {

		Element documentsElement = nodeElement.addElement("documentInfos");
		DocumentListModel documentTypeListModel = new DocumentListModel();
		// A new DocumentListModel is created per call, and each DocumentElements it returns for
		// the element becomes one documentInfo.
		for (DocumentElements documentTypeList : documentTypeListModel.getDocumentElementList(element)) {
			Element documentElement = documentsElement.addElement("documentInfo");
			constructDocumentNode(documentElement, documentTypeList);
		}
	}

	private void constructDocumentNode(Element documentElement, DocumentElements documentElements) {
		XmlTool.addValue(documentElement, documentElements, "pebIdentifer");
		// Title and type are written as the name and documentType attributes beside the
		// identifier.
		documentElement.addAttribute("name", documentElements.getTitle());
		documentElement.addAttribute("documentType", documentElements.getType());

	}

	// /////////// Utils //////////////////

	/*
	 * Check if validation error
	 */
	private Boolean[] checkValidationErrors(Project project) {
		Boolean validationError = false;
		Boolean validationErrorVentilation = false;

		// The global error store is cleared and validation is rerun on the whole project, so the
		// map read next reflects only this run. Errors held from earlier runs are lost.
		DataManager.getInstance().cleanValidationErrors();
		project.doOperation(new OperationValidation());

		Map<Object, IErrors> errorsMap = DataManager.getInstance().getValidationErrors();
		// Each key in the error map is classified. Only two kinds of key can raise the ventilation
		// flag; every other key raises the general flag simply by being present.
		for (Object obj : errorsMap.keySet()) {
			// For an adjustable evacuation opening, only a SECTION_ER "tooSmall" field error
			// counts as ventilation. Any other error, including non-field errors, counts as
			// general.
			if (obj instanceof EvacuationReglableOpening) {
				// in case of evacuation reglable we only want to check SECTION_ER
				// cases where the SECTION_ER is too small are not taken into account for the case of VentilationZone for RBC
				EvacuationReglableOpening opening = (EvacuationReglableOpening) obj;
				IErrors errors = errorsMap.get(opening);
				for (Object o1 : errors.getAllErrors()) {
					if (o1 instanceof ExtendedFieldError) {
						ExtendedFieldError error = (ExtendedFieldError) o1;
						if (error.getField().equals("SECTION_ER") && error.getErrorCode().equals("tooSmall")) {
							validationErrorVentilation = true;
						} else {
							validationError = true;
						}
					} else {
						validationError = true;
					}
				}

			} else if (obj instanceof VentilationSystem || obj instanceof InstallationsHygienicVentilation) {
				// any validation error of a residential ventilation system counts as a validation error
				AbstractSystem ventSys = (AbstractSystem) obj;
				// For non-residential systems, a "notReglementary" error on
				// PRESSURE_CONDITION_BUILDING, VENTILATION_AIR_QUALITY or
				// VENTILATOR_THERMAL_CAPACITY is a ventilation error. Anything else is general.
				if (!ventSys.isResidential()) {
					// for other building type specific error for ventilation are OK
					// cases where VENTILATION_AIR_QUALITY, PRESSURE_CONDITION_BUILDING and VENTILATOR_THERMAL_CAPACITY are notRegulatory are not taken
					// into account for the case of VentilationZone for RBC
					IErrors errors = errorsMap.get(ventSys);
					for (Object o1 : errors.getAllErrors()) {
						if (o1 instanceof ExtendedFieldError) {
							ExtendedFieldError error = (ExtendedFieldError) o1;
							if (error.getField().equals("PRESSURE_CONDITION_BUILDING") && error.getErrorCode().equals("notReglementary")) {
								validationErrorVentilation = true;
							} else if (error.getField().equals("VENTILATION_AIR_QUALITY") && error.getErrorCode().equals("notReglementary")) {
								validationErrorVentilation = true;
							} else if (error.getField().equals("VENTILATOR_THERMAL_CAPACITY") && error.getErrorCode().equals("notReglementary")) {
								validationErrorVentilation = true;
							} else {
								validationError = true;
							}
						} else {
							validationError = true;
						}
					}

				} else {
					validationError = true;
				}

			} else {
				// Example: a map holding only a non-residential VentilationSystem whose single
				// error is VENTILATION_AIR_QUALITY "notReglementary" yields {false, true}. Adding
				// any wall error makes it {true, true}.
				validationError = true;
			}
		}

		Boolean[] result = { validationError, validationErrorVentilation };
		return result;
	}

	// ////// Operations //////////

	private class OperationAnalyseUsage extends OperationUnique {

		boolean modelerUsed;
		boolean conceptsNovateursUsed;
		boolean constructiveNodesUsed;

		Double percMitoyen = 0.34;

		private OperationAnalyseUsage() {
			this.modelerUsed = false;
			this.conceptsNovateursUsed = false;
			this.constructiveNodesUsed = false;
		}

		@Override
		public Object executeOnce(IContextHolder element, Object... params) {

			if (element instanceof ProtectedVolume) {
				ProtectedVolume protectedVolume = (ProtectedVolume) element;
				// CN_IS_APPLICABLE is unboxed directly, so every protected volume needs a non-null
				// value there or the walk throws.
				Boolean cnDefined = protectedVolume.getAttributeValue(ElementAttributes.CN_IS_APPLICABLE, Boolean.class);
				if (cnDefined) {
					this.constructiveNodesUsed = true;
				}
			}

			if (element instanceof FunctionalZone) {
				FunctionalZone fz = (FunctionalZone) element;
				// One zone with a non-empty list of innovative-concept systems is enough to set
				// the flag.
				if (fz.getConceptInnovationSystems() != null && !fz.getConceptInnovationSystems().isEmpty())
					this.conceptsNovateursUsed = true;
			}

			return null;
		}

		/**
		 * These getters match the property names passed to XmlTool.addValue in
		 * constructProjectInformation.
		 */
		public boolean isModelerUsed() {
			return modelerUsed;
		}

		public boolean isConceptsNovateursUsed() {
			return conceptsNovateursUsed;
		}

		public boolean isConstructiveNodesUsed() {
			return constructiveNodesUsed;
		}

		public Double getPercMitoyen() {
			return percMitoyen;
		}

	}

	/**
	 * Visitor that raises justification flags. Elements for which getOneContextHolder(Paroi.class)
	 * returns a holder feed the wall-specific pair, and all other AbstractElements feed the
	 * general pair.
	 */
	private class OperationFindJustification extends OperationUnique {

		boolean justificationNeeded = false;
		boolean justificationMissing = false;
		boolean justificationParoiNeeded = false;
		boolean justificationParoiMissing = false;

		@Override
		public Object executeOnce(IContextHolder element, Object... params) {

			if (element instanceof AbstractElement) {
				AbstractElement ae = (AbstractElement) element;

				if (ae.getOneContextHolder(Paroi.class) != null) {

					// "Needed" and "missing" are checked independently, so an element can set both
					// flags. Once set, a flag stays set for the rest of the walk.
					if (AttachmentServices.getInstance().isAttachementNeeded(ae)) {
						justificationParoiNeeded = true;
					}
					if (AttachmentServices.getInstance().isAttachementMissing(ae)) {
						justificationParoiMissing = true;
					}
				} else {

					if (AttachmentServices.getInstance().isAttachementNeeded(ae)) {
						justificationNeeded = true;
					}
					if (AttachmentServices.getInstance().isAttachementMissing(ae)) {
						justificationMissing = true;
					}

				}
			}
			return null;
		}

		public boolean isJustificationNeeded() {
			return justificationNeeded;
		}

		public boolean isJustificationMissing() {
			return justificationMissing;
		}

		public boolean isJustificationParoiNeeded() {
			return justificationParoiNeeded;
		}

		public boolean isJustificationParoiMissing() {
			return justificationParoiMissing;
		}

	}

	/**
	 * Returns the live list itself, so the caller sees the pictures gathered by the latest
	 * getXMLString calls.
	 */
	public List<File> getImageFiles() {
		return imageFiles;
	}

}
