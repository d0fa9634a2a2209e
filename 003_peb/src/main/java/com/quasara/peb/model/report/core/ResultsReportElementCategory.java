/*
 * Lists the kinds of report element: summary, detailed and table-view results.
 */
package com.quasara.peb.model.report.core;

public enum ResultsReportElementCategory {
	
	SUMMARY,
	
	DETAILED,
	
	TABLEVIEWRESULT;

}
