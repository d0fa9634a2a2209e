/*
 * Report definition for a technical ECS installation, populated only for the additional top panel,
 * where it shows one table row. The summary, detailed and condensed getters and the plain
 * getCalculations all return null, and the result category is UNDEFINED.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.systems.tech.InstallationTechnicECS;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class InstallationTechnicECSReport extends AbstractElementReport<InstallationTechnicECS> {

    public InstallationTechnicECSReport(InstallationTechnicECS entity) {
        super(entity);
    }

    @Override
    public List<Calculation> getCalculations() {
        return null;
    }

    @Override
    public FunctionalCategory getResultCategory() {
        // A constant UNDEFINED value, not null, so callers reading the category always receive an
        // enum value.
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
        // No detailed categories exist here, so every category, including null, gets null back.
        return null;
    }

    @Override
    public List<Calculation> getCalculationsForCondensedView() {
        return null;
    }

    @Override
    public List<Calculation> getCalculationForAdditionalPanelTop() {
        // A fresh single-row list with TABLEVIEW_EXIGENCE_E_ETECH_ECS is built on each call;
        // callers can modify it without affecting later calls.
        List<Calculation> calculationList = new ArrayList<>();
        calculationList.add(Calculation.TABLEVIEW_EXIGENCE_E_ETECH_ECS);
        return calculationList;
    }
}
