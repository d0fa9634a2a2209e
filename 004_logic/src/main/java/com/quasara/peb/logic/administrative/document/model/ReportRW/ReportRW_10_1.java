/*
 * Builds, for one functional zone, the lists of row objects that the Word document generator reads
 * through getters to fill the technical-installation tables. The constructor stores the zone and
 * takes the project's exigence result structure from the EnergyStructureModel singleton. Each list
 * getter asks that structure for the results tied to one of the zone's exigences, casts each
 * result's exigence to the matching type, drops entries whose linked installation or segment is
 * null and wraps the rest in a row object. The heating getters also split heat production systems
 * by heating type and generator type, and under the MC2022 regulation the heat-pump and boiler
 * tables switch to ReportET_heat_MC2022 rows. Every call builds a fresh list from the current
 * structure.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.calculation.result.model.ResultModel;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.core.systems.tech.ET_InstallationECS;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.ET_Space;
import com.quasara.peb.model.core.systems.tech.ET_SubSystemWithMeters;
import com.quasara.peb.model.exigences.ExigenceResult;
import com.quasara.peb.model.exigences.ExigenceResultStructure;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_CIRC;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_COOLING;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_ECS;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_HEAT_PRODUCTION_SYSTEM;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_LIGHTING;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_METER;
import com.quasara.peb.model.exigences.ref.exigenceFlander.E_ETECH_VENTILATION_SYSTEM;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.services.ConstructionTypeService;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used by the Word-plug-in in order report the values of the equipment-structure of a functional zone.
 */
public class ReportRW_10_1 extends AbstractReport {
    /**
     * Zone whose exigences drive every list getter and whose attributes feed the header labels;
     * set once in the constructor.
     */
    private FunctionalZone functionalZone;
    /**
     * Result model singleton, fetched at construction and reachable by subclasses through
     * protected access.
     */
    protected ResultModel resultModel;
    /**
     * Reference held from construction, so this report keeps reading the structure that was
     * current when it was built, even if the project is replaced later.
     */
    private ExigenceResultStructure exigenceResultStructure;

    public ReportRW_10_1(FunctionalZone functionalZone) {
        this.functionalZone = functionalZone;
        resultModel = ResultModel.getInstance();

        this.exigenceResultStructure = EnergyStructureModel.getInstance().getProject().getExigenceResultStructure();
    }

    public String getName() {
        return functionalZone.getName();
    }

    /**
     * The zone classification.
     */
    public String getFunctionZoneType() {
        // Unlike getWorkingNature, this makes no null check on the classification value before
        // reading its label.
        return AbstractElementUtil.getFunctionalClassTypeValue(functionalZone).getAttribLabel();
    }

    public String getWorkingNatureLabel() {
        // Reads the label through ConstructionTypeService and applies no regulation check, whereas
        // getWorkingNature reads it through AbstractElementUtil and only for R2015 and later.
        return ConstructionTypeService.getConstructionTypeLabel(functionalZone).getAttribLabel();
    }

    /**
     * The workingNature.
     */
    public String getWorkingNature() {

        // Only documented for R2015 and later
        if (!VersionDependantValues.getInstance().isRegulationRBCEqualOrAfter2015()) {
            // Before R2015 the field prints as an empty string rather than "?", so the template
            // shows nothing.
            return "";
        }

        String workingNatureLabel;
        // The construction type is looked up twice, once for the null test and once for the label;
        // a missing value prints as "?".
        if (AbstractElementUtil.getConstructionTypeValue(functionalZone) != null) {
            workingNatureLabel = AbstractElementUtil.getConstructionTypeValue(functionalZone).getAttribLabel();
        } else {
            workingNatureLabel = "?";
        }

        return workingNatureLabel;
    }

