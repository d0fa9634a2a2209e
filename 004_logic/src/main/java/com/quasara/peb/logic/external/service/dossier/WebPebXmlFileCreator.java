/*
 * Builds a pretty-printed UTF-8 XML description of the project held by EnergyStructureModel, with
 * getXMLString as the single entry point. It writes project information, participants and the
 * project-level document list, then walks buildings, protected volumes, K volumes, units,
 * ventilation zones and energetic sectors down to walls, spaces and installations. Each level adds
 * one wrapper element and one child element per model object, and most values go through XmlTool
 * keyed by property names, attribute constants or Calculation constants. Three OperationUnique
 * visitors run over the project tree to gather justification flags, usage flags and a shared-wall
 * ratio, and a validation pass refills DataManager's error store before the certificate errors are
 * counted. Many branches depend on the regulation flags of VersionDependantValues, and the
 * optional time zone and the credentials given at construction are the only instance state.
 */
package com.quasara.peb.logic.external.service.dossier;

import com.quasara.peb.logic.administrative.document.service.DocumentToolsUtil;
import com.quasara.peb.logic.administrative.document.xml.XmlTool;
import com.quasara.peb.logic.calculation.FormulaAccessServices;
import com.quasara.peb.model.administrative.annexes.Annexes;
import com.quasara.peb.model.administrative.attachment.Attachment;
import com.quasara.peb.model.administrative.document.DocumentElements;
import com.quasara.peb.model.administrative.document.DocumentListModel;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.ParticipantService;
import com.quasara.peb.model.administrative.technic.StudiedTechnic;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.composite.OperationUnique;
import com.quasara.peb.model.composite.OperationValidation;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.AdminParoiInfo;
import com.quasara.peb.model.core.AdminSystemInfo;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.OutsidePEBEntityRW;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.core.systems2017.IConnectable;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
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
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.AttachmentServices;
import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.services.IndicatorService;
import com.quasara.peb.model.services.RW_2015_Services;
import com.quasara.peb.model.services.RwDocumentService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.validation.ValidationUtils;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.ExtendedFieldError;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.version.ApplicationVersion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * This class is used for web PEB
 */
public class WebPebXmlFileCreator {
    /**
     * Used only by OperationPercMitoyen to log a failure before it gives up on the ratio.
     */
    private static final Logger log = LogManager.getLogger(WebPebXmlFileCreator.class);
    /**
     * Credentials are only forwarded to RwDocumentService when each document node decides its
     * certificatePackage flag; both stay null with the no-argument constructor.
     */
    private String userName;
    private String password;
    /**
     * When null, SimpleDateFormat keeps the JVM default zone, so every date attribute is rendered
     * in the local zone of the machine producing the export.
     */
    private java.util.TimeZone timeZone = null;

