/*
 * Report for an ECS distributor whose only content is the condensed view, built from the
 * distributor's pipe network and primary flag. No results report is built. The base zone filter
 * returns the list unchanged for this element type, so every entry built here is shown.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.systems2017.EcsDistributor;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class EcsDistributorReport extends AbstractElementReport<EcsDistributor> {


    public EcsDistributorReport(EcsDistributor ecsDistributor) {
        super(ecsDistributor);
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
        return FunctionalCategory.UNDEFINED;
    }

    /**
     * Leaves resultsReport null, so this element has no summary, no detailed data and no error
     * flag.
     */
    @Override
    protected void createResultsReport() {
        // no results report is built for an ecs distributor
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
    public List<Calculation> getCalculations(SummaryResultsReportCategory resultsReportCategory) {
        return null;
    }

    @Override
    public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
        return null;
    }

    /**
     * A fresh list on each call. Without a pipe network it is empty. With one it holds
     * ECS_DISTRIBUTOR_REND_CIRC, and ECS_DISTRIBUTOR_PRIM_SEC_REND_CIRC is added when the
     * distributor is not primary, giving two entries.
     */
    @Override
    public List<Calculation> getCalculationsForCondensedView() {
        List<Calculation> calculationList = new ArrayList<>();
        if(entity.withPipeNetwork()) {
            calculationList.add(Calculation.ECS_DISTRIBUTOR_REND_CIRC);
            if(!entity.isPrimary()) {
                calculationList.add(Calculation.ECS_DISTRIBUTOR_PRIM_SEC_REND_CIRC);
            }
        }
        return calculationList;
    }



}
