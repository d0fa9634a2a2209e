/*
 * Report definition for the collection of lighting installations, which supplies one spaces-level
 * table row for the additional top panel and nothing else. Summary, detailed and condensed getters
 * return null, and the result category is UNDEFINED, so only the panel getter produces content.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.systems.InstallationsLighting;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class InstallationsLightingReport extends AbstractElementReport<InstallationsLighting> {

    public InstallationsLightingReport(InstallationsLighting entity) {
        super(entity);
    }

    @Override
    public List<Calculation> getCalculations() {
        return null;
    }

    @Override
    public FunctionalCategory getResultCategory() {
        // A fixed UNDEFINED category instead of null, so callers always receive an enum value.
        return FunctionalCategory.UNDEFINED;
    }

    @Override
    public List<Calculation> getDetailedCalculations(Calculation calculation) {
        return null;
    }

    @Override
    protected void createResultsReport() {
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

    @Override
    public List<Calculation> getCalculationsForCondensedView() {
        // Null rather than an empty list, so callers must check before iterating over condensed
        // rows.
        return null;
    }

    @Override
    public List<Calculation> getCalculationForAdditionalPanelTop() {
        // Returns a new list with TABLEVIEW_SPACES_LIGHT alone, distinct from the ETECH_LIGHTING
        // row of the technic lighting report.
        List<Calculation> calculationList = new ArrayList<>();
        calculationList.add(Calculation.TABLEVIEW_SPACES_LIGHT);
        return calculationList;
    }
}
