/*
 * Holds one titled block of calculation results and turns each result into a ReportRW_6_1_1_1 row
 * when asked.
 */
package com.quasara.peb.logic.administrative.document.model.RW_Faisability_Study;

import com.quasara.peb.logic.administrative.document.model.ReportRW.ReportRW_6_1_1_1;
import com.quasara.peb.model.report.core.CalculationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * An element for the list of element
 *
 */
public class RW_Faisability_Study_5_1 {

	/* Titre */
	private String title;

	/* Résultat du Calculation */
	private List<CalculationResult> calculationResultList;
	private List<ReportRW_6_1_1_1> reportRW_6_1_1_1s = new ArrayList<ReportRW_6_1_1_1>();

	public RW_Faisability_Study_5_1(String title, List<CalculationResult> calculationResultList) {
		this.title = title;
		// The list is kept by reference, not copied, so rows reflect the list's contents at the
		// time getReportRW_6_1_1_1s is called.
		this.calculationResultList = calculationResultList;
	}

	public String getTitle() {
		return title;
	}
	/**
	 * Rebuilds the row list on every call, one new row per calculation result, in list order; the
	 * field is replaced each time, so earlier returned lists are not updated.
	 */
	public List<ReportRW_6_1_1_1> getReportRW_6_1_1_1s() {
		reportRW_6_1_1_1s = new ArrayList<ReportRW_6_1_1_1>();
		for(CalculationResult calculationResult : calculationResultList) {
			reportRW_6_1_1_1s.add(new ReportRW_6_1_1_1(calculationResult));
		}
		return reportRW_6_1_1_1s;
	}

}
