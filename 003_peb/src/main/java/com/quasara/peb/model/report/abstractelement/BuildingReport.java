/*
 * Report for a building that supplies no calculations of its own: every calculation and category
 * hook returns null, the result category is UNDEFINED, and no results report is built. The top
 * additional panel returns an empty list instead of the base null.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class BuildingReport extends AbstractElementReport<Building> {

    public BuildingReport(Building building) {
        super(building);
    }

    @Override
    public List<Calculation> getCalculations() {
        return null;
    }

    @Override
    public FunctionalCategory getResultCategory() {
        return FunctionalCategory.UNDEFINED;
    }

    @Override
    public List<Calculation> getDetailedCalculations(Calculation calculation) {
        return null;
    }

    /**
     * Skipping the base build leaves resultsReport null, so getResultsReport returns null for a
     * building and ReportServices is never called.
     */
    @Override
    protected void createResultsReport() {
        // no results report is built for a building
        return;
    }

    @Override
    public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
        return null;
    }

    @Override
    public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
        return null;
    }

    @Override
    public List<Calculation> getCalculations(SummaryResultsReportCategory summaryResultsReportCategory) {
        return null;
    }

    @Override
    public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
        return null;
    }

    /**
     * A null list here makes getCalculationsMapForCondensedView return an empty map.
     */
    @Override
    public List<Calculation> getCalculationsForCondensedView() {
        return null;
    }

    @Override
    public List<Calculation> getCalculationForAdditionalPanelTop() {
        // Empty but non-null, so callers always get a list to iterate.
        return new ArrayList<>();
    }

}
