/*
 * Turns one functional zone into report-ready properties: address, indicators, walls,
 * airtightness, ventilation, heating, hot water, solar, biomass, cogeneration and project data.
 * Most list getters walk a zone collection and wrap each element in a matching Certificate*
 * object, building new wrappers on every call. What gets included often depends on singleton
 * services, mainly IndicatorService, RW_2015_Services and CertificateTemporaryServices, so results
 * follow their current state. The constructor builds a data model and an indicator service from
 * the same zone. The five indicator getters delegate to that indicator service.
 */
package com.quasara.peb.logic.administrative.document.model.certificate;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.model.common.FZExigenceResult;
import com.quasara.peb.logic.administrative.document.service.RBC_Document_Service;
import com.quasara.peb.model.administrative.services.CertificateTemporaryServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.document.certificate.CertificateDataModel;
import com.quasara.peb.model.document.core.Address;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.libraries.administrative.Participant;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.IndicatorService;
import com.quasara.peb.model.services.RW_2015_Services;
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.CogenerationService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.util.ReportHelper;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Every getter reads from the zone given to the constructor. The zone is never replaced after
 * construction.
 */
public class Certificate_RW extends AbstractReport {
    private static final Logger log = LogManager.getLogger(Certificate_RW.class);

    private FunctionalZone functionalZone;

    /**
     * Built once from the same zone in the constructor and returned unchanged by getCertificateDM.
     */
    protected CertificateDataModel certificateDataModel;
    /**
     * Built once from the same zone, and used by all five indicator getters.
     */
    private CertificateIndicatorSpecReportService indicatorReportService;

    public Certificate_RW(FunctionalZone functionalZone) {
        this.functionalZone = functionalZone;
        certificateDataModel = new CertificateDataModel(functionalZone, false);
        indicatorReportService = new CertificateIndicatorSpecReportService(functionalZone);
    }

    public CertificateDataModel getCertificateDM() {
        return certificateDataModel;
    }

    public Certificate_RW getMe() {
        return this;
    }

    /**
     * A new one-element list holding this instance is built on each call, so callers may change it
     * freely.
     */
    public List<Certificate_RW> getThisAsList() {
        List<Certificate_RW> list = new ArrayList<>();
        list.add(this);
        return list;
    }

    public FunctionalZone getFunctionalZone() {
        return functionalZone;
    }


    /**
     * A new FZExigenceResult is built for each call, so the list reflects the zone's current
     * state.
     */
    public List<FZExigenceResult> getFzExigenceResultAsList() {
        return new FZExigenceResult(functionalZone).getExigenceResultList();
    }


    /**
     * Retourne l'adresse de la zone fonctionnelle.
     *
     * @return l'adresse associée a la zone fonctionnelle
     */
    public Address getAddress() {
        return functionalZone.getAddress();
    }

    /**
     * The box is shown only when the zone is flagged as having its own address. If the flag is
     * off, or the box is null or empty, the result is "-". For example, a flagged zone with box ""
     * gives "-".
     */
    public String getBox() {
        if (functionalZone.getAttributeBooleanValue(ElementAttributes.FUNCTIONAL_ZONE_ADDRESS_SPECIFIC)) {
            String box = getAddress().getBox();
            if (box != null && !box.isEmpty()) {
                return box;
            }
        }
        return "-";
    }

    /**
     * The service returns null when no year is known, and this getter shows "?" in that case.
     */
    public String getConstructionYear() {
        if (RW_2015_Services.getInstance().getConstructionYear(functionalZone) != null)
            return RW_2015_Services.getInstance().getConstructionYear(functionalZone);
        else
            return "?";
    }

    public BufferedImage getCertificateEspecImage() {
        return IndicatorService.getInstance().getCertificateEspecImage(functionalZone);
    }

    /**
     * Arrays.asList returns a fixed-size list, so adding to or removing from the returned list
     * throws. The same holds for the four indicator getters below.
     */
    public List<CertificateIndicatorSpec> getIndicatorSpecBne() {
        return Arrays.asList(indicatorReportService.getBneIndicator());
    }

    public List<CertificateIndicatorSpec> getIndicatorSpecHeating() {
        return Arrays.asList(indicatorReportService.getHeatingIndicator());
    }

    public List<CertificateIndicatorSpec> getIndicatorSpecEcs() {
        return Arrays.asList(indicatorReportService.getECSIndicator());
    }

