/*
 * Report definition for a technical cooling installation that contributes nothing to the summary,
 * detailed or condensed views. It offers only one table row for the additional top panel. Every
 * list getter other than getCalculationForAdditionalPanelTop returns null, and the result category
 * is UNDEFINED.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicCooling;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class InstallationTechnicCoolingReport extends AbstractElementReport<InstallationTechnicCooling> {

    public InstallationTechnicCoolingReport(InstallationTechnicCooling entity) {
        super(entity);
    }

    @Override
    public List<Calculation> getCalculations() {
        return null;
    }

    @Override
    public FunctionalCategory getResultCategory() {
        // Returns UNDEFINED rather than null, so a caller reading the category always gets a value
        // even though this element has none of its own.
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
        // Null rather than an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public List<Calculation> getCalculationsForCondensedView() {
        return null;
    }

    @Override
    public List<Calculation> getCalculationForAdditionalPanelTop() {
        // Builds a new list on each call holding only TABLEVIEW_EXIGENCE_E_ETECH_COOLING, so
        // changes by a caller do not carry over.
        List<Calculation> calculationList = new ArrayList<>();
        calculationList.add(Calculation.TABLEVIEW_EXIGENCE_E_ETECH_COOLING);
        return calculationList;
    }
}