    /**
     * Only dates formatted after this call are affected, so set the zone before calling
     * getXMLString.
     */
    public void setTimezone(java.util.TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The credentials are kept as given and are not checked here; they are read only later, while
     * document nodes are built.
     */
    public WebPebXmlFileCreator(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Leaves userName and password null, which is what RwDocumentService then receives for every
     * document.
     */
    public WebPebXmlFileCreator() {
    }

    /**
     * Reads the project from the EnergyStructureModel singleton rather than taking it as a
     * parameter, so it exports whatever project is current at call time. The children of the root
     * are written in a fixed order: projectInfo, participants, documentInfos, then buildings.
     * Building projectInfo also clears and reruns validation in DataManager as a side effect.
     * pebFileName is written only as an attribute of projectInfo.
     */
    public String getXMLString(String pebFileName) {
        Project project = EnergyStructureModel.getInstance().getProject();

        Document document = DocumentHelper.createDocument();
        document.setXMLEncoding("UTF-8");
        // The root carries the project name; projectInfo repeats it together with the identifier
        // and the global requirement results.
        Element rootsElement = document.addElement("project");
        rootsElement.addAttribute("name", project.getName());
        rootsElement.addComment("This XML file is used for web PEB");

        Element projectElement = rootsElement.addElement("projectInfo");
        constructProjectInformation(projectElement, project, pebFileName);
        constructParticipants(rootsElement, project);
        constructDocumentList(rootsElement, project);
        // The projectElement variable is reused here for the buildings wrapper; it no longer
        // refers to projectInfo.
        projectElement = rootsElement.addElement("buildings");
        constructBuildingsNode(projectElement, project);
        // XmlTool renders the finished dom4j document to a string, so nothing is written to disk
        // by this class.
        return XmlTool.prettyPrint(document);
    }

    /**
     * Formats the date with a pattern that puts three spaces between the date part and the time
     * part, so a time of 14:05:09 appears after the date as "   14:05:09". A null date yields a
     * null value, and dom4j adds no attribute with a null value, so the attribute is simply
     * absent. A new formatter is created on each call because the optional zone must be applied to
     * it.
     */
    private void addDateAttribute(Element element, String attributeName, Date date) {
        String dateStr = null;
        if (date != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");

            // Without this, the formatter uses the JVM default zone.
            if (timeZone != null) {
                dateFormat.setTimeZone(timeZone);
            }
            dateStr = dateFormat.format(date);
        }
        element.addAttribute(attributeName, dateStr);
    }

    /**
     * Emits one building element per project building with its identity, areas, costs,
     * construction year and RE derogation flag. Then comes the building-level document list and
     * finally the protected volumes nested below it.
     */
    private void constructBuildingsNode(Element buildingsElement, Project project) {

        for (Building elem : project.getBuildings()) {
            Element element = buildingsElement.addElement("building");
            XmlTool.addValue(element, elem, "name");
            XmlTool.addValue(element, elem, "pebIdentifer");
            XmlTool.addValue(element, elem, ElementAttributes.CONSTRUCTION_TYPE_RW);

            XmlTool.addValue(element, elem, ElementAttributes.BUILDING_AREA_RW);
            XmlTool.addValue(element, elem, ElementAttributes.DOC_ELEM_BUILDING_WORK_SPACE);
            XmlTool.addValue(element, elem, ElementAttributes.DOC_ELEM_BUILDING_WORK_OBJECT_PERCENTAGE);
            XmlTool.addValue(element, elem, ElementAttributes.DOC_ELEM_BUILDING_TOTAL_VALUE_COST_BY_REPORT);
            XmlTool.addValue(element, elem, ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT);
            XmlTool.addValue(element, elem, ElementAttributesExtend.DEROGATION_EXIGENCE_RE);

            // Under the newer regulation the work start date is written per building; before it,
            // constructProjectInformation writes a single project-level workStartDate instead.
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                addDateAttribute(element, "workStartDate", elem.getWorkStartDateRW());
            }
            constructDocumentList(element, elem);
            constructProtectedVolume(element, elem);
        }
    }

    /**
     * The derogation flag read here belongs to the parent building, not to the volume. When it is
     * set, each volume gains the EW and specific-E calculations next to its RE percentage;
     * otherwise only the RE percentage is written.
     */
    private void constructProtectedVolume(Element root, Building building) {
        Element elements = root.addElement("protectedVolumes");
        for (ProtectedVolume elem : building.getProtectedVolumes()) {
            Element element = elements.addElement("protectedVolume");
            XmlTool.addValue(element, elem, "name");
            XmlTool.addValue(element, elem, "pebIdentifer");
            XmlTool.addCalculation(element, elem, Calculation.PERCENTAGE_RE_VP);
            if (building.getAttributeBooleanValue(ElementAttributesExtend.DEROGATION_EXIGENCE_RE)) {
                XmlTool.addCalculation(element, elem, Calculation.EW_VP);
                XmlTool.addCalculation(element, elem, Calculation.EW_VP_REQ);
                XmlTool.addCalculation(element, elem, Calculation.E_SPEC_VP);
            }
            constructVolumeK(element, elem);
        }
    }

    /**
     * Writes each K volume with its requirement value and its K-level, U, loss surface, density
     * and form-efficiency calculations, then descends into the units it contains.
     */
    private void constructVolumeK(Element root, ProtectedVolume pv) {
        Element elements = root.addElement("volumeKs");
        for (VolumeK elem : pv.getVolumeKs()) {
            Element element = elements.addElement("volumeK");
            XmlTool.addValue(element, elem, "name");
            XmlTool.addValue(element, elem, "pebIdentifer");
            XmlTool.addValue(element, elem, "exigenceK");

            XmlTool.addCalculation(element, elem, Calculation.LEVEL_K);
            XmlTool.addCalculation(element, elem, Calculation.LEVEL_VALUER_U);
            XmlTool.addCalculation(element, elem, Calculation.LEVEL_SURFACE_LOST);
            XmlTool.addCalculation(element, elem, Calculation.LEVEL_VALUE);
            XmlTool.addCalculation(element, elem, Calculation.DENSITY);
            XmlTool.addCalculation(element, elem, Calculation.FORM_EFFICIENCY);

            constructFunctionalZone(element, elem);
        }
    }

    /**
     * Each FunctionalZone becomes a pebUnit element carrying its address, classification, many
     * primary, net and gross needs calculations and the RE percentage. Certificate data is added
     * only for residential new buildings. Then come the unit's document list, ventilation zones,
     * photovoltaic, solar and ECS installations, and finally eight fixed requirement nodes.
     */
    private void constructFunctionalZone(Element root, VolumeK fz) {
        Element elements = root.addElement("pebUnits");
        for (FunctionalZone elem : fz.getFunctionalZones()) {
            Element element = elements.addElement("pebUnit");
            Address address = elem.getAddress();
            // The address fields are written as flat attributes on the pebUnit element itself
            // rather than as a child element, just as fillAddress does for projectInfo.
            fillAddress(element, address);

            XmlTool.addValue(element, elem, "name");
            XmlTool.addValue(element, elem, "pebIdentifer");
            XmlTool.addValue(element, elem, ElementAttributes.FUNCTIONALZONE_CLASS_TYPE_RW, "type");
            XmlTool.addValue(element, elem, ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, "square");
            XmlTool.addValue(element, elem, ElementAttributes.MESURE_DEBIT_FUITE_PRESENT);
            XmlTool.addValue(element, elem, ElementAttributes.BUILDING_TYPE);

            // System information for photovoltaic, solar energy and innovation concept systems is
            // attached at unit level, before any calculation values.
            XmlTool.addSystemInfo(element, elem, PhotovoltaicSystem.class);

            XmlTool.addSystemInfo(element, elem, SolarEnergySystem.class);

            XmlTool.addSystemInfo(element, elem, ConceptInnovationSystem.class);

            // addAllCalculation writes whatever calculations the unit holds; the explicit calls
            // after it name specific results that the export always asks for.
            XmlTool.addAllCalculation(element, elem);

            XmlTool.addCalculation(element, elem, Calculation.HEAT_PRIMARY_NEEDS);
            XmlTool.addCalculation(element, elem, Calculation.COOL_PRIMARY_NEEDS);
            XmlTool.addCalculation(element, elem, Calculation.WATER_PRIMARY_NEEDS);
            XmlTool.addCalculation(element, elem, Calculation.WATER_PRIMARY_NEEDS_CERTIFICAT_RW);
            XmlTool.addCalculation(element, elem, Calculation.PV_PRIMARY_NEEDS);
            XmlTool.addCalculation(element, elem, Calculation.LIGHT_PRIMARY_NEEDS);
            XmlTool.addCalculation(element, elem, Calculation.AUX_PRIMARY_NEEDS);
            XmlTool.addCalculation(element, elem, Calculation.E_CHAR);

            XmlTool.addCalculation(element, elem, Calculation.HEAT_NET_NEEDS_FZ);
            XmlTool.addCalculation(element, elem, Calculation.COOL_NET_NEEDS_FZ);
            XmlTool.addCalculation(element, elem, Calculation.HEAT_GROSS_NEEDS_FZ);
            XmlTool.addCalculation(element, elem, Calculation.HEAT_PRODUCTION_BRUT_FZ);

            XmlTool.addCalculation(element, elem, Calculation.WATER_GROSS_NEEDS);
            XmlTool.addCalculation(element, elem, Calculation.WATER_NET_NEEDS);
            XmlTool.addCalculation(element, elem, Calculation.WATER_GROSS_NOSOLAR);

            XmlTool.addCalculation(element, elem, Calculation.CO2_TOTAL);
            XmlTool.addCalculation(element, elem, Calculation.FORM_EFFICIENCY_FZ);
            XmlTool.addCalculation(element, elem, Calculation.LEVEL_S);

            XmlTool.addCalculation(element, elem, Calculation.PERCENTAGE_RE_FZ);

            XmlTool.addValue(element, elem, ElementAttributes.FUNCTIONALZONE_VOLUME_SUM_RW);

            XmlTool.addValue(element, elem, ElementAttributesExtend.CERTIFICATE_GENERATED_NUMBER);
            // The construction year is repeated on the unit only under the newer regulation; the
            // building element writes it in every case.
            if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                XmlTool.addValue(element, elem, ElementAttributes.CERT_NEW_BUILDING_YEAR_CONSTRUCT);
            }
            // Both conditions must hold; a residential renovation or a non-residential new unit
            // gets no PebCertificateData element.
            if (elem.isResidential() && elem.isNewBuilding()) {
                constructPebCertificateData(element, elem);
            }
            constructDocumentList(element, elem);
            constructVentilationZones(element, elem);
            constructPhotovoltaicSystem(element, elem);
            constructSolarEnergySystem(element, elem);
            constructInstallationECS(element, elem);

            // XML names are case-sensitive, so the capitalised Exigences wrapper is part of the
            // output format and differs from the lower-case wrappers used elsewhere.
            Element exigences = element.addElement("Exigences");
            // The order of these calls fixes the order of the exigence children: U/R, windows, E
            // level, K level, specific E, ventilation, overheating, then RE percentage.
            constructExigenceNode(exigences, Exigence.U_R_VALUE, elem);
            constructExigenceNode(exigences, Exigence.U_WINDOW, elem);
            constructExigenceNode(exigences, Exigence.E_LEVEL, elem);
            constructExigenceNode(exigences, Exigence.K_LEVEL, elem);
            constructExigenceNode(exigences, Exigence.E_ESPEC, elem);
            constructExigenceNode(exigences, Exigence.VENTILATION, elem);
            constructExigenceNode(exigences, Exigence.OVERHEATING, elem);
            constructExigenceNode(exigences, Exigence.PERCENTAGE_RE_VP, elem);
        }
    }

    /**
     * Writes the address as attributes directly on the given element, using the same attribute
     * names for pebUnit and projectInfo. The cadastral and ICAR references are written next to the
     * postal fields.
     */
    private void fillAddress(Element element, Address address) {
        XmlTool.addValue(element, address, "street");
        XmlTool.addValue(element, address, "number");
        XmlTool.addValue(element, address, "box");
        XmlTool.addValue(element, address, "postalCode");
        XmlTool.addValue(element, address, "town");
        XmlTool.addValue(element, address, "locationDetails");
        XmlTool.addValue(element, address, "referenceCadastral");
        XmlTool.addValue(element, address, ElementAttributes.ICAR_REFERENCE_PEB_RW);
    }

    /**
     * Writes the final consumption through addDoubleAttribute and five renewable-energy labels as
     * the strings "true" or "false". Four of the labels come from IndicatorService, while the
     * biomass label is read from the zone itself.
     */
    private void constructPebCertificateData(Element root, FunctionalZone functionalZone) {
        Element element = root.addElement("PebCertificateData");
        addDoubleAttribute(element, "finalConsumption",
                IndicatorService.getInstance().computeFinalConsumption(functionalZone));
        XmlTool.addValue(element, "solarThermicRELabel", Boolean.toString(IndicatorService.getInstance().hasSolarTherm(functionalZone)));
        XmlTool.addValue(element, "solarPhotoRELabel", Boolean.toString(IndicatorService.getInstance().hasSolarPhotovoltaic(functionalZone)));
        XmlTool.addValue(element, "biomassRELabel", Boolean.toString(functionalZone.isUsingBiomass()));
        XmlTool.addValue(element, "heatPumpRELabel", Boolean.toString(IndicatorService.getInstance().hasRenewableHeatPumpLabel(functionalZone)));
        XmlTool.addValue(element, "cogenerationRELabel", Boolean.toString(IndicatorService.getInstance().hasCogeneration(functionalZone)));
    }

