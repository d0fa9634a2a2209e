/*
 * Supplies report rows for the collection of ECS installations, mirroring the single-installation
 * report but using the collection-level Calculation values and ending with WATER_PRIMARY_NEEDS
 * itself. The detailed view offers one category, WATER_PRIMARY_NEEDS, which
 * getCalculations(DetailedResultsReportCategory) routes to get_WATER_PRIMARY_NEEDS_Calculations.
 * The other list getters return null. getEntityForCalculation reports the owning functional zone,
 * not this collection, as the entity for calculation.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.InstallationsECS;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.FunctionalZoneServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class InstallationECSsReport extends AbstractElementReport<InstallationsECS> {

    public InstallationECSsReport(InstallationsECS entity) {
        super(entity);
    }

    @Override
    public List<Calculation> getCalculations() {
        return null;
    }

    @Override
    public FunctionalCategory getResultCategory() {
        return null;
    }

    @Override
    public List<Calculation> getDetailedCalculations(Calculation calculation) {
        return null;
    }

    @Override
    public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
        return null;
    }

    @Override
    public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
        // A fresh one-element list is built on each call, so callers may modify it freely.
        List<DetailedResultsReportCategory> detailedResultsReportCategories = new ArrayList<>();
        detailedResultsReportCategories.add(DetailedResultsReportCategory.WATER_PRIMARY_NEEDS);
        return detailedResultsReportCategories;
    }

    @Override
    public List<Calculation> getCalculations(SummaryResultsReportCategory resultsReportCategory) {
        return null;
    }

    @Override
    public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
        // Only WATER_PRIMARY_NEEDS yields rows; any other category, or null, gives null.
        if (detailedResultsReportCategory == DetailedResultsReportCategory.WATER_PRIMARY_NEEDS) {
            return get_WATER_PRIMARY_NEEDS_Calculations();
        }
        return null;
    }

    @Override
    public List<Calculation> getCalculationsForCondensedView() {
        return null;
    }

    @Override
    public List<Calculation> getCalculationForAdditionalPanelTop() {
        return null;
    }

    protected List<Calculation> get_WATER_PRIMARY_NEEDS_Calculations() {

        // The gate matches the single-installation report: non-residential elements outside
        // isPEN2017 get null rather than an empty list.
        if (!entity.isResidential() && !VersionDependantValues.getInstance().isPEN2017()) {
            return null;
        }

        List<Calculation> calculationList = new ArrayList<>();
        calculationList.add(Calculation.WATER_NET_NEEDS);
        calculationList.add(Calculation.WATER_GROSS_NEEDS);
        calculationList.add(Calculation.WATER_GROSS_SOLAR);
        calculationList.add(Calculation.WATER_GROSS_NOSOLAR);
        // Unlike the single-installation report, the CombiLUS connection is asked of the
        // functional zone's service, so getFunctionalZone() must return a zone here or the call
        // fails.
        FunctionalZoneServices functionalZoneServices = entity.getFunctionalZone().getService();
        // The pair is dropped only when isEqualOrAfterMC2021 holds and the zone is connected to
        // CombiLUS: six rows in that case, eight otherwise.
        if (!VersionDependantValues.getInstance().isEqualOrAfterMC2021() || !functionalZoneServices.isConnectedToCombilus()) { //not for CombiLUS
            calculationList.add(Calculation.WATER_FINAL_NEEDS_PREF);
            calculationList.add(Calculation.WATER_FINAL_NEEDS_NPREF);
        }
        calculationList.add(Calculation.WATER_FINAL_NEEDS);
        calculationList.add(Calculation.WATER_PRIMARY_NEEDS);

        return calculationList;
    }

    @Override
    public AbstractElement getEntityForCalculation() {
        return entity.getFunctionalZone();
    }

}
