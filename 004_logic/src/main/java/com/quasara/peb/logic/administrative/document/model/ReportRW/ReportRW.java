/*
 * Builds the data model for one report from a project and the list of functional zones chosen for
 * display, and the report template reads it through its getters. Most section getters walk the
 * project's buildings and skip those with no displayed zone. They wrap each remaining building's
 * displayed zones in a section object, often only when at least one of those zones has the
 * section's exigence applicable. The isExigence flags ask the same applicability question over all
 * displayed zones. getReportLoop splits the report into sub-reports, either one for all zones or
 * one per zone, according to the project's display-order attribute.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.logic.administrative.document.model.AbstractReport;
import com.quasara.peb.logic.administrative.document.model.Utils;
import com.quasara.peb.model.administrative.participant.Roles;
import com.quasara.peb.model.administrative.services.AbstractElementInfoCheckService;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.administrative.services.RolesService;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.exigences.ParoiClassification;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.common.S_LEVEL;
import com.quasara.peb.model.handling.EnergyStructureModel;
import com.quasara.peb.model.report.ReportServices;
import com.quasara.peb.model.util.AbstractElementUtil;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public class ReportRW extends AbstractReport {

    private Project project;
    /**
     * Each section list below is replaced by a new list every time its getter runs, so a field
     * holds only the result of the last call.
     */
    private List<ReportRW_3> reportRW_3s = new ArrayList<>();
    private List<ReportRW_4> reportRW_4s = new ArrayList<>();
    private List<ReportRW_5> reportRW_5s = new ArrayList<>();
    private List<ReportRW_6> reportRW_6s = new ArrayList<>();
    private List<ReportRW_7> reportRW_7s = new ArrayList<>();
    /**
     * Filled with ReportRW_6 objects by getReportRW_8s, under the same exigence test that
     * getReportRW_6s uses.
     */
    private List<ReportRW_6> reportRW_8s = new ArrayList<>();
    private List<ReportRW_9> reportRW_9s = new ArrayList<>();
    private List<ReportRW_10> reportRW_10s = new ArrayList<>();
    private List<ReportRW_11> reportRW_11s = new ArrayList<>();
    private List<ReportS_Level> reportS_Level = new ArrayList<>();

    /**
     * Built once in a constructor from the displayed zones and returned as is afterwards.
     */
    private ParoiDataSource paroiDataSource;
    /**
     * Zones this report covers; every section getter and every exigence flag filters against this
     * list.
     */
    private List<FunctionalZone> displayFunctionalZone = new ArrayList<>();

    /**
     * Keeps only the zones whose display-in-report flag is set, then builds the wall data source
     * from that filtered list, so the data source has to be created after the loop.
     */
    public ReportRW(Project project) {
        this.project = project;
        // display only fz to be shown
        for (FunctionalZone fz : AbstractElementUtil.getAllElement(project, FunctionalZone.class)) {
            if ((fz.getDisplayInReport())) {
                displayFunctionalZone.add(fz);
            }
        }

        this.paroiDataSource = new ParoiDataSource(displayFunctionalZone);
    }


    /**
     * Used by getReportLoop for sub-reports. It takes the project from the EnergyStructureModel
     * singleton, and it stores the given list as is, without applying the display-flag filter.
     */
    public ReportRW(List<FunctionalZone> functionalZoneList) {
        this.project = EnergyStructureModel.getInstance().getProject();
        this.displayFunctionalZone = functionalZoneList;

        this.paroiDataSource = new ParoiDataSource(displayFunctionalZone);
    }

    /**
     * Unlike getReportRW_3s, this keeps one entry for every building. A building with displayed
     * zones gets a section built from those zones, and a building without them gets a section
     * built from the building itself. It fills a local list and leaves the reportRW_3s field
     * untouched.
     */
    public List<ReportRW_3> getAllBuilding() {
        List<ReportRW_3> reportRW_3s = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            if (!ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone).isEmpty()) {
                reportRW_3s.add(new ReportRW_3(ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone)));
            } else {
                reportRW_3s.add(new ReportRW_3(building));
            }
        }
        return reportRW_3s;
    }

    /**
     * With EXIGENCE_BY_EXIGENCE the result is one sub-report over all displayed zones. With
     * UNIT_BY_UNIT there is one sub-report per zone, so three displayed zones give three
     * sub-reports, each holding a one-zone list. Any other value, including null, gives an empty
     * list.
     */
    public List<ReportRW> getReportLoop() {
        List<ReportRW> subReportRWList = new ArrayList<>();
        ElementAttributes order = project.getProjectInformation().getAttributeValue(ElementAttributes.ORDER_REPORT_DISPLAY, ElementAttributes.class);
        if (order == ElementAttributes.EXIGENCE_BY_EXIGENCE) {
            subReportRWList.add(new ReportRW(displayFunctionalZone));
        } else if (order == ElementAttributes.UNIT_BY_UNIT) {
            for (FunctionalZone fz : displayFunctionalZone) {
                subReportRWList.add(new ReportRW(Arrays.asList(fz)));
            }
        }
        return subReportRWList;
    }

    /**
     * Returns a one-element list holding this report, for places that read a collection of
     * reports.
     */
    public List<ReportRW> getThisAsList() {
        List<ReportRW> list = new ArrayList<>();
        list.add(this);
        return list;
    }

    /**
     * Version flags here come from the VersionDependantValues singleton rather than from the
     * project.
     */
    public boolean isRwAfterOrEqual2015() {
        return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015();
    }

    public List<Roles> getRolesList() {
        return RolesService.getInstance().getRolesList(project);
    }


    /**
     * Only buildings that contain at least one displayed zone appear. The zone lookup runs twice
     * per building, once for the test and once for the constructor.
     */
    public List<ReportRW_3> getReportRW_3s() {
        reportRW_3s = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            if (!ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone).isEmpty()) {
                reportRW_3s.add(new ReportRW_3(ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone)));
            }
        }
        return reportRW_3s;
    }

    public List<ReportRW_4> getReportRW_4s() {
        reportRW_4s = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            if (!ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone).isEmpty()) {
                reportRW_4s.add(new ReportRW_4(ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone)));
            }
        }
        return reportRW_4s;
    }

    /**
     * Adds a section only when at least one of the building's displayed zones has K_LEVEL
     * applicable. For example, a building whose two displayed zones both lack that exigence is
     * skipped even though it has zones.
     */
    public List<ReportRW_5> getReportRW_5s() {
        reportRW_5s = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            List<FunctionalZone> displayFzByBuilding = ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone);
            if (!displayFzByBuilding.isEmpty()) {
                if (AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFzByBuilding, Exigence.K_LEVEL)) {
                    reportRW_5s.add(new ReportRW_5(displayFzByBuilding));
                }
            }
        }
        return reportRW_5s;
    }

    /**
     * Uses the same building filter as above, with the E-level equivalent exigence supplied by
     * ExigenceService.
     */
    public List<ReportRW_6> getReportRW_6s() {
        reportRW_6s = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            List<FunctionalZone> displayFzByBuilding = ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone);
            if (!displayFzByBuilding.isEmpty()) {
                if (AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFzByBuilding, ExigenceService.eLevelEquivalentExigence())) {
                    reportRW_6s.add(new ReportRW_6(displayFzByBuilding));
                }
            }
        }
        return reportRW_6s;
    }

    /**
     * Uses the same building filter, tested against VENTILATION.
     */
    public List<ReportRW_7> getReportRW_7s() {
        reportRW_7s = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            List<FunctionalZone> displayFzByBuilding = ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone);
            if (!displayFzByBuilding.isEmpty()) {
                if (AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFzByBuilding, Exigence.VENTILATION)) {
                    reportRW_7s.add(new ReportRW_7(displayFzByBuilding));
                }
            }
        }
        return reportRW_7s;
    }

    /**
     * Produces ReportRW_6 sections under the same test as getReportRW_6s, so both lists cover the
     * same buildings.
     */
    public List<ReportRW_6> getReportRW_8s() {
        reportRW_8s = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            List<FunctionalZone> displayFzByBuilding = ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone);
            if (!displayFzByBuilding.isEmpty()) {
                if (AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFzByBuilding, ExigenceService.eLevelEquivalentExigence())) {
                    reportRW_8s.add(new ReportRW_6(displayFzByBuilding));
                }
            }
        }
        return reportRW_8s;
    }

    /**
     * Uses the same building filter, tested against HE_LEVEL.
     */
    public List<ReportRW_9> getReportRW_9s() {
        reportRW_9s = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            List<FunctionalZone> displayFzByBuilding = ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone);
            if (!displayFzByBuilding.isEmpty()) {
                if (AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFzByBuilding, Exigence.HE_LEVEL)) {
                    reportRW_9s.add(new ReportRW_9(displayFzByBuilding));
                }
            }
        }
        return reportRW_9s;
    }

    /**
     * Uses the same building filter, tested against E_ETECH.
     */
    public List<ReportRW_10> getReportRW_10s() {
        reportRW_10s = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            List<FunctionalZone> displayFzByBuilding = ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone);
            if (!displayFzByBuilding.isEmpty()) {
                if (AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFzByBuilding, Exigence.E_ETECH)) {
                    reportRW_10s.add(new ReportRW_10(displayFzByBuilding));
                }
            }
        }
        return reportRW_10s;
    }

    /**
     * Has no exigence test, and each section receives the building itself rather than its
     * displayed zones.
     */
    public List<ReportRW_11> getReportRW_11s() {
        reportRW_11s = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            List<FunctionalZone> displayFzByBuilding = ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone);
            if (!displayFzByBuilding.isEmpty()) {
                reportRW_11s.add(new ReportRW_11(building));
            }
        }
        return reportRW_11s;
    }

    /**
     * Keeps one S-level section per building that has displayed zones, with no exigence test here.
     */
    public List<ReportS_Level> getReportS_Level() {
        reportS_Level = new ArrayList<>();
        for (Building building : project.getBuildings()) {
            if (!ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone).isEmpty()) {
                reportS_Level.add(new ReportS_Level(ReportServices.getInstance().getFunctionalZoneInElement(building, displayFunctionalZone)));
            }
        }
        return reportS_Level;
    }

    public ParoiDataSource getParoiDataSource() {
        return paroiDataSource;
    }

    /**
     * Iterates the project's ordered zone list rather than displayFunctionalZone, so the output
     * follows that order. It keeps only zones that are displayed and have the E-level equivalent
     * exigence applicable.
     */
    public List<SystemReport> getSystemReports() {
        List<SystemReport> reports = new ArrayList<>();
        for (FunctionalZone functionalZone : AbstractElementUtil.getOrderedFunctionZoneList(project)) {
            if (displayFunctionalZone.contains(functionalZone) && functionalZone.isExigenceApplicable(ExigenceService.eLevelEquivalentExigence())) {
                reports.add(new SystemReport(functionalZone));
            }
        }
        return reports;
    }

    /**
     * Rebuilds the full system report list only to test whether it is empty.
     */
    public boolean isSystemPresent(){
        return !getSystemReports().isEmpty();
    }

    @Override
    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Reads the RW 2017 regulation flag from VersionDependantValues.
     */
    public boolean isUrlApplicable() {
        return VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017();
    }

    /**
     * True when at least one displayed zone has K_LEVEL applicable.
     */
    public boolean isExigence_K() {
        return AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFunctionalZone, Exigence.K_LEVEL);
    }

    public boolean isExigence_S() {
        return AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFunctionalZone, Exigence.S_LEVEL);
    }

    /**
     * From the VL 2027 regulation on, this is true only if some displayed zone has S_LEVEL
     * applicable and is not marked as an exempted building. The cast relies on
     * getExigence(S_LEVEL) returning an S_LEVEL. Before that regulation it falls back to
     * isExigence_S.
     */
    public boolean isExigence_S_fiche_2_visible() {
        if(VersionDependantValues.getInstance().isRegulationVLEqualOrAfter2027()) {
            Exigence sLevelExigence = Exigence.S_LEVEL;
            return displayFunctionalZone
                    .stream()
                    .filter(functionalZone -> functionalZone.getExigence(sLevelExigence).isApplicable())
                    .anyMatch(functionalZone -> {
                        S_LEVEL sLevel = (S_LEVEL) functionalZone.getExigence(sLevelExigence);
                        return !sLevel.isExemptedBuilding();
                    });
        }else {
            return isExigence_S();
        }
    }

    public boolean isExigence_ElectroMobility() {
        return AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFunctionalZone, Exigence.ELECTRO_MOBILITY);
    }

    public boolean isExigence_System() {
        return AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFunctionalZone, Exigence.SYSTEM);
    }

    /**
     * True as soon as the displayed zones have E_LEVEL, E_ESPEC or OVERHEATING applicable, tested
     * in that order. Because the checks sit inside the loop over the project's zones, the method
     * returns false when the project has no functional zones.
     */
    public boolean isExigence_E() {
        for (FunctionalZone fz : AbstractElementUtil.getAllElement(project, FunctionalZone.class)) {
            if (AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFunctionalZone, Exigence.E_LEVEL)) {
                return true;
            }
            if (AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFunctionalZone, Exigence.E_ESPEC)) {
                return true;
            }
            if (AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFunctionalZone, Exigence.OVERHEATING)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the same pattern as isExigence_E, for HE_LEVEL alone.
     */
    public boolean isExigence_HE() {
        for (FunctionalZone fz : AbstractElementUtil.getAllElement(project, FunctionalZone.class)) {
            if (AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFunctionalZone, Exigence.HE_LEVEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the same pattern as isExigence_E, for VENTILATION alone.
     */
    public boolean isExigence_Ventilation() {
        for (FunctionalZone fz : AbstractElementUtil.getAllElement(project, FunctionalZone.class)) {
            if (AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFunctionalZone, Exigence.VENTILATION)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the same pattern as isExigence_E, for BNC alone.
     */
    public boolean isExigence_BNC() {
        for (FunctionalZone fz : AbstractElementUtil.getAllElement(project, FunctionalZone.class)) {
            if (AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFunctionalZone, Exigence.BNC)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Follows the same pattern as isExigence_E, for E_ETECH alone.
     */
    public boolean isExigence_Etech() {
        for (FunctionalZone fz : AbstractElementUtil.getAllElement(project, FunctionalZone.class)) {
            if (AbstractElementInfoCheckService.getInstance().isOneFZExigenceApplicable(displayFunctionalZone, Exigence.E_ETECH)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up a boolean by attribute name in the project information's report helper.
     */
    public boolean getProjectInfoAttrBoolean(String attr) {

        return project.getProjectInformation().getReportHelper().getAttributeBoolean(attr);
    }

    /**
     * Resolves the classification from its constant name and returns its label.
     */
    public String getParoiClassificationLabel(String paroiClassification) {
        return ParoiClassification.valueOf(paroiClassification).getLabel();
    }

    /**
     * Formats the maximum with two decimals, passing "-" as the placeholder to Utils.formatDouble,
     * and appends the U unit label from Messages.
     */
    public String getParoiClassificationUtpMaxLabel(String paroiClassification) {
        return Utils.formatDouble(ParoiClassification.valueOf(paroiClassification) != null ? ParoiClassification.valueOf(paroiClassification).getUtpMax() : null, 2, "-") + " " + Messages.getAttribLabel("U.unit");
    }

    public String getParoiClassificationUmaxLabel(String paroiClassification) {
        return Utils.formatDouble(ParoiClassification.valueOf(paroiClassification) != null ? ParoiClassification.valueOf(paroiClassification).getUMax() : null, 2, "-") + " " + Messages.getAttribLabel("U.unit");
    }

    /**
     * Works like the U formatters, but appends the R unit label.
     */
    public String getParoiClassificationRminLabel(String paroiClassification) {
        return Utils.formatDouble(ParoiClassification.valueOf(paroiClassification) != null ? ParoiClassification.valueOf(paroiClassification).getR() : null, 2, "-") + " " + Messages.getAttribLabel("R.unit");
    }

    public String getParoiClassificationUgMaxLabel(String paroiClassification) {
        return Utils.formatDouble(ParoiClassification.valueOf(paroiClassification) != null ? ParoiClassification.valueOf(paroiClassification).getUgMax() : null, 2, "-") + " " + Messages.getAttribLabel("U.unit");
    }

    /**
     * Returns the label of the permit request date attribute selected for RW, or "?" when none is
     * set.
     */
    public String getPeriod() {
        ElementAttributes periodRW = project.getProjectInformation().getAttributeValue(ElementAttributes.PROJECTINFO_PERMIS_REQUEST_DATE_RW, ElementAttributes.class);
        if (periodRW != null) {
            return periodRW.getAttribLabel();
        }
        return "?";
    }
    
    /**
     * Returns the PEN 2017 flag from VersionDependantValues.
     */
    public boolean getAfterAndEgal2017() {
    	return VersionDependantValues.getInstance().isPEN2017();
    }

}