    public List<CertificateIndicator> getIndicatorSpecVentilation() {
        return Arrays.asList(indicatorReportService.getVentilationIndicator());
    }

    public List<CertificateIndicator> getIndicatorSpecRenouvelable() {
        return Arrays.asList(indicatorReportService.getRenouvelableIndicator());
    }

    public Participant getResponsable() {
        return RW_2015_Services.getInstance().getResponsableForCertificate(getFunctionalZone().getBuilding());
    }

    public BufferedImage getCertificatePerformanceEvaluation() {
        return IndicatorService.getInstance().getCertificatePerformanceEvaluation(functionalZone);
    }


    /**
     * Builds one wrapper per wall, in the order the zone returns them, with no filtering on type
     * or compliance.
     */
    public List<CertificateParoi> getCertificateParois() {
        List<CertificateParoi> certificateParois = new ArrayList<CertificateParoi>();
        List<Paroi> parois = functionalZone.getParois();

        for (Paroi paroi : parois) {
            certificateParois.add(new CertificateParoi(paroi));
        }
        return certificateParois;
    }

    /**
     * Only the four names WALL, DOOR_AND_WINDOW, ROOF and FLOOR select a type. Any other string
     * leaves the type null, so walls of every type are checked. The method returns true at the
     * first non-compliant wall of the chosen type. Example: with "ROOF" and only a non-compliant
     * WALL, the result is false, but with "ANY" it is true.
     */
    public boolean getHasNoCompliantParoi(String certificateParoiType) {
        CertificateParoi.CertificateParoiType type = null;
        if (certificateParoiType.equals("WALL") || certificateParoiType.equals("DOOR_AND_WINDOW") || certificateParoiType.equals("ROOF") || certificateParoiType.equals("FLOOR")) {
            type = CertificateParoi.CertificateParoiType.valueOf(certificateParoiType);
        }
        List<Paroi> parois = functionalZone.getParois();
        for (Paroi paroi : parois) {
            CertificateParoi certificateParoi = new CertificateParoi(paroi);
            boolean filterType = true;
            if (type != null) {
                filterType = certificateParoi.getParoiType() == type;
            }
            if (!certificateParoi.isCompliant() && filterType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only functional parts that have at least one wall and a non-empty comment add a block. Each
     * block has a bold energetic-sector header, and the space flag puts a blank line before every
     * block except the first. If no part qualifies, the result is an empty string.
     */
    public String getComments_Parois() {
        StringBuilder sb = new StringBuilder();
        boolean space = false;
        for (FunctionalPart functionalPart : functionalZone.getFunctionalParts()) {
            ParoisHandler paroisHandler = functionalPart.getParoisHandler();
            if (!paroisHandler.getParois().isEmpty()) {
                if (paroisHandler.getComments() != null && !paroisHandler.getComments().equals("")) {
                    if (space) sb.append("\n\n");
                    sb.append("<b>Secteur énergétique :  " + functionalPart.getEnergeticSector().getName() + "</b>");
                    sb.append("\n");
                    sb.append(paroisHandler.getComments());
                    space = true;
                }
            }
        }
        return sb.toString();
    }


    public String getComments_V_50_TEST() {
        return functionalZone.getComments_V_50_TEST();
    }

    /**
     * The result is sqrt(0.498837 × At × V50), using the zone's FZ_AT and V50_FZ calculation
     * values. Example: At = 100 and V50 = 2 give 0.498837 × 200 = 99.7674, and its square root is
     * about 9.988.
     */
    public Double getTotalLeakageOnSurface() {
        Double coefficient = 0.498837;
        Double At = functionalZone.getReportHelper().getCalculationValue("FZ_AT");
        Double V_heat = functionalZone.getReportHelper().getCalculationValue("V50_FZ");
        Double power = 0.5;

        // Missing calculation values yield NaN
        At = (At != null) ? At : Double.NaN;
        V_heat = (V_heat != null) ? V_heat : Double.NaN;

        return Math.pow(coefficient * At * V_heat, power);
    }

    public Double getLeakageDebitMeasure() {
        return functionalZone.getAttributeValue(ElementAttributes.V_50_TEST, Double.class);
    }

    public boolean isLeakageDebitMeasurePresent() {
        return functionalZone.getAttributeValue(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT, Boolean.class);
    }

    /**
     * Builds one wrapper per ventilation zone, in the zone's order.
     */
    public List<CertificateVentilationZone> getCertificateVentilatoneZones() {
        List<CertificateVentilationZone> certificateVentilationZones = new ArrayList<CertificateVentilationZone>();
        List<VentilationZone> ventilationZones = functionalZone.getVentilationZones();
        for (VentilationZone ventilationZone : ventilationZones) {
            certificateVentilationZones.add(new CertificateVentilationZone(ventilationZone));
        }
        return certificateVentilationZones;
    }

    /**
     * A sector is skipped when its heating type is null or HEATING_CHAUFFAGE_NONE. Otherwise its
     * heating installation is wrapped, one entry per qualifying sector.
     */
    public List<CertificateInstallationHeating> getCertificateInstallationHeatings() {
        List<CertificateInstallationHeating> certificateInstallationHeatings = new ArrayList<CertificateInstallationHeating>();
        for (EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
            ElementAttributes heatingType = energeticSector.getInstallationHeating().getAttributeValue(ElementAttributes.HEATING_TYPE, ElementAttributes.class);
            if (heatingType != null && heatingType != ElementAttributes.HEATING_CHAUFFAGE_NONE) {
                certificateInstallationHeatings.add(new CertificateInstallationHeating(energeticSector.getInstallationHeating()));
            }
        }
        return certificateInstallationHeatings;
    }


    /**
     * Builds one wrapper per hot-water installation the zone returns, with no filtering.
     */
    public List<CertificateInstallationECS> getCertificateInstallationECS() {
        List<CertificateInstallationECS> certificateInstallationECSes = new ArrayList<CertificateInstallationECS>();
        List<InstallationECS> installationECSes = functionalZone.getInstallationECS();
        for (InstallationECS installationECS : installationECSes) {
            certificateInstallationECSes.add(new CertificateInstallationECS(installationECS));
        }
        return certificateInstallationECSes;
    }


    /**
     * The list always holds exactly one entry, built from the whole zone rather than from its
     * individual ventilation zones.
     */
    public List<CertificateVentilationSystem> getCertificateVentilationSystemPref() {
        List<CertificateVentilationSystem> certificateVentilationSystems = new ArrayList<CertificateVentilationSystem>();
        CertificateVentilationSystem vsPref = new CertificateVentilationSystem(functionalZone);
        if (vsPref != null)
            certificateVentilationSystems.add(new CertificateVentilationSystem(functionalZone));
        return certificateVentilationSystems;
    }

    /**
     * A panel shared by several solar thermal systems is wrapped only once, and contains() relies
     * on SolarPanel equality. Order of first appearance is kept. Example: systems A{p1,p2} and
     * B{p2,p3} give p1, p2, p3.
     */
    public List<CertificateSolarPanel> getSolarEnergySystemSolarPanels() {
        List<CertificateSolarPanel> certificateSolarPanels = new ArrayList<>();

        List<SolarPanel> solarPanels = new ArrayList<>();
        for (SolarEnergySystem solarEnergySystem : getSolarEnergySystemDone()) {
            for (SolarPanel solarPanel : solarEnergySystem.getSolarPanels()) {
                if (!solarPanels.contains(solarPanel)) {
                    solarPanels.add(solarPanel);
                    certificateSolarPanels.add(new CertificateSolarPanel(solarPanel));
                }
            }
        }

        return certificateSolarPanels;
    }

    /**
     * The result is empty unless the zone has solar thermal. When certificate results are not yet
     * calculated, it returns all connected systems.
     */
    private List<SolarEnergySystem> getSolarEnergySystemDone() {
        List<SolarEnergySystem> solarEnergySystems = new ArrayList<>();
        if (IndicatorService.getInstance().hasSolarTherm(functionalZone)) {

            // After calculation, the zone must be connected to solar systems, and the
            // ALL_UNIT_SYSTEM_COMPLETED flag decides what is kept. True keeps all connected
            // systems. False keeps only those whose admin state is SYSTEM_STATE_DONE. Null leaves
            // the list empty.
            if (CertificateTemporaryServices.getInstance().isCalculated()) {
                if (AbstractElementUtil.isConnectedToSolarEnergySystems(functionalZone)) {
                    if (functionalZone.getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class) != null && functionalZone.getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class)) {
                        solarEnergySystems = AbstractElementUtil.getConnectedSolarEnergySystems(functionalZone);
                    }

                    if (functionalZone.getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class) != null && !functionalZone.getAttributeValue(ElementAttributesExtend.ALL_UNIT_SYSTEM_COMPLETED, Boolean.class)) {
                        for (SolarEnergySystem solarEnergySystem : AbstractElementUtil.getConnectedSolarEnergySystems(functionalZone)) {
                            if (solarEnergySystem.getAdminSystemInfo().getAttributeValue(ElementAttributesExtend.SYSTEM_STATE, ElementAttributesExtend.class) == ElementAttributesExtend.SYSTEM_STATE_DONE) {
                                solarEnergySystems.add(solarEnergySystem);
                            }
                        }
                    }
                }
            } else {
                solarEnergySystems = AbstractElementUtil.getConnectedSolarEnergySystems(functionalZone);
            }
        }

        return solarEnergySystems;
    }