    /**
     * A null value is passed on as a null string, so absence is handled by XmlTool. Otherwise
     * Double.toString is used: 12.5 becomes "12.5", but 12500000.0 becomes "1.25E7", because Java
     * switches to scientific notation from 10^7 upward.
     */
    private void addDoubleAttribute(Element element, String xmlPropertyName, Double value) {
        if (value == null) {
            XmlTool.addValue(element, xmlPropertyName, (String) null);
        } else {
            XmlTool.addValue(element, xmlPropertyName, Double.toString(value));
        }
    }

    /**
     * Collects the ECS installations through getAllVisibleElement, so only the visible ones under
     * the zone are exported. For each one it writes the preferred and non-preferred generation
     * yields and its heat production systems. A heat network id is added only when
     * shouldExportHeatNetwork holds and the production system belongs to a mixed production
     * system.
     */
    private void constructInstallationECS(Element root, FunctionalZone fz) {
        Element elements = root.addElement("InstallationECSs");
        for (InstallationECS elem : AbstractElementUtil.getAllVisibleElement(fz, InstallationECS.class)) {
            Element element = elements.addElement("InstallationECS");
            XmlTool.addValue(element, elem, "name");
            XmlTool.addValue(element, elem, "pebIdentifer");
            XmlTool.addCalculation(element, elem, Calculation.WATER_GEN_REND_PREF);
            XmlTool.addCalculation(element, elem, Calculation.WATER_GEN_REND_NPREF);

            Element e_ss = element.addElement("heatProductionSystems");

            for (HeatProductionSystem system : elem.getHeatProductionSystems()) {
                Element e_s = e_ss.addElement("heatProductionSystem");
                XmlTool.addValue(e_s, system, "name");
                XmlTool.addValue(e_s, system, "pebIdentifer");
                XmlTool.addValue(e_s, system, ElementAttributes.GENERATOR_TYPE);
                XmlTool.addValue(e_s, system, ElementAttributes.GENERATOR_FUEL_TYPE);
                if (shouldExportHeatNetwork()) {
                    MixedProductionSystem mixedProductionSystem = system.getMixedProductionSystem();
                    if (mixedProductionSystem != null) {
                        XmlTool.addValue(e_s, mixedProductionSystem, ElementAttributesExtend.HEAT_NETWORK_ID);
                    }
                }
            }
        }
    }

