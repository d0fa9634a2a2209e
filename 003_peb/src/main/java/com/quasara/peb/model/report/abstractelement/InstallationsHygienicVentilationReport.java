/*
 * Report definition for the collection of hygienic ventilation installations, which contributes
 * only one zone-level table row to the additional top panel. Unlike the technic ventilation
 * report, that row is TABLEVIEW_VENTILATION_ZONE rather than an ETECH requirement table. Every
 * other list getter returns null and the result category is UNDEFINED.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.systems.InstallationsHygienicVentilation;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class InstallationsHygienicVentilationReport extends AbstractElementReport<InstallationsHygienicVentilation> {

    public InstallationsHygienicVentilationReport(InstallationsHygienicVentilation entity) {
        super(entity);
    }

    @Override
    public List<Calculation> getCalculations() {
        return null;
    }

    @Override
    public FunctionalCategory getResultCategory() {
        // Returns UNDEFINED, not null, so callers always get a category value for this collection.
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
        // No detailed categories are declared, so any category, including null, yields null.
        return null;
    }

    @Override
    public List<Calculation> getCalculationsForCondensedView() {
        return null;
    }

    @Override
    public List<Calculation> getCalculationForAdditionalPanelTop() {
        // Builds a fresh list on each call with TABLEVIEW_VENTILATION_ZONE as its only entry, so
        // each caller owns its copy.
        List<Calculation> calculationList = new ArrayList<>();
        calculationList.add(Calculation.TABLEVIEW_VENTILATION_ZONE);
        return calculationList;
    }
}
