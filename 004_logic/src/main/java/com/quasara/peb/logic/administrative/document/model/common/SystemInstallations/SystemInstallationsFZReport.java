/*
 * Builds the per-system report lists for one functional zone: heating, cooling, humidification,
 * ventilation, ECS, lighting, solar, photovoltaic and concept innovation, plus a single V50 block.
 * Each getter walks the zone's energetic sectors, its ventilation zones or its own system lists,
 * and wraps each system it finds in the matching report class together with the
 * intermediate-report flag. When nothing is found, heating, cooling, humidification, ventilation
 * and lighting add a title-only report, but only for intermediate reports after 2015. Solar and
 * photovoltaic always add a title-only report, concept innovation always adds a report without a
 * system, and ECS adds nothing. withDocumentContext copies the document flag into the placeholders
 * and into the solar and photovoltaic reports.
 */
package com.quasara.peb.logic.administrative.document.model.common.SystemInstallations;

import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.core.systems.ConceptInnovationSystem;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SystemInstallationsFZReport {

    public FunctionalZone functionalZone;
    private final boolean isIntermediateReportAfter2015;
    /**
     * Document-kind flag that withDocumentContext copies into reports. The constructor always sets
     * it equal to isIntermediateReportAfter2015.
     */
    private final boolean isDOC17OrDOC071OrDOC072After2015;

    /**
     * Defaults to a non-intermediate report, so the empty-section placeholders of the heating,
     * cooling, humidification, ventilation and lighting getters are never added.
     */
    public SystemInstallationsFZReport(FunctionalZone functionalZone) {
        this(functionalZone, false);
    }

    public SystemInstallationsFZReport(FunctionalZone functionalZone, boolean isIntermediateReportAfter2015) {
        this.functionalZone = functionalZone;
        this.isIntermediateReportAfter2015 = isIntermediateReportAfter2015;

        isDOC17OrDOC071OrDOC072After2015 = isIntermediateReportAfter2015;
    }

    /**
     * Sets the document flag on the given report and returns the same instance, so it can wrap a
     * constructor call inline. The generic return type keeps the concrete report type.
     */
    private <T extends AbstractSystemReport> T withDocumentContext(T report) {
        report.setDOC17OrDOC071OrDOC072After2015(isDOC17OrDOC071OrDOC072After2015);
        return report;
    }

    public List<AbstractSystemReport> getHeatingSystems() {
        List<AbstractSystemReport> systemReportList = new ArrayList<AbstractSystemReport>();
        // Produces one report per sector that has a heating installation. Nothing is deduplicated
        // here, so two sectors sharing an installation give two reports.
        for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
            InstallationHeating installationHeating = es.getInstallationHeating();
            if (installationHeating != null) {
                systemReportList.add(new HeatingSystemReport(installationHeating, isIntermediateReportAfter2015));
            }
        }

        // The title-only placeholder is added only when no sector had heating and this is an
        // intermediate report.
        if (systemReportList.isEmpty() && this.isIntermediateReportAfter2015) {
            systemReportList.add(withDocumentContext(new HeatingSystemReport()));
        }
        return systemReportList;
    }

    /**
     * @return List<AbstractSystemReport>
     */
    public List<AbstractSystemReport> getCoolingSystems() {
        List<AbstractSystemReport> systemReportList = new ArrayList<AbstractSystemReport>();
        for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
            // Cooling is looked up by type on each sector, and sectors without a cooling
            // installation are skipped.
            InstallationCooling installationCooling = es
                    .getInstallation(InstallationCooling.class);
            if (installationCooling != null) {
                systemReportList.add(new CoolingSystemReport(installationCooling, isIntermediateReportAfter2015));
            }
        }

        if (systemReportList.isEmpty() && this.isIntermediateReportAfter2015) {
            systemReportList.add(withDocumentContext(new CoolingSystemReport()));
        }

        return systemReportList;
    }

    /**
     * @return List<AbstractSystemReport>
     */
    public List<AbstractSystemReport> getHumidificationSystems() {

        List<AbstractSystemReport> systemReportList = new ArrayList<AbstractSystemReport>();

        for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
            // Sectors with no HumidificationsSystem entries are skipped. For the other sectors,
            // every humidification system of the sector gets its own report.
            if (!es.getSystems(HumidificationsSystem.class).isEmpty()) {
                for (HumidificationSystem humidificationSystem : es.getHumidificationSystem()) {
                    systemReportList
                            .add(new HumidificationSystemReport(humidificationSystem, isIntermediateReportAfter2015));
                }
            }
        }

        if (systemReportList.isEmpty() && this.isIntermediateReportAfter2015) {
            systemReportList.add(withDocumentContext(new HumidificationSystemReport()));
        }
        return systemReportList;
    }

    /**
     * @return List<AbstractSystemReport>
     */
    public List<AbstractSystemReport> getVentilationSystems() {

        List<AbstractSystemReport> systemReportList = new ArrayList<AbstractSystemReport>();
        // Ventilation systems come from the zone's ventilation zones rather than its energetic
        // sectors, and every system in every ventilation zone is reported.
        for (VentilationZone vz : functionalZone.getVentilationZones()) {
            for (VentilationSystem ventilationSystem : vz.getVentilationSystems()) {
                systemReportList.add(new VentilationSystemReport(ventilationSystem, isIntermediateReportAfter2015));
            }
        }
        if (systemReportList.isEmpty() && this.isIntermediateReportAfter2015) {
            systemReportList.add(withDocumentContext(new VentilationSystemReport()));
        }
        return systemReportList;
    }

    /**
     * Always returns a list holding exactly one V50 report for the zone, whatever the flags are.
     */
    public List<V50Report> getV50Reports() {
        List<V50Report> reportList = new ArrayList<V50Report>();
        reportList.add(new V50Report(this.functionalZone, isIntermediateReportAfter2015));
        return reportList;
    }

    /**
     * @return List<ECSSystemReport>
     */
    public List<ECSSystemReport> getEcsSystems() {

        List<ECSSystemReport> systemReportList = new ArrayList<ECSSystemReport>();

        // Produces one report per ECS installation of the zone with no placeholder, so a zone
        // without ECS yields an empty list.
        for (InstallationECS installationECS : functionalZone.getInstallationECS()) {
            systemReportList.add(new ECSSystemReport(installationECS, isIntermediateReportAfter2015));
        }

        return systemReportList;
    }

    /**
     * @return List<AbstractSystemReport>
     */
    public List<AbstractSystemReport> getLightingSystems() {

        List<AbstractSystemReport> systemReportList = new ArrayList<AbstractSystemReport>();

        // Lighting is read from each sector's functional part reference and only for
        // non-residential zones. A residential zone therefore gets an empty list, or only the
        // placeholder in an intermediate report.
        if (!functionalZone.isResidential()) {
            for (EnergeticSector es : functionalZone.getEnergeticSectors()) {
                InstallationsLighting installationsLighting = es
                        .getFunctionalPartReference().getInstallation(InstallationsLighting.class);
                if (installationsLighting != null) {
                    systemReportList.add(new LightingSystemReport(installationsLighting, isIntermediateReportAfter2015));
                }
            }
        }
        if (systemReportList.isEmpty() && this.isIntermediateReportAfter2015) {
            systemReportList.add(withDocumentContext(new LightingSystemReport()));
        }
        return systemReportList;
    }

    /**
     * @return List<AbstractSystemReport>
     */
    public List<AbstractSystemReport> getSolarEnergySystems() {

        List<AbstractSystemReport> systemReportList = new ArrayList<AbstractSystemReport>();

        // Copying into a HashSet drops duplicates, so a system connected more than once is
        // reported once. The set's iteration order decides the report order.
        if (!AbstractElementUtil.getConnectedSolarEnergySystems(functionalZone).isEmpty()) {
            Set<SolarEnergySystem> solarEnergySystemSet = new HashSet();
            solarEnergySystemSet.addAll(AbstractElementUtil.getConnectedSolarEnergySystems(functionalZone));

            for (SolarEnergySystem solarEnergySystem : solarEnergySystemSet) {
                systemReportList.add(withDocumentContext(new SolarSystemReport(solarEnergySystem, functionalZone)));
            }
        } else {
            // With no connected solar system, a title-only report is added regardless of the
            // intermediate flag.
            systemReportList.add(withDocumentContext(new SolarSystemReport()));
        }


        return systemReportList;
    }

    /**
     * @return List<AbstractSystemReport>
     */
    public List<AbstractSystemReport> getPhotovoltaicSystems() {
        List<AbstractSystemReport> systemReportList = new ArrayList<AbstractSystemReport>();

        // Only the first photovoltaic system of the zone is reported. An empty list gives the
        // title-only report.
        if (!functionalZone.getPhotovoltaicSystems().isEmpty()) {
            PhotovoltaicSystem photovoltaicSystem = functionalZone.getPhotovoltaicSystems().get(0);
            systemReportList.add(withDocumentContext(new PhotovoltaicSystemReport(photovoltaicSystem)));
        } else {
            systemReportList.add(withDocumentContext(new PhotovoltaicSystemReport()));
        }

        return systemReportList;
    }

    public List<ConceptInnovationSystemReport> getConceptInnovationSystems() {
        List<ConceptInnovationSystemReport> systemReportList = new ArrayList<ConceptInnovationSystemReport>();

        // Only the first concept innovation system is reported, and otherwise a report without a
        // system is added. Both variants receive the intermediate flag, and withDocumentContext is
        // not applied here.
        if (!functionalZone.getConceptInnovationSystems().isEmpty()) {
            ConceptInnovationSystem conceptInnovationSystem = functionalZone.getConceptInnovationSystems().get(0);
            systemReportList.add(new ConceptInnovationSystemReport(conceptInnovationSystem,
                    isIntermediateReportAfter2015));
        } else {
            systemReportList.add(new ConceptInnovationSystemReport(isIntermediateReportAfter2015));
        }

        return systemReportList;
    }

    public Boolean getIsResidential() {
        return functionalZone.isResidential();
    }
}
