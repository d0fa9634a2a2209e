/*
 * Report definition for the group of technical installations, contributing one overall requirement
 * table row to the additional top panel. The cooling, ECS, heating, lighting and ventilation
 * technic reports each use a suffixed variant of the same row, while this group uses the
 * unsuffixed TABLEVIEW_EXIGENCE_E_ETECH. All other list getters return null and the category is
 * UNDEFINED.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.systems.tech.InstallationsTechnic;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class InstallationsTechnicReport extends AbstractElementReport<InstallationsTechnic> {

    public InstallationsTechnicReport(InstallationsTechnic entity) {
        super(entity);
    }

    @Override
    public List<Calculation> getCalculations() {
        return null;
    }

    @Override
    public List<Calculation> getDetailedCalculations(Calculation calculation) {
        return null;
    }

    @Override
    public FunctionalCategory getResultCategory() {
        // UNDEFINED rather than null, so a category value is always available for the group.
        return FunctionalCategory.UNDEFINED;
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
    public List<Calculation> getCalculations(SummaryResultsReportCategory resultsReportCategory) {
        return null;
    }

    @Override
    public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
        // Any category, including null, gives null, since none are declared here.
        return null;
    }

    @Override
    public List<Calculation> getCalculationsForCondensedView() {
        return null;
    }

    @Override
    public List<Calculation> getCalculationForAdditionalPanelTop() {
        // A fresh single-row list on each call, so callers may change it without affecting later
        // calls.
        List<Calculation> calculationList = new ArrayList<>();
        calculationList.add(Calculation.TABLEVIEW_EXIGENCE_E_ETECH);
        return calculationList;
    }
}
