/*
 * Report definition for a technical heating installation whose only content is one table row for
 * the additional top panel. Every other list getter returns null, and the result category is fixed
 * at UNDEFINED, so the element adds nothing to the summary, detailed or condensed views.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicHeating;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class InstallationTechnicHeatingReport extends AbstractElementReport<InstallationTechnicHeating> {

    public InstallationTechnicHeatingReport(InstallationTechnicHeating entity) {
        super(entity);
    }

    @Override
    public List<Calculation> getCalculations() {
        return null;
    }

    @Override
    public FunctionalCategory getResultCategory() {
        // UNDEFINED is returned instead of null, so code reading the category never sees a missing
        // value for this element.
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
        // Null, not an empty list: nothing is shown in the condensed view, and callers must check
        // before use.
        return null;
    }

    @Override
    public List<Calculation> getCalculationForAdditionalPanelTop() {
        // Returns a newly created list holding only TABLEVIEW_EXIGENCE_E_ETECH_HEAT, so each
        // caller gets its own copy.
        List<Calculation> calculationList = new ArrayList<>();
        calculationList.add(Calculation.TABLEVIEW_EXIGENCE_E_ETECH_HEAT);
        return calculationList;
    }
}