    /**
     * Takes photovoltaic systems from the zone's own list and writes each panel's peak power. It
     * mirrors constructSolarEnergySystem, which writes panel area instead.
     */
    private void constructPhotovoltaicSystem(Element root, FunctionalZone fz) {
        Element elements = root.addElement("photovoltaicSystems");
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

    /**
     * Unlike the photovoltaic case, solar thermal systems are found through
     * AbstractElementUtil.getConnectedSolarEnergySystems, so systems linked to the zone are
     * exported even if they are not listed directly under it.
     */
    private void constructSolarEnergySystem(Element root, FunctionalZone fz) {
        Element elements = root.addElement("solarEnergySystems");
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

    /**
     * Within each ventilation zone the energetic sectors are written before the ventilation
     * systems, and both lists are nested inside the ventilationZone element.
     */
    private void constructVentilationZones(Element root, FunctionalZone fz) {
        Element elements = root.addElement("ventilationZones");
        for (VentilationZone elem : fz.getVentilationZones()) {
            Element element = elements.addElement("ventilationZone");
            XmlTool.addValue(element, elem, "name");
            XmlTool.addValue(element, elem, "pebIdentifer");
            constructEnergeticSector(element, elem);
            constructVentilationSystem(element, elem);
        }

    }

    private void constructVentilationSystem(Element root, VentilationZone vz) {
        Element elements = root.addElement("ventilationSystems");
        for (VentilationSystem elem : vz.getSystems(VentilationSystem.class)) {
            Element element = elements.addElement("ventilationSystem");
            XmlTool.addValue(element, elem, "name");
            XmlTool.addValue(element, elem, "pebIdentifer");
            XmlTool.addValue(element, elem, ElementAttributes.VENTILATION_TYPE);
            // Set to "true" as soon as at least one visible HeatExchanger sits under the
            // ventilation system, and to "false" otherwise; the exchangers themselves are not
            // exported.
            element.addAttribute("HeatExchanger", AbstractElementUtil.getAllVisibleElement(elem, HeatExchanger.class).isEmpty() ? "false" : "true");
        }

    }

    /**
     * Writes each sector's identity, its thermal-capacity settings and cooling and humidification
     * system information. It also writes heating, cooling, overheating and humidification
     * efficiencies. It then descends into walls, spaces, lighting, heating and, under the
     * heat-network condition, humidification systems.
     */
    private void constructEnergeticSector(Element root, VentilationZone vz) {
        Element elements = root.addElement("energeticSectors");
        for (EnergeticSector elem : vz.getEnergeticSectors()) {
            Element element = elements.addElement("energeticSector");
            XmlTool.addValue(element, elem, "name");
            XmlTool.addValue(element, elem, "pebIdentifer");
            // The construction type and calculation type are read from the thermal capacity of the
            // sector's functional part reference, not from the sector. They are written under
            // prefixed names so they do not collide with attributes of the sector itself.
            XmlTool.addValue(element, elem.getFunctionalPartReference()
                    .getThermalCapacity(), ElementAttributes.ENERGETIC_SECTOR_TYPE_CONSTRUCTION, "THERM_ENERGETIC_SECTOR_TYPE_CONSTRUCTION");
            XmlTool.addValue(element, elem.getFunctionalPartReference()
                    .getThermalCapacity(), ElementAttributes.CALCULATION_TYPE, "THERM_CALCULATION_TYPE");

            XmlTool.addValue(element, elem, ElementAttributes.ENERGETIC_SECTOR_HAS_ACTIVE_COOLING_INSTALLED);

            XmlTool.addSystemInfo(element, elem, InstallationCooling.class);
            XmlTool.addSystemInfo(element, elem, HumidificationsSystem.class);

            XmlTool.addCalculation(element, elem, Calculation.HEAT_GEN_PREF_PRODUCTION_EFFICIENCY);
            XmlTool.addCalculation(element, elem, Calculation.HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY);
            XmlTool.addCalculation(element, elem, Calculation.HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS);
            XmlTool.addCalculation(element, elem, Calculation.OVERHEAT_RISK_ES);
            XmlTool.addCalculation(element, elem, Calculation.COOL_PROBA_COOL_INSTALLED);
            XmlTool.addCalculation(element, elem, Calculation.COOL_SYSTEM_EFFICIENCY);
            XmlTool.addCalculation(element, elem, Calculation.COOL_PRODUCTION_EFFICIENCY);
            XmlTool.addCalculation(element, elem, Calculation.COOL_NET_NEEDS);
            XmlTool.addCalculation(element, elem, Calculation.HEAT_PREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION);
            XmlTool.addCalculation(element, elem, Calculation.HEAT_NPREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION);

            constructParois(element, elem);
            constructSpace(element, elem);
            constructInstallationsLighting(element, elem);
            constructInstallationHeating(element, elem);
            // Humidification systems are exported only when shouldExportHeatNetwork holds, because
            // their content is the heat network ids of the connected mixed production systems.
            if (shouldExportHeatNetwork()) {
                constructHumidification(element, elem);
            }
        }
    }

    /**
     * For each wall, writes its type name, its environment and the direct U and R values taken
     * from the wall type. It then adds every calculation and requirement result stored on the wall
     * itself.
     */
    private void constructParois(Element root, EnergeticSector es) {
        Element elements = root.addElement("parois");
        for (Paroi elem : es.getParois()) {
            Element element = elements.addElement("paroi");
            XmlTool.addValue(element, elem, "name");
            XmlTool.addValue(element, elem, "pebIdentifer");
            XmlTool.addValue(element, elem, "typeOf.name", "PAROI_TYPE");
            XmlTool.addValue(element, elem, ElementAttributes.PAROI_ENVIRONMENT);
            XmlTool.addValue(element, elem.getType(), ElementAttributes.U_DIRECT);
            XmlTool.addValue(element, elem.getType(), ElementAttributes.R_DIRECT);
            XmlTool.addAllCalculation(element, elem);
            XmlTool.addExigenceResult(element, elem);
        }
    }

    /**
     * Writes each space's usage type, usage surface and utilisation class, its electric lighting
     * cost calculation and its requirement results.
     */
    private void constructSpace(Element root, EnergeticSector es) {
        Element elements = root.addElement("spaces");
        for (Space elem : es.getSpaces()) {
            Element element = elements.addElement("space");
            XmlTool.addValue(element, elem, "name");
            XmlTool.addValue(element, elem, "pebIdentifer");
            XmlTool.addValue(element, elem, ElementAttributes.VOLUME__USAGE_TYPE);
            XmlTool.addValue(element, elem, ElementAttributes.USAGE_SURFACE);
            XmlTool.addValue(element, elem, ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_CLASS);
            XmlTool.addCalculation(element, elem, Calculation.LIGHT_COST_ELEC);
            XmlTool.addCalculation(element, elem, Calculation.LIGHT_COST_ELEC);
            XmlTool.addExigenceResult(element, elem);
        }
    }

    /**
     * The installed-power attribute depends on two conditions: the installation must be flagged RW
     * and the newer regulation must apply to read the post-change attribute. In every other case
     * the older attribute is written.
     */
    private void constructInstallationsLighting(Element root, EnergeticSector es) {
        Element elements = root.addElement("installationsLightings");
        for (InstallationsLighting elem : es.getSystems(InstallationsLighting.class)) {
            Element element = elements.addElement("installationsLighting");
            XmlTool.addValue(element, elem, "name");
            XmlTool.addValue(element, elem, "pebIdentifer");

            if (elem.isRW() && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
                XmlTool.addValue(element, elem, ElementAttributesExtend.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER_AFTER2015);
            } else {
                XmlTool.addValue(element, elem, ElementAttributes.ENERGETIC_SECTOR_LIGHT_INSTALLED_POWER);
            }
        }

    }

    /**
     * Same layout as the ECS export, with two differences: the installations come from the
     * sector's systems, and each production system also carries its heat pump factor calculation.
     */
    private void constructInstallationHeating(Element root, EnergeticSector es) {
        Element elements = root.addElement("InstallationHeatings");
        for (InstallationHeating elem : es.getSystems(InstallationHeating.class)) {
            Element element = elements.addElement("InstallationHeating");
            XmlTool.addValue(element, elem, "name");
            XmlTool.addValue(element, elem, "pebIdentifer");
            XmlTool.addValue(element, elem, ElementAttributes.HEATING_TYPE);

            Element e_ss = element.addElement("heatProductionSystems");

            for (HeatProductionSystem system : elem.getHeatProductionSystems()) {
                Element e_s = e_ss.addElement("heatProductionSystem");
                XmlTool.addValue(e_s, system, "name");
                XmlTool.addValue(e_s, system, "pebIdentifer");
                XmlTool.addValue(e_s, system, ElementAttributes.GENERATOR_TYPE);
                XmlTool.addValue(e_s, system, ElementAttributes.GENERATOR_FUEL_TYPE);
                XmlTool.addCalculation(e_s, system, Calculation.HEAT_POMP_FPS);
                if (shouldExportHeatNetwork()) {
                    MixedProductionSystem mixedProductionSystem = system.getMixedProductionSystem();
                    if (mixedProductionSystem != null) {
                        XmlTool.addValue(e_s, mixedProductionSystem, ElementAttributesExtend.HEAT_NETWORK_ID);
                    }
                }
            }
        }
    }

    /**
     * Lists each humidification system with the elements directly connected into it. The
     * connectedElements wrapper is created only when that incoming list is non-null and non-empty,
     * so a system without inputs has no such child. Only incoming elements that are mixed
     * production systems carry a heat network id.
     */
    private void constructHumidification(Element element, EnergeticSector elem) {
        Element elements = element.addElement("humidificationSystems");
        for (HumidificationSystem humidification : elem.getSystems(HumidificationSystem.class)) {
            Element elementHum = elements.addElement("humidificationSystem");
            XmlTool.addValue(elementHum, humidification, "name");
            XmlTool.addValue(elementHum, humidification, "pebIdentifer");
            List<IConnectable> directConnectedElementsIn = humidification.getProjectConnectionsService().getDirectConnectedElementsIn();
            if (directConnectedElementsIn != null && !directConnectedElementsIn.isEmpty()) {
                Element elementDirectConnectedElementsIn = elementHum.addElement("connectedElements");
                for (IConnectable incomingConnectable : directConnectedElementsIn) {
                    Element connectedElement = elementDirectConnectedElementsIn.addElement("connectedElement");
                    XmlTool.addValue(connectedElement, incomingConnectable, "name");
                    XmlTool.addValue(connectedElement, incomingConnectable, "pebIdentifer");
                    if (incomingConnectable instanceof MixedProductionSystem) {
                        MixedProductionSystem mixedProductionSystem = (MixedProductionSystem) incomingConnectable;
                        XmlTool.addValue(connectedElement, mixedProductionSystem, ElementAttributesExtend.HEAT_NETWORK_ID);
                    }
                }
            }
        }
    }

    /**
     * Adds one exigence element with its type name, the zone's summary result, and values from the
     * first detailed result for that requirement. That first result must exist, because it is
     * dereferenced without a check. referenceValue falls back to "?" when the requirement is not
     * applicable. fineValue is "?" for CANNOT_CALCULATE and NOT_APPLICABLE, and is left out
     * entirely when no fine is attached.
     */
    private void constructExigenceNode(Element buildingElement, Exigence exigence, FunctionalZone functionZone) {
        Element exigenceElement = buildingElement.addElement("exigence");
        exigenceElement.addAttribute("type", exigence.name());
        ExigenceResult.RESULT result = functionZone.getExigenceResultResume(exigence);
        exigenceElement.addAttribute("result", result.name());
        ExigenceResult exigenceResult = functionZone.getFirstExigenceResults(exigence);
        IExigence ie = exigenceResult.getExigence();
        // The current value is written whether or not the requirement applies; the same formatting
        // call with 0 and "?" is used for the reference and fine values.
        exigenceElement.addAttribute("currentValue", DocumentToolsUtil.documentFormatDouble(ie
                .getCurrentValue(), 0, "?"));
        if (ie.isApplicable()) {
            exigenceElement.addAttribute("referenceValue", DocumentToolsUtil.documentFormatDouble(ie
                    .getReferenceValue(), 0, "?"));
        } else {
            exigenceElement.addAttribute("referenceValue", "?");
        }
        if ((result == ExigenceResult.RESULT.CANNOT_CALCULATE) ||
                (result == ExigenceResult.RESULT.NOT_APPLICABLE)) {
            exigenceElement.addAttribute("fineValue", "?");
        } else {
            if (ie.getFine() != null) {
                exigenceElement.addAttribute("fineValue", DocumentToolsUtil.documentFormatDouble(ie
                        .getFine()
                        .getValue(), 0, "?"));
            }
        }
    }

    /**
     * Fills projectInfo in a fixed sequence: identity and version, licence and permit data,
     * address, global requirement results, justification flags, validation flags, usage flags, the
     * shared-wall ratio, the certificate error indicator, and finally the start date or progress
     * stage. The validation step must run before the certificate errors are counted, because it
     * clears and refills DataManager's error store.
     */
    private void constructProjectInformation(Element projectElement, Project project, String pebFileName) {
        XmlTool.addValue(projectElement, project, "projectID");
        XmlTool.addValue(projectElement, project, "name");
        projectElement.addAttribute("applicationVersion", ApplicationVersion.getVersion());
        addDateAttribute(projectElement, "licenceDate", project.getProjectInformation()
                .getLicenceDate());

        XmlTool.addValue(projectElement, project.getProjectInformation(), ElementAttributes.PROJECTINFO_PERMIS_RW);
        XmlTool.addValue(projectElement, project.getProjectInformation(),
                ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW);
        // The single permit request date is read as a Date attribute and formatted like the other
        // dates, so it follows the configured time zone.
        addDateAttribute(projectElement, "PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW", project.getProjectInformation()
                .getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_SINGLE_DATE_RW, Date.class));

        projectElement.addAttribute("pebFileName", pebFileName);
        Address address = project.getProjectInformation().getAddress();
        fillAddress(projectElement, address);
        // Each global result comes from ExigenceResultStructure over the whole project and is
        // written by enum name, one attribute per requirement family.
        projectElement.addAttribute("exigenceU",
                ExigenceResultStructure.getExigenceGlobalResult(project, Exigence.U_R_VALUE).name());
        projectElement.addAttribute("exigenceK",
                ExigenceResultStructure.getExigenceGlobalResult(project, Exigence.K_LEVEL).name());
        projectElement.addAttribute("exigenceEw",
                ExigenceResultStructure.getExigenceGlobalResult(project, Exigence.E_LEVEL).name());
        projectElement.addAttribute("exigenceEs",
                ExigenceResultStructure.getExigenceGlobalResult(project, Exigence.E_ESPEC).name());
        projectElement.addAttribute("exigenceV",
                ExigenceResultStructure.getExigenceGlobalResult(project, Exigence.VENTILATION).name());
        projectElement.addAttribute("exigenceS",
                ExigenceResultStructure.getExigenceGlobalResult(project, Exigence.OVERHEATING).name());
        projectElement.addAttribute("exigenceRE",
                ExigenceResultStructure.getExigenceGlobalResult(project, Exigence.PERCENTAGE_RE_VP).name());

        // Each visitor is a fresh instance, because its flags only ever switch from false to true
        // during doOperation and are read afterwards through the getters named here.
        OperationFindJustification findJustification = new OperationFindJustification();
        project.doOperation(findJustification);
        XmlTool.addValue(projectElement, findJustification, "justificationNeeded");
        XmlTool.addValue(projectElement, findJustification, "justificationMissing");
        XmlTool.addValue(projectElement, findJustification, "justificationParoiNeeded");
        XmlTool.addValue(projectElement, findJustification, "justificationParoiMissing");

        // checkValidationErrors always returns two elements, so both length guards pass; index 0
        // is the general error flag and index 1 the ventilation-specific flag.
        Boolean[] b = checkValidationErrors(project);
        boolean validationError = b.length > 0 ? b[0] : false;
        boolean validationErrorVentilation = b.length > 1 ? b[1] : false;
        projectElement.addAttribute("validationError", Boolean.toString(validationError));
        projectElement.addAttribute("validationErrorVentilation", Boolean.toString(validationErrorVentilation));

        OperationAnalyseUsage analyseUsage = new OperationAnalyseUsage();
        project.doOperation(analyseUsage);

        XmlTool.addValue(projectElement, analyseUsage, "modelerUsed");
        XmlTool.addValue(projectElement, analyseUsage, "constructiveNodesUsed");
        XmlTool.addValue(projectElement, analyseUsage, "conceptsNovateursUsed");

        OperationPercMitoyen calcPercMitoyen = new OperationPercMitoyen();
        project.doOperation(calcPercMitoyen);
        // Written as null, and so presumably left out, when the summed heat-loss area is zero or
        // the visitor hit an exception.
        XmlTool.addValue(projectElement, calcPercMitoyen, "percMitoyen");

        int numberOfCertificateError = 0;
        // Number of certificate errors
        for (Map.Entry<Object, IErrors> entry : DataManager.getInstance().getAllValidationErrors().entrySet()) {
            // Sums certificate-type field errors over every object in DataManager's full error
            // map; for example, two errors on one object and one on another give 3.
            numberOfCertificateError +=
                    entry.getValue().getFieldErrors(ErrorType.CERTIFICATE).size();
        }

        String controlIndication;
        // With no certificate errors, "0" means the check applies and passed, while "NA" means
        // certificate validation does not apply; any positive count is written as its decimal
        // string, such as "3".
        if (numberOfCertificateError == 0) {
            boolean applicable = ValidationUtils.isCertificateValidationApplicable();
            controlIndication = applicable ? "0" : "NA";
        } else {
            controlIndication = "" + numberOfCertificateError;
        }

        projectElement.addAttribute("controlIndication", controlIndication);
        // Before the newer regulation the project carries the work start date. Under it, the date
        // moves to each building and the project writes its progress stage instead.
        if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            addDateAttribute(projectElement, "workStartDate", project.getProjectInformation().getWorkStartDate());
        } else {
            XmlTool.addValue(projectElement, project, ElementAttributesExtend.PROJECT_PROGRESS_STAGE);
        }
    }

