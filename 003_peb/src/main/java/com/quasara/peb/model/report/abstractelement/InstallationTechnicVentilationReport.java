/*
 * Report definition for a technical ventilation installation whose only output is a single table
 * row in the additional top panel. All other list getters return null and the result category is
 * UNDEFINED, so summary, detailed and condensed views receive nothing from this element and
 * callers must handle the null lists.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicVentilation;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class InstallationTechnicVentilationReport extends AbstractElementReport<InstallationTechnicVentilation> {

    public InstallationTechnicVentilationReport(InstallationTechnicVentilation entity) {
        super(entity);
    }

    @Override
    public List<Calculation> getCalculations() {
        return null;
    }

    @Override
    public FunctionalCategory getResultCategory() {
        // UNDEFINED instead of null, so the category lookup always yields an enum value for this
        // element.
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
        // Returns null rather than an empty list, so callers must check before iterating over
        // condensed rows.
        return null;
    }

    @Override
    public List<Calculation> getCalculationForAdditionalPanelTop() {
        // A new list holding only TABLEVIEW_EXIGENCE_E_ETECH_VENTILATION is created per call, so
        // caller changes never leak into later calls.
        List<Calculation> calculationList = new ArrayList<>();
        calculationList.add(Calculation.TABLEVIEW_EXIGENCE_E_ETECH_VENTILATION);
        return calculationList;
    }
}