    // report 10.1.1

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public List<Object> getReportRW_10_1_1s() {
        List<Object> reportRW_10_1_1s = new ArrayList<Object>();

        // Same query as the other heating getters: the results attached to the zone's
        // heat-production exigence, which are then filtered differently per table.
        List<ExigenceResult> exigenceResults = this.exigenceResultStructure.getExigenceResults(functionalZone
                .getExigence(Exigence.E_ETECH_HEAT_PRODUCTION_SYSTEM));

        // find exigenceResult by functional zone and exigence
        for (ExigenceResult exigenceResult : exigenceResults) {
            // The cast relies on every result of this exigence carrying an
            // E_ETECH_HEAT_PRODUCTION_SYSTEM; any other type would throw ClassCastException.
            E_ETECH_HEAT_PRODUCTION_SYSTEM exigence = (E_ETECH_HEAT_PRODUCTION_SYSTEM) exigenceResult.getExigence();

            ET_HeatProductionSystem et_heatProductionSystem = exigence.getEt_heatProductionSystem();
            // Results with no linked heat production system produce no row in any heating table.
            if (et_heatProductionSystem != null) {
                // The enum-like constants are compared by identity. Only central systems that are
                // heat pumps land here; for example, a central boiler goes to getReportRW_10_1_2s
                // and a local system to getReportRW_10_1_3s.
                if (et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE,
                        ElementAttributesExtend.class) == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL
                        && et_heatProductionSystem.isHeatPump()) {

                    // The row type depends on the regulation, which is why the list is typed as
                    // Object: the template gets either MC2022 rows or classic 10.1.1 rows, never
                    // both in one call.
                    if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
                        reportRW_10_1_1s.add(new ReportET_heat_MC2022(exigence));
                    } else {
                        reportRW_10_1_1s.add(new ReportRW_10_1_1(exigence));
                    }
                }
            }
        }
        return reportRW_10_1_1s;
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public List<Object> getReportRW_10_1_2s() {
        List<Object> reportRW_10_1_2s = new ArrayList<Object>();

        List<ExigenceResult> exigenceResults = this.exigenceResultStructure.getExigenceResults(functionalZone
                .getExigence(Exigence.E_ETECH_HEAT_PRODUCTION_SYSTEM));

        // find exigenceResult by functional zone and exigence
        for (ExigenceResult exigenceResult : exigenceResults) {
            E_ETECH_HEAT_PRODUCTION_SYSTEM exigence = (E_ETECH_HEAT_PRODUCTION_SYSTEM) exigenceResult.getExigence();

            ET_HeatProductionSystem et_heatProductionSystem = exigence.getEt_heatProductionSystem();
            if (et_heatProductionSystem != null) {
                // A central system whose generator type is boiler; heat pumps are picked up by the
                // 10.1.1 getter instead.
                if (et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL
                        && et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_GENERATOR_TYPE_BOILER) {

                    // Same regulation switch as the heat-pump table, so under MC2022 both tables
                    // hold the same row class.
                    if (VersionDependantValues.getInstance().isETMC2022Regulation()) {
                        reportRW_10_1_2s.add(new ReportET_heat_MC2022(exigence));
                    } else {
                        reportRW_10_1_2s.add(new ReportRW_10_1_2(exigence));
                    }
                }
            }
        }
        return reportRW_10_1_2s;
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public List<ReportRW_10_1_3> getReportRW_10_1_3s() {
        List<ReportRW_10_1_3> reportRW_10_1_3s = new ArrayList<ReportRW_10_1_3>();

        List<ExigenceResult> exigenceResults = this.exigenceResultStructure.getExigenceResults(functionalZone
                .getExigence(Exigence.E_ETECH_HEAT_PRODUCTION_SYSTEM));

        // find exigenceResult by functional zone and exigence
        for (ExigenceResult exigenceResult : exigenceResults) {
            E_ETECH_HEAT_PRODUCTION_SYSTEM exigence = (E_ETECH_HEAT_PRODUCTION_SYSTEM) exigenceResult.getExigence();

            ET_HeatProductionSystem et_heatProductionSystem = exigence.getEt_heatProductionSystem();
            if (et_heatProductionSystem != null) {
                // Every local system qualifies whatever its generator type, and there is no MC2022
                // switch, so these rows are always ReportRW_10_1_3.
                if (et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_HEATING_TYPE_LOCAL) {
                    reportRW_10_1_3s.add(new ReportRW_10_1_3(exigence));
                }
            }
        }
        return reportRW_10_1_3s;
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public List<ReportRW_10_1_4> getReportRW_10_1_4s() {
        List<ReportRW_10_1_4> reportRW_10_1_4s = new ArrayList<ReportRW_10_1_4>();

        // Domestic hot water results; each one with a linked installation becomes a row, with no
        // further type filter.
        List<ExigenceResult> exigenceResults = this.exigenceResultStructure.getExigenceResults(functionalZone
                .getExigence(Exigence.E_ETECH_ECS));

        // find exigenceResult by functional zone and exigence
        for (ExigenceResult exigenceResult : exigenceResults) {
            E_ETECH_ECS exigence = (E_ETECH_ECS) exigenceResult.getExigence();

            ET_InstallationECS et_installationECS = exigence.getEt_installationECS();
            if (et_installationECS != null) {

                reportRW_10_1_4s.add(new ReportRW_10_1_4(exigence));
            }
        }
        return reportRW_10_1_4s;
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public List<ReportRW_10_1_5> getReportRW_10_1_5s() {
        List<ReportRW_10_1_5> reportRW_10_1_5s = new ArrayList<ReportRW_10_1_5>();

        // Circulation results are keyed on a segment rather than an installation; a null segment
        // drops the entry.
        List<ExigenceResult> exigenceResults = this.exigenceResultStructure.getExigenceResults(functionalZone
                .getExigence(Exigence.E_ETECH_CIRC));

        // find exigenceResult by functional zone and exigence
        for (ExigenceResult exigenceResult : exigenceResults) {
            E_ETECH_CIRC exigence = (E_ETECH_CIRC) exigenceResult.getExigence();

            Segment segment = exigence.getSegment();
            if (segment != null) {

                reportRW_10_1_5s.add(new ReportRW_10_1_5(exigence));
            }
        }
        return reportRW_10_1_5s;
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public List<ReportRW_10_1_6> getReportRW_10_1_6s() {
        List<ReportRW_10_1_6> reportRW_10_1_6s = new ArrayList<ReportRW_10_1_6>();

        // Cooling results; each one with a linked cooling installation yields one row.
        List<ExigenceResult> exigenceResults = this.exigenceResultStructure.getExigenceResults(functionalZone
                .getExigence(Exigence.E_ETECH_COOLING));

        // find exigenceResult by functional zone and exigence
        for (ExigenceResult exigenceResult : exigenceResults) {
            E_ETECH_COOLING exigence = (E_ETECH_COOLING) exigenceResult.getExigence();

            ET_InstallationCooling et_installationCooling = exigence.getEt_installationCooling();
            if (et_installationCooling != null) {

                reportRW_10_1_6s.add(new ReportRW_10_1_6(exigence));
            }
        }
        return reportRW_10_1_6s;
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public List<ReportRW_10_1_7> getReportRW_10_1_7s() {
        List<ReportRW_10_1_7> reportRW_10_1_7s = new ArrayList<ReportRW_10_1_7>();

        List<ExigenceResult> exigenceResults = this.exigenceResultStructure.getExigenceResults(functionalZone
                .getExigence(Exigence.E_ETECH_VENTILATION_SYSTEM));

        // find exigenceResult by functional zone and exigence
        for (ExigenceResult exigenceResult : exigenceResults) {
            E_ETECH_VENTILATION_SYSTEM exigence = (E_ETECH_VENTILATION_SYSTEM) exigenceResult.getExigence();

            // The ventilation installation read here only decides whether the row is added; the
            // row itself is built from the exigence.
            ET_InstallationVentilation et_installationCooling = exigence.getEt_InstallationVentilation();
            if (et_installationCooling != null) {

                reportRW_10_1_7s.add(new ReportRW_10_1_7(exigence));
            }
        }
        return reportRW_10_1_7s;
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public List<ReportRW_10_1_8> getReportRW_10_1_8s() {
        List<ReportRW_10_1_8> reportRW_10_1_8s = new ArrayList<ReportRW_10_1_8>();

        List<ExigenceResult> exigenceResults = this.exigenceResultStructure.getExigenceResults(functionalZone
                .getExigence(Exigence.E_ETECH_LIGHTING));

        // find exigenceResult by functional zone and exigence
        for (ExigenceResult exigenceResult : exigenceResults) {
            E_ETECH_LIGHTING exigence = (E_ETECH_LIGHTING) exigenceResult.getExigence();

            // Lighting results are tied to a space; results without one are skipped.
            ET_Space et_space = exigence.getEt_space();
            if (et_space != null) {

                reportRW_10_1_8s.add(new ReportRW_10_1_8(exigence));
            }
        }
        return reportRW_10_1_8s;
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public List<ReportRW_10_1_9> getReportRW_10_1_9s() {
        List<ReportRW_10_1_9> reportRW_10_1_9s = new ArrayList<ReportRW_10_1_9>();

        List<ExigenceResult> exigenceResults = this.exigenceResultStructure.getExigenceResults(functionalZone
                .getExigence(Exigence.E_ETECH_METER));

        // find exigenceResult by functional zone and exigence
        for (ExigenceResult exigenceResult : exigenceResults) {
            E_ETECH_METER exigence = (E_ETECH_METER) exigenceResult.getExigence();

            // Meter results link to a subsystem with meters through getEt_system; a null subsystem
            // drops the entry.
            ET_SubSystemWithMeters et_subSystemWithMeters = exigence.getEt_system();
            if (et_subSystemWithMeters != null) {

                reportRW_10_1_9s.add(new ReportRW_10_1_9(exigence));
            }
        }
        return reportRW_10_1_9s;
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public List<ReportET_heat_MC2022> getReportET_heat_other() {
        // Central systems with the "other" generator type always get MC2022 rows here, without the
        // regulation check the heat-pump and boiler tables make.
        List<ReportET_heat_MC2022> reportET_heat_others = new ArrayList<ReportET_heat_MC2022>();

        List<ExigenceResult> exigenceResults = this.exigenceResultStructure.getExigenceResults(functionalZone
                .getExigence(Exigence.E_ETECH_HEAT_PRODUCTION_SYSTEM));

        // find exigenceResult by functional zone and exigence
        for (ExigenceResult exigenceResult : exigenceResults) {
            E_ETECH_HEAT_PRODUCTION_SYSTEM exigence = (E_ETECH_HEAT_PRODUCTION_SYSTEM) exigenceResult.getExigence();

            ET_HeatProductionSystem et_heatProductionSystem = exigence.getEt_heatProductionSystem();
            if (et_heatProductionSystem != null) {
                // A central system whose generator type is none of boiler, other or external heat,
                // and that is not a heat pump, appears in no heating table; neither does one whose
                // heating type is unset.
                if (et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL
                        && et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_GENERATOR_TYPE_OTHER) {
                    reportET_heat_others.add(new ReportET_heat_MC2022(exigence));
                }
            }
        }
        return reportET_heat_others;
    }

    /**
     * This method is used by ms word Document Factory To generate the document.
     */
    public List<ReportET_heat_MC2022> getReportET_heat_external() {
        // Mirrors getReportET_heat_other but keeps central systems fed by external heat, again
        // always as MC2022 rows.
        List<ReportET_heat_MC2022> reportET_heat_externals = new ArrayList<ReportET_heat_MC2022>();

        List<ExigenceResult> exigenceResults = this.exigenceResultStructure.getExigenceResults(functionalZone
                .getExigence(Exigence.E_ETECH_HEAT_PRODUCTION_SYSTEM));

        // find exigenceResult by functional zone and exigence
        for (ExigenceResult exigenceResult : exigenceResults) {
            E_ETECH_HEAT_PRODUCTION_SYSTEM exigence = (E_ETECH_HEAT_PRODUCTION_SYSTEM) exigenceResult.getExigence();

            ET_HeatProductionSystem et_heatProductionSystem = exigence.getEt_heatProductionSystem();
            if (et_heatProductionSystem != null) {
                if (et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_HEATING_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_HEATING_TYPE_CENTRAL
                        && et_heatProductionSystem.getAttributeValue(ElementAttributesExtend.ET_GENERATOR_TYPE, ElementAttributesExtend.class) == ElementAttributesExtend.ET_GENERATOR_TYPE_EXTERNAL_HEAT) {
                    reportET_heat_externals.add(new ReportET_heat_MC2022(exigence));
                }
            }
        }
        return reportET_heat_externals;
    }

    public Boolean getETMC2022() {
        // Exposes the regulation flag so the template can choose which table layout to render; it
        // is read afresh on each call.
        return VersionDependantValues.getInstance().isETMC2022Regulation();
    }
}
