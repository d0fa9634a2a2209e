/*
 * Report for an exigence element that keeps the base constructor, so a ResultsReport is built
 * through ReportServices, while every calculation list and the result category are null. Its one
 * content is the top additional panel, which it turns on for the condensed view with a single
 * table-view entry.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.exigences.ExigenceElement;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class ExigenceElementReport extends AbstractElementReport<ExigenceElement> {



    public ExigenceElementReport(ExigenceElement entity) {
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
        return null;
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
        return null;
    }

    /**
     * Null here makes the condensed-view map empty, leaving only the top panel to show.
     */
    @Override
    public List<Calculation> getCalculationsForCondensedView() {
        return null;
    }

    /**
     * Among these reports, only this one turns the top panel on for the condensed view.
     */
    @Override
    public boolean showAdditionalPanelTopForCondensedView() {
        return true;
    }

    /**
     * Uses TABLEVIEW_EXIGENCE_TECHN; the base getCalculationForExigence value,
     * TABLEVIEW_EXIGENCE_FZ, is left unchanged.
     */
    @Override
    public List<Calculation> getCalculationForAdditionalPanelTop() {
        List<Calculation> calculationList = new ArrayList<>();
        calculationList.add(Calculation.TABLEVIEW_EXIGENCE_TECHN);
        return calculationList;
    }

}