    /**
     * Two regimes apply. Before the newer regulation, participants come from the project's role
     * list. There, the attribute DOC_RW_ARCHI_RESP_SAME_PERSON decides whether the separate
     * architect and responsible roles are skipped or the combined role is skipped. Under the newer
     * regulation, participants come from the initial and final declarations of DI buildings, and
     * roles that another role covers are folded into RESPONSABLE_PEB.
     */
    private void constructParticipants(Element root, Project project) {
        Element elements = root.addElement("participants");
        Set<String> ids = new HashSet<>();
        if (!VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            // Iterates over a copy of the roles list, so the project's own list is not touched
            // while participants are gathered.
            List<Roles> rolesList = new ArrayList<>(project.getRolesList());
            for (Roles roles : rolesList) {
                if (project.getAttributeValue(ElementAttributes.DOC_RW_ARCHI_RESP_SAME_PERSON, Boolean.class)) {
                    if (("RESPONSABLE_PEB".equals(roles.getKey())) || ("ARCHITECTE".equals(roles.getKey()))) {
                        continue;
                    }
                } else {
                    if ("ARCHITECTE_RESPONSABLEPEB".equals(roles.getKey())) {
                        continue;
                    }
                }
                for (Roles.Role role : roles.getRoles()) {
                    for (Participant elem : ParticipantService.getInstance().getGuiUsedParticipantList(roles, project)) {
                        if (elem == null) {
                            // A null participant ends this role's list entirely rather than being
                            // skipped, so participants after it are not exported.
                            break;
                        }
                        // The key joins the enum role name and the participant identifier, so the
                        // same person appears once per role: ARCHITECT with identifier P1 gives
                        // ARCHITECTP1, while a second role for P1 produces a different key.
                        String keyComposition = role.name() + elem.getPebIdentifer();
                        if (ids.contains(keyComposition)) {
                            continue;
                        }
                        ids.add(keyComposition);

                        // participantRole is taken from the participant's own roles key, not from
                        // the roles entry being iterated.
                        constructParticipant(elements, role, elem, elem.getRoles().getKey());
                    }
                }
            }
        } else {

            // Maps each role key to the participants already written for it. It is shared across
            // all declarations of all buildings, so a participant appearing in both the initial
            // and the final declaration is written once per role.
            HashMap<String, List<Participant>> rolesParticipantsMap = new HashMap<>();
            project.getBuildings()
                    .stream()
                    .filter(building -> building.isDIBuilding())
                    .map(building -> building.getDocumentElementsList())
                    .flatMap(documentElementsList -> documentElementsList.stream()
                            .filter(doc -> doc.isRwDeclarationInitial() || doc.isRwDeclarationFinale()))
                    .forEach(di -> {

                        for (Roles roles : di.getXmlRolesList()) {
                            // Skips the architect role when there is no architect or the architect
                            // is the responsible, and skips the feasibility-study author role when
                            // there is none or that author is the responsible; in the responsible
                            // cases, the RESPONSABLE_PEB branch below writes the person instead.
                            if ((roles.getKey().equals("ARCHITECTE") && (
                                    di.getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT) == ElementAttributesExtend.NO_ARCHITECT ||
                                            di.getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT) == ElementAttributesExtend.ARCHITECT_IS_RESPONSABLE)
                            ) || (roles.getKey().equals("AUTEUR_STUDY_FAIS") && (
                                    di
                                            .getAttributeValue(ElementAttributesExtend.EF_PRESENT) == ElementAttributesExtend.NO_EF ||
                                            di.getAttributeValue(ElementAttributesExtend.EF_PRESENT) == ElementAttributesExtend.AEF_IS_RESPONSABLE)
                            )
                                    ) {
                                continue;
                            }

                            rolesParticipantsMap.putIfAbsent(roles.getKey(), new ArrayList<>());
                            for (Participant participant : roles.getParticipantList()) {
                                // Membership uses the participant's equals method, so duplicates
                                // are detected per role key and not across roles.
                                if (rolesParticipantsMap.get(roles.getKey()).contains(participant)) {
                                    continue;
                                }
                                rolesParticipantsMap.get(roles.getKey()).add(participant);
                                String participantRole = roles.getKey();

                                // A responsible who is also the feasibility-study author or the
                                // architect can produce up to three participant elements: one as
                                // AUTEUR_STUDY_FAIS, one as ARCHITECT with role
                                // ARCHITECTE_RESPONSABLEPEB, and the generic one written below.
                                if (roles.getKey().equals("RESPONSABLE_PEB")) {
                                    // add AUTEUR_STUDY_FAIS when responsable is AEF

                                    if (di
                                            .getAttributeValue(ElementAttributesExtend.EF_PRESENT) ==
                                            ElementAttributesExtend.AEF_IS_RESPONSABLE
                                    ) {
                                        constructParticipant(elements, Roles.Role.AUTEUR_STUDY_FAIS, participant,
                                                "AUTEUR_STUDY_FAIS"
                                        );
                                    }
                                    if (di.getAttributeValue(ElementAttributesExtend.ARCHITECT_PRESENT) ==
                                            ElementAttributesExtend.ARCHITECT_IS_RESPONSABLE) {
                                        // Changing participantRole here also changes the generic
                                        // entry written after this block, so it too is labelled
                                        // ARCHITECTE_RESPONSABLEPEB.
                                        participantRole = "ARCHITECTE_RESPONSABLEPEB";
                                        constructParticipant(elements, Roles.Role.ARCHITECT, participant,
                                                participantRole);
                                    }
                                }
                                // The element's role attribute uses only the first Role of the
                                // entry's roles, while participantRole keeps the role key string.
                                constructParticipant(elements, roles.getRoles().getFirst(), participant, participantRole);
                            }
                        }
                    });
        }
    }

    /**
     * Writes one participant element with its identity, contact and denomination fields. A null
     * role leaves out the role attribute, and a null participantRole leaves out participantRole;
     * constructAttachment relies on both to write the bare participant of an attachment. The
     * agreement number is written under a different attribute name depending on the regulation.
     */
    private void constructParticipant(Element rootElement,
                                      Roles.Role role,
                                      Participant elem,
                                      String participantRole) {
        Element element = rootElement.addElement("participant");
        element.addAttribute("role", role != null ? role.name() : null);
        XmlTool.addValue(element, elem, "name");
        XmlTool.addValue(element, elem, "pebIdentifer");
        XmlTool.addValue(element, elem, "participantFamilyName", "familyName");
        XmlTool.addValue(element, elem, "participantGivenName", "givenName");
        XmlTool.addValue(element, elem, "participantAddress", "addressStreet");
        XmlTool.addValue(element, elem, "participantAddressNumber", "addressStreetNumber");
        XmlTool.addValue(element, elem, "participantAddressMailBox", "addressMailBox");
        XmlTool.addValue(element, elem, "participantAddressPostCode", "addressPostCode");
        XmlTool.addValue(element, elem, "participantCity", "city");
        XmlTool.addValue(element, elem, "participantTelephone", "telephone");
        XmlTool.addValue(element, elem, "participantFax", "fax");
        XmlTool.addValue(element, elem, "participantEmail", "email");
        element.addAttribute("participantRole", participantRole);
        XmlTool.addValue(element, elem, "participantDenomination", "denomination");
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            XmlTool.addValue(element, elem, "responsbleNumber", "numberOfAgrement");
        } else {
            XmlTool.addValue(element, elem, "participantNumberOfAgrement", "numberOfAgrement");
        }
    }

    /**
     * Asks DocumentListModel for the element's documents and keeps only those whose key is among
     * the allowed types. Every kept document is marked mandatory except DECLARATION_PROVISOIRE.
     * The same method serves the project, buildings and units, with the allowed set depending on
     * whether the element is a Building.
     */
    private void constructDocumentList(Element nodeElement, AbstractElement element) {
        Element documentsElement = nodeElement.addElement("documentInfos");
        DocumentListModel documentTypeListModel = new DocumentListModel();
        for (DocumentElements documentTypeList : documentTypeListModel.getDocumentElementList(element)) {
            // The allowed set depends only on the element's class and the regulation flag, so it
            // is the same on every pass through this loop.
            Collection<String> docTypes = getDocTypes(element);
            if (docTypes.contains(documentTypeList.getKey())) {
                Element documentElement = documentsElement.addElement("documentInfo");
                constructDocumentNode(documentElement, documentTypeList,
                        !documentTypeList.getKey().equals("DECLARATION_PROVISOIRE"));
            }
        }
    }

    /**
     * Chooses the exported document keys. Before the newer regulation, a non-building gets the
     * BNA, RI and RSCA engagements and a building only RSCA. Under the newer regulation, a
     * non-building gets RI, DECLARATION_PROVISOIRE and RSCA, and a building gets
     * DECLARATION_PROVISOIRE and RSCA. For example, a unit exported under the newer regulation
     * keeps RI, provisional declaration and RSCA documents.
     */
    private static Collection<String> getDocTypes(AbstractElement element) {
        Collection<String> docTypes = Arrays
                .asList("ENGAGEMENT_PEB_BNA", "ENGAGEMENT_PEB_RI",
                        "ENGAGEMENT_PEB_RSCA");
        if (element instanceof Building) {
            docTypes = List.of("ENGAGEMENT_PEB_RSCA");
        }
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            docTypes = Arrays
                    .asList("ENGAGEMENT_PEB_RI", "DECLARATION_PROVISOIRE",
                            "ENGAGEMENT_PEB_RSCA");
            if (element instanceof Building) {
                docTypes = Arrays
                        .asList("DECLARATION_PROVISOIRE",
                                "ENGAGEMENT_PEB_RSCA");
            }
        }
        return docTypes;
    }

    /**
     * Writes the document's identifier, title, type and mandatory flag, then the
     * certificatePackage flag and, under the newer regulation, the additional declaration data.
     */
    private void constructDocumentNode(Element documentElement,
                                       DocumentElements documentElements,
                                       boolean isMandatory) {
        XmlTool.addValue(documentElement, documentElements, "pebIdentifer");
        documentElement.addAttribute("name", documentElements.getTitle());
        documentElement.addAttribute("documentType", documentElements.getType());
        documentElement.addAttribute("mandatory", isMandatory ? "true" : "false");

        // The certificates package is flagged when it should be or has been sent
        if (RwDocumentService.getInstance()
                .isCertificatesPackageShouldOrHasBeenSent(documentElements, userName, password) ||
                RwDocumentService.getInstance().isCertificateProvisoireShouldBeSend(documentElements)
        ) {
            documentElement.addAttribute("certificatePackage", "true");
        } else {
            documentElement.addAttribute("certificatePackage", "false");
        }

        constructDocumentAdditionalInfos2015(documentElement, documentElements);
    }

    /**
     * Does nothing before the newer regulation. An initial declaration attached to the project is
     * first swapped for the initial declaration of the first building, and if that building holds
     * several, the last one in its list wins. The method then writes presence flags, the
     * feasibility study, exceptions, the alternative calculation, attachments and, for provisional
     * declarations, the wall and system state lists.
     */
    private void constructDocumentAdditionalInfos2015(Element rootElement, DocumentElements documentElements) {
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {

            if ((documentElements.isRwDeclarationInitial()) && (
                    documentElements.getAbstractElement() instanceof Project)) {

                Project project = (Project) documentElements.getAbstractElement();
                if (project.getBuildings().getFirst() != null) {

                    for (DocumentElements de : project.getBuildings().getFirst().getDocumentElementsList()) {
                        if (de.isRwDeclarationInitial()) {
                            // Reassigning the parameter makes every following attribute, exception
                            // and attachment come from the building's declaration instead of the
                            // project's.
                            documentElements = de;
                        }
                    }

                }
            }

            XmlTool.addValue(rootElement, documentElements, ElementAttributesExtend.IS_DATA_SAME_AS_DI);
            XmlTool.addValue(rootElement, documentElements, ElementAttributesExtend.EF_PRESENT);
            XmlTool.addValue(rootElement, documentElements, ElementAttributesExtend.ARCHITECT_PRESENT);

            // The feasibility study node is written only when EF_PRESENT is set to something other
            // than NO_EF.
            if (documentElements.getAttributeValue(ElementAttributesExtend.EF_PRESENT) != null &&
                    documentElements.getAttributeValue(ElementAttributesExtend.EF_PRESENT) !=
                            ElementAttributesExtend.NO_EF
            ) {
                constructFeasibilityStudyNode(rootElement, documentElements);
            }
            Element exceptionsElement = rootElement.addElement("exceptions");
            // Exceptions come from RW_2015_Services for the chosen document; an empty result still
            // leaves an empty exceptions element.
            for (OutsidePEBEntityRW outsidePEBEntityRW : RW_2015_Services.getInstance()
                    .getExceptions(documentElements)) {

                Element exceptionElement = exceptionsElement.addElement("exception");
                XmlTool.addValue(exceptionElement, outsidePEBEntityRW, "pebIdentifer");
                XmlTool.addValue(exceptionElement, outsidePEBEntityRW, ElementAttributesExtend.OPEB_RW_PORTEE);
                XmlTool.addValue(exceptionElement, outsidePEBEntityRW, ElementAttributesExtend.OPEB_RW_REASON);
                XmlTool.addValue(exceptionElement, outsidePEBEntityRW,
                        ElementAttributesExtend.OPEB_RW_JUSTIFICATION);
            }

            XmlTool.addValue(rootElement, documentElements, ElementAttributesExtend.ALTERNATIVE_CALCULATION);
            // The description and the authorisation attachment are written only when the
            // alternative calculation flag is set; only the first attachment of that annex is
            // exported.
            if (documentElements.getAttributeBooleanValue(ElementAttributesExtend.ALTERNATIVE_CALCULATION)) {
                Element altCalcElement = rootElement.addElement("alternative_calculation");
                XmlTool.addValue(altCalcElement, documentElements,
                        ElementAttributesExtend.ALTERNATIVE_CALCULATION_DESCRIPTION);

                Annexes annexes = documentElements.getAnnexe("AUTORISATION_CALCUL_ALTERNATIF");
                if (annexes.getAttachmentList() != null && !annexes.getAttachmentList().isEmpty()) {
                    constructAttachment(altCalcElement, annexes.getAttachmentList().getFirst());
                }

            }

            Element attachmentsElement = rootElement.addElement("attachments");

            for (Attachment attachment : documentElements.getAttachments()) {
                constructAttachment(attachmentsElement, attachment);
            }
            // Provisional declarations must be attached to a FunctionalZone, since the abstract
            // element is cast to one here to list the unit's wall and system states.
            if (documentElements.getKey().equals("DECLARATION_PROVISOIRE")) {
                FunctionalZone fz = (FunctionalZone) documentElements.getAbstractElement();

                Element adminParoiInfosElement = rootElement.addElement("adminParoiInfos");
                for (AdminParoiInfo adminParoiInfo : RW_2015_Services.getInstance().getDPAdminParoiInfos(fz)) {

                    Element apiElement = adminParoiInfosElement.addElement("adminParoiInfo");
                    XmlTool.addValue(apiElement, adminParoiInfo, "name");
                    XmlTool.addValue(apiElement, adminParoiInfo, "type");
                    XmlTool.addValue(apiElement, adminParoiInfo, "PAROI_STATE");
                }
                Element systemParoiInfosElement = rootElement.addElement("systemParoiInfos");

                XmlTool.addValue(systemParoiInfosElement, fz, "ALL_UNIT_SYSTEM_COMPLETED");
                for (AdminSystemInfo adminSystemInfo : RW_2015_Services.getInstance().getDPAdminSystemInfos(fz)) {

                    // System entries are written under the same adminParoiInfo element name as the
                    // wall entries, inside the systemParoiInfos wrapper.
                    Element sysElement = systemParoiInfosElement.addElement("adminParoiInfo");
                    XmlTool.addValue(sysElement, adminSystemInfo, "name");
                    XmlTool.addValue(sysElement, adminSystemInfo, "type");
                    XmlTool.addValue(sysElement, adminSystemInfo, "PAROI_STATE");
                }

            }

        }
    }

    /**
     * A null attachment produces nothing, which lets callers pass the first element of an annex
     * list without checking it. The annex key attribute is left out when the attachment has no
     * annex type, and the attachment date is written under the attribute name workStartDate. The
     * porteeNew value must be non-null, because toString is called on it.
     */
    private void constructAttachment(Element attachmentsElement, Attachment attachment) {
        if (attachment == null) {return;}

        Element attachmentElement = attachmentsElement.addElement("attachment");
        Annexes annexes = attachment.getType();
        attachmentElement.addAttribute("annexeKey", annexes != null ? annexes.getKey() : null);
        XmlTool.addValue(attachmentElement, attachment, "name");
        XmlTool.addValue(attachmentElement, attachment, "attachmentOtherInfo");
        XmlTool.addValue(attachmentElement, attachment, "UUIDUniqueIdentifer", "pebIdentifer");
        XmlTool.addValue(attachmentElement, attachment, "attachmentPath");
        XmlTool.addValue(attachmentElement, attachment, "included");
        addDateAttribute(attachmentElement, "workStartDate", attachment.getDate());

        // No role and no participantRole are given, so the nested participant element carries only
        // the participant's own fields.
        constructParticipant(attachmentElement, (Roles.Role) null, attachment.getParticipant(), null);
        attachmentElement.addAttribute("attachmentPorteeNew", attachment.getAttachmentPorteeNew().toString());

    }

    /**
     * Writes the technical description, the DGO4 flag, the first attached feasibility report and
     * one feasibilityStudy element per studied technic. Combined technics are appended to the same
     * wrapper only when STUDIED_COMBINED_TECHNICS_PRESENT is set, and they differ from single ones
     * by the extra combined-name attribute.
     */
    private void constructFeasibilityStudyNode(Element parent, DocumentElements documentElements) {
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            Element feasibilityStudies = parent.addElement("feasibilityStudies");
            XmlTool.addValue(feasibilityStudies, documentElements,
                    ElementAttributesExtend.FEASABILITY_TECHNICAL_DESCRIPTION);
            XmlTool.addValue(feasibilityStudies, documentElements, ElementAttributesExtend.FS_DEVELOPED_WITH_DGO4);
            Annexes annexes = documentElements.getAnnexe("RAPPORT_EF");
            if (annexes.getAttachmentList() != null && !annexes.getAttachmentList().isEmpty()) {
                constructAttachment(feasibilityStudies, annexes.getAttachmentList().getFirst());
            }

            for (StudiedTechnic studiedTechnic : documentElements.getStudiedTechnics()) {
                Element feasibilityStudy = feasibilityStudies.addElement("feasibilityStudy");
                XmlTool.addValue(feasibilityStudy, studiedTechnic, ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW);
                XmlTool.addValue(feasibilityStudy, studiedTechnic,
                        ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED);
                XmlTool.addValue(feasibilityStudy, studiedTechnic,
                        ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE);
                XmlTool.addValue(feasibilityStudy, studiedTechnic,
                        ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_CO2);
                XmlTool.addValue(feasibilityStudy, studiedTechnic,
                        ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_ENERGIE_PRIMAIRE);
                XmlTool.addValue(feasibilityStudy, studiedTechnic,
                        ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TEMPS_RETOUR_SIMPLE);
                XmlTool.addValue(feasibilityStudy, studiedTechnic,
                        ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_KEPT);
                XmlTool.addValue(feasibilityStudy, studiedTechnic,
                        ElementAttributesExtend.FEASIBILITY_STUDY_TEC_JUSTIFICATION);

            }
            if (documentElements.getAttributeBooleanValue(ElementAttributesExtend.STUDIED_COMBINED_TECHNICS_PRESENT)) {
                for (StudiedTechnic studiedTechnic : documentElements.getStudiedCombinedTechnics()) {
                    Element feasibilityStudy = feasibilityStudies.addElement("feasibilityStudy");
                    XmlTool.addValue(feasibilityStudy, studiedTechnic, ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TYPE_RW);
                    XmlTool.addValue(feasibilityStudy, studiedTechnic,ElementAttributesExtend.FEASIBILITY_STUDY_TEC_COMBINED_NAME);
                    XmlTool.addValue(feasibilityStudy, studiedTechnic,
                            ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_STUDIED);
                    XmlTool.addValue(feasibilityStudy, studiedTechnic,
                            ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_INTEGRABLE);
                    XmlTool.addValue(feasibilityStudy, studiedTechnic,
                            ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_CO2);
                    XmlTool.addValue(feasibilityStudy, studiedTechnic,
                            ElementAttributesExtend.FEASIBILITY_STUDY_TEC_ECO_ANNUEL_ENERGIE_PRIMAIRE);
                    XmlTool.addValue(feasibilityStudy, studiedTechnic,
                            ElementAttributesExtend.FEASIBILITY_STUDY_TEC_TEMPS_RETOUR_SIMPLE);
                    XmlTool.addValue(feasibilityStudy, studiedTechnic,
                            ElementAttributesExtend.FEASIBILITY_STUDY_TEC_IS_KEPT);
                    XmlTool.addValue(feasibilityStudy, studiedTechnic,
                            ElementAttributesExtend.FEASIBILITY_STUDY_TEC_JUSTIFICATION);

                }
            }
        }
    }

    /**
     * Visitor run through project.doOperation that ORs attachment needs over the visited elements.
     * An element with a Paroi context holder feeds the wall flags, and any other AbstractElement
     * feeds the general flags. Each flag only ever turns from false to true, so one instance
     * serves exactly one pass.
     */
    private static class OperationFindJustification extends OperationUnique {
        boolean justificationNeeded = false;
        boolean justificationMissing = false;
        boolean justificationParoiNeeded = false;
        boolean justificationParoiMissing = false;

        public Object executeOnce(IContextHolder element, Object... params) {
            if (element instanceof AbstractElement) {
                AbstractElement ae = (AbstractElement) element;
                if (ae.getOneContextHolder(Paroi.class) != null) {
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
     * Clears DataManager's validation errors, runs OperationValidation over the project and
     * classifies each object with errors. For adjustable evacuation openings, a SECTION_ER error
     * with code tooSmall counts as ventilation. For non-residential ventilation systems and
     * hygienic ventilation installations, notReglementary on pressure, air quality or fan thermal
     * capacity counts as ventilation. All other cases raise the general flag. For example, one
     * opening with only the tooSmall error gives {false, true}, and one more unrelated wall error
     * gives {true, true}.
     */
    private Boolean[] checkValidationErrors(Project project) {
        boolean validationError = false;
        boolean validationErrorVentilation = false;
        DataManager.getInstance().cleanValidationErrors();
        project.doOperation(new OperationValidation());
        Map<Object, IErrors> errorsMap = DataManager.getInstance().getValidationErrors();
        for (Object obj : errorsMap.keySet()) {
            if (obj instanceof EvacuationReglableOpening) {
                EvacuationReglableOpening opening = (EvacuationReglableOpening) obj;
                IErrors errors = errorsMap.get(opening);
                for (Object o1 : errors.getAllErrors()) {
                    if (o1 instanceof ExtendedFieldError) {
                        ExtendedFieldError error = (ExtendedFieldError) o1;
                        if ((error.getField().equals("SECTION_ER")) && (error.getErrorCode().equals("tooSmall"))) {
                            validationErrorVentilation = true;
                            // continue skips the general flag for this one error; the remaining
                            // errors of the same object are still checked.
                            continue;
                        }
                    }
                    validationError = true;
                }
            } else {

                if ((obj instanceof VentilationSystem) || (obj instanceof InstallationsHygienicVentilation)) {
                    AbstractSystem ventSys = (AbstractSystem) obj;
                    if (!ventSys.isResidential()) {
                        IErrors errors = errorsMap.get(ventSys);
                        for (Object o1 : errors.getAllErrors()) {
                            if (o1 instanceof ExtendedFieldError) {
                                ExtendedFieldError error = (ExtendedFieldError) o1;
                                if ((error.getField().equals("PRESSURE_CONDITION_BUILDING")) && (error
                                        .getErrorCode()
                                        .equals("notReglementary"))) {
                                    validationErrorVentilation = true;
                                    continue;
                                }
                                if ((error.getField().equals("VENTILATION_AIR_QUALITY")) && (error
                                        .getErrorCode()
                                        .equals("notReglementary"))) {
                                    validationErrorVentilation = true;
                                    continue;
                                }
                                if ((error.getField().equals("VENTILATOR_THERMAL_CAPACITY")) && (error
                                        .getErrorCode()
                                        .equals("notReglementary"))) {
                                    validationErrorVentilation = true;
                                    continue;
                                }
                            }
                            validationError = true;
                        }
                    } else {
                        // A residential ventilation system with an entry in the map raises the
                        // general flag without its errors being inspected.
                        validationError = true;
                    }
                } else {
                    validationError = true;
                }
            }
        }
        // The result always has two elements, general first and ventilation second, which is what
        // the length guards in constructProjectInformation read.
        return new Boolean[] { Boolean.valueOf(validationError), Boolean.valueOf(validationErrorVentilation) };
    }

    /**
     * Heat network ids and humidification systems are exported only when the global no-restriction
     * switch is on and the newer-regulation check named here also holds.
     */
    private boolean shouldExportHeatNetwork() {
        return GlobalValues.isNoRestriction && VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2016();
    }

    /**
     * Visitor that sets constructiveNodesUsed when a protected volume declares CN_IS_APPLICABLE.
     * It sets conceptsNovateursUsed when a unit has at least one innovation concept system. As
     * with the other visitors, flags only move from false to true during a pass.
     */
    private static class OperationAnalyseUsage extends OperationUnique {
        boolean modelerUsed = false;
        boolean conceptsNovateursUsed = false;
        boolean constructiveNodesUsed = false;
        Double percMitoyen = 0.34;

        public Object executeOnce(IContextHolder element, Object... params) {

            if (element instanceof ProtectedVolume) {
                ProtectedVolume protectedVolume = (ProtectedVolume) element;
                Boolean cnDefined = protectedVolume
                        .getAttributeValue(ElementAttributes.CN_IS_APPLICABLE, Boolean.class);
                // The attribute is unboxed here, so a protected volume must hold a Boolean value
                // for CN_IS_APPLICABLE.
                if (cnDefined) {
                    constructiveNodesUsed = true;
                }
            }

            if (element instanceof FunctionalZone) {
                FunctionalZone fz = (FunctionalZone) element;
                if (fz.getConceptInnovationSystems() != null && !fz.getConceptInnovationSystems().isEmpty()) {
                    conceptsNovateursUsed = true;
                }
            }

            return null;
        }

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
     * Visitor that sums the heat-loss area of every energetic sector and the area of envelope
     * walls facing another heated adjacent space. getPercMitoyen then returns their ratio.
     */
    private static class OperationPercMitoyen extends OperationUnique {
        Double AT = 0.0d;
        Double surfMitoyen = 0.0d;
        public Object executeOnce(IContextHolder element, Object... params) {


            if (element instanceof EnergeticSector) {
                EnergeticSector es = (EnergeticSector) element;
                // Once a failure has set both totals to null, this guard stops any later sector
                // from adding to them, so a single failure makes the final ratio null.
                if (AT!=null && surfMitoyen!=null) {
                    try {
                        AT = AT + FormulaAccessServices.getAt(es);
                        for (Paroi paroi : es.getEnvelopeParois()) {
                            if (paroi
                                    .getAttribute(ElementAttributes.PAROI_ENVIRONMENT, ElementAttributes.class) ==
                                    ElementAttributes.PAROI_ENV_AUTRE_ESPACE_ADJACENT_CHAUFFE) {
                                // Only walls whose environment is exactly the adjacent heated
                                // space value contribute; their AREA attribute is added to the
                                // shared total.
                                surfMitoyen = surfMitoyen + paroi.getAttribute(ElementAttributes.AREA);
                            }
                        }
                    }catch (Exception e) {
                        log.warn("Failure during OperationPercMitoyen : {}", e.getMessage(), e);
                        // Both totals are cleared together, so a partial sum is never reported as
                        // a ratio.
                        AT = null;
                        surfMitoyen = null;
                    }

                }
            }
            return null;
        }

        /**
         * Returns the shared area over the total heat-loss area; for example, 50 over 200 gives
         * 0.25. It returns null after a failure or when the total area is zero, which also covers
         * a project with no energetic sectors.
         */
        public Double getPercMitoyen() {
            if (surfMitoyen != null && AT != null && AT > 0) {
                return surfMitoyen / AT ;
            } else {
                return null;
            }
        }
    }
}
