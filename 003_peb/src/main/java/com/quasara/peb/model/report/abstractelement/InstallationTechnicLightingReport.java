/*
 * Report definition for a technical lighting installation that feeds only the additional top
 * panel, with one table row. The summary, detailed and condensed getters and getCalculations
 * return null, and the result category is UNDEFINED, so the element contributes no rows elsewhere.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicLighting;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class InstallationTechnicLightingReport extends AbstractElementReport<InstallationTechnicLighting> {

    public InstallationTechnicLightingReport(InstallationTechnicLighting entity) {
        super(entity);
    }

    @Override
    public List<Calculation> getCalculations() {
        return null;
    }

    @Override
    public FunctionalCategory getResultCategory() {
        // Fixed at UNDEFINED rather than null, so a category is always available to callers even
        // though lighting here has none of its own.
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
        // Every category, including null, yields null, since no detailed categories are declared
        // above.
        return null;
    }

    @Override
    public List<Calculation> getCalculationsForCondensedView() {
        return null;
    }

    @Override
    public List<Calculation> getCalculationForAdditionalPanelTop() {
        // Creates a new list per call containing only TABLEVIEW_EXIGENCE_E_ETECH_LIGHTING; callers
        // may alter it without affecting later calls.
        List<Calculation> calculationList = new ArrayList<>();
        calculationList.add(Calculation.TABLEVIEW_EXIGENCE_E_ETECH_LIGHTING);
        return calculationList;
    }
}