    /**
     * The set removes a system that appears more than once in the list. Because it is a HashSet,
     * the comment lines come out in hash order, not connection order.
     */
    public String getSolarSystemComments() {
        StringBuilder sb = new StringBuilder();
        List<SolarEnergySystem> solarEnergySystems = getSolarEnergySystemDone();
        Set<SolarEnergySystem> solarEnergySystemSet = new HashSet<>();
        solarEnergySystemSet.addAll(solarEnergySystems);

        for (SolarEnergySystem solarEnergySystem : solarEnergySystemSet) {
            // trim() makes comments that are only whitespace count as empty, so those systems are
            // left out. Each kept line has the form "name : comment".
            if (solarEnergySystem.getComments() != null && !solarEnergySystem.getComments().trim().isEmpty()) {
                sb.append(solarEnergySystem.getName());
                sb.append(" : ");
                sb.append(solarEnergySystem.getComments());
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * The list is empty unless the zone has solar photovoltaic. Unlike the solar thermal list,
     * panels are not deduplicated: each panel of each system is wrapped.
     */
    public List<CertificateSolarPanel> getPhotovoltaicSystemSolarPanels() {
        List<PhotovoltaicSystem> photovoltaicSystems = functionalZone.getPhotovoltaicSystems();
        List<CertificateSolarPanel> certificateSolarPanels;
        certificateSolarPanels = new ArrayList<CertificateSolarPanel>();
        if (IndicatorService.getInstance().hasSolarPhotovoltaic(functionalZone)) {
            for (PhotovoltaicSystem photovoltaicSystem : photovoltaicSystems) {
                for (SolarPanel solarPanel : photovoltaicSystem.getSolarPanels()) {
                    certificateSolarPanels.add(new CertificateSolarPanel(solarPanel));
                }
            }
        }
        return certificateSolarPanels;
    }

    /**
     * Kept comments are joined one per line without the system name, unlike the solar thermal
     * comments. Comments that are null or only whitespace are skipped.
     */
    public String getPhotovoltaicSystemComments() {
        StringBuilder sb = new StringBuilder();

        if (IndicatorService.getInstance().hasSolarPhotovoltaic(functionalZone)) {
            List<PhotovoltaicSystem> photovoltaicSystems = functionalZone.getPhotovoltaicSystems();
            List<CertificateSolarPanel> certificateSolarPanels = new ArrayList<>();
            for (PhotovoltaicSystem photovoltaicSystem : photovoltaicSystems) {
                if (photovoltaicSystem.getComments() != null && !photovoltaicSystem.getComments().trim().isEmpty()) {
                    sb.append(photovoltaicSystem.getComments());
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * The map is keyed by each generator's resolved reference production system. Generators that
     * resolve to the same reference therefore give a single entry, and the LinkedHashMap keeps the
     * order in which entries were first added.
     */
    public List<CertificateHeatProductionSystem> getCertificateHeatProductionSystemsUsingBiomass() {
        Map<AbstractReplicableElement<MixedProductionSystem>, CertificateHeatProductionSystem> biomassByReferenceProductionSystem = new LinkedHashMap<>();

        // The list is empty when the zone does not use biomass. Heating installations come from
        // all visible elements of the zone, while hot-water installations come directly from the
        // zone.
        if (functionalZone.isUsingBiomass()) {
            List<InstallationHeating> heatingInstallations = AbstractElementUtil.getAllVisibleElement(functionalZone, InstallationHeating.class);
            for (InstallationHeating heatingInstallation : heatingInstallations) {
                for (HeatProductionSystem heatProductionSystem : heatingInstallation.getHeatProductionSystems()) {
                    // putIfAbsent keeps the first heating generator found for each reference.
                    // Later heating generators with the same reference are ignored.
                    if (heatProductionSystem.isUsingBiomass())
                        biomassByReferenceProductionSystem.putIfAbsent(
                                heatProductionSystem.getService(new ServiceOptions[0]).resolveReferenceProductionSystem(),
                                new CertificateHeatProductionSystem(heatProductionSystem,
                                        CertificateHeatProductionSystem.SortOrder.HEATING_INSTALLATION));
                }
            }

            for (InstallationECS ecsInstallation : functionalZone.getInstallationECS()) {
                for (HeatProductionSystem heatProductionSystem : ecsInstallation.getHeatProductionSystems()) {
                    if (heatProductionSystem.isUsingBiomass()) {
                        AbstractReplicableElement<MixedProductionSystem> referenceProductionSystem = heatProductionSystem.getService(new ServiceOptions[0]).resolveReferenceProductionSystem();
                        CertificateHeatProductionSystem certificateHeatProductionSystem = biomassByReferenceProductionSystem.get(referenceProductionSystem);
                        // When the reference is already listed, that entry is re-tagged instead of
                        // adding a second one. Example: a biomass boiler serving both heating and
                        // hot water stays as one entry, re-tagged
                        // ECS_USING_SAME_GENERATOR_FOR_HEATING. A hot-water-only biomass generator
                        // is added as ECS_INSTALLATION.
                        if (certificateHeatProductionSystem != null)
                            certificateHeatProductionSystem.setSortOrder(CertificateHeatProductionSystem.SortOrder.ECS_USING_SAME_GENERATOR_FOR_HEATING);
                        else
                            biomassByReferenceProductionSystem.put(referenceProductionSystem, new CertificateHeatProductionSystem(heatProductionSystem, CertificateHeatProductionSystem.SortOrder.ECS_INSTALLATION));
                    }
                }
            }
        }
        return new ArrayList<>(biomassByReferenceProductionSystem.values());
    }

    /**
     * Provides a sub-report for heat pumps data
     *
     * @return a singleton list holding a Certificate_a13_heat_pumps instance
     */
    public List<Certificate_a13_heat_pumps> getCertificate_a13_heat_pumps() {
        // A new sub-report is built for each call from this same zone.
        return Collections.singletonList(new Certificate_a13_heat_pumps(functionalZone));
    }

    /**
     * Includes every visible generator in the zone that CogenerationService classifies as
     * cogeneration. Each one is wrapped with the constructor that takes no sort order.
     */
    public List<CertificateHeatProductionSystem> getCogenerationInstallations() {
        List<CertificateHeatProductionSystem> heatProductionSystems = new ArrayList<>();
        for (HeatProductionSystem heatProductionSystem : AbstractElementUtil.getAllVisibleElement(functionalZone, HeatProductionSystem.class)) {
            if (CogenerationService.isCogeneration(heatProductionSystem))
                heatProductionSystems.add(new CertificateHeatProductionSystem(heatProductionSystem));
        }
        return heatProductionSystems;
    }


    /**
     * Specific emission is total CO2 divided by heated floor area. Example: 5000 / 250 = 20. If
     * either value is missing, null is passed to formatDouble.
     */
    public String getEmissionSpecificCO2() {
        Double res = null;
        Double co2 = getResultDouble(Calculation.CO2_TOTAL, functionalZone);
        Double floorAreaheatd = functionalZone.getAttributeValue(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR, Double.class);

        if (co2 != null && floorAreaheatd != null) {
            res = (co2 / floorAreaheatd);
        }
        return ReportHelper.formatDouble(res);
    }

    /**
     * The licence date comes from the information of the project that owns the zone.
     */
    public Date getLicenceDate() {
        Project p = functionalZone.getProject();
        return p.getProjectInformation().getLicenceDate();
    }

    public String getProjectReference() {
        Project p = functionalZone.getProject();
        return p.getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_RW, String.class);
    }

    /**
     * The argument must exactly match a ParoiClassification constant name. Otherwise valueOf
     * throws IllegalArgumentException.
     */
    public String getParoiClassificationValue(String paroiClassification) {
        return RBC_Document_Service.getInstance().getUrsRuWorkParoiValueLabel(ParoiClassification.valueOf(paroiClassification));
    }
}
