/*
 * Holds a titled group of calculation results and turns each result into a ReportRW_6_1_1_1 row on
 * request.
 */
package com.quasara.peb.logic.administrative.document.model.ReportRW;

import com.quasara.peb.model.report.core.CalculationResult;

import java.util.ArrayList;
import java.util.List;

public class ReportS_Level_1_1 {


    private String title;
    private List<CalculationResult> calculationResultList;
    private List<ReportRW_6_1_1_1> reportRW_6_1_1_1s = new ArrayList<>();

    public ReportS_Level_1_1(String title, List<CalculationResult> calculationResultList) {

        this.title = title;
        this.calculationResultList = calculationResultList;

    }

    public String getTitle() {
        return title;
    }

    public List<ReportRW_6_1_1_1> getReportRW_6_1_1_1s() {

        // The rows are rebuilt on every call and replace the field, so they follow the current
        // contents of the shared result list.
        reportRW_6_1_1_1s = new ArrayList<>();

        for (CalculationResult calculationResult : calculationResultList) {
            reportRW_6_1_1_1s.add(new ReportRW_6_1_1_1(calculationResult));

        }

        return reportRW_6_1_1_1s;
    }
}
