/*
 * Groups the CalculationResult entries shown together in one part of a results report. Each group
 * is tagged with a report element category (summary, detailed or table view) and with a report
 * category, which can be summary or detailed. A group may also carry a TableCalculationResult,
 * which in turn keeps a reference back to its group.
 */
package com.quasara.peb.model.report.core;

import java.util.List;

public class CalculationResultGroup {
	
	/**
	 * Stays null until setCalculationResults is called, so callers must handle a null list as well
	 * as an empty one.
	 */
	protected List<CalculationResult> calculationResults;
	
	/**
	 * The Table Calculation result.
	 */
	protected TableCalculationResult tableCalculationResult;
	
	/**
	 * The category.
	 */
	protected ResultsReportElementCategory resultsReportElementCategory;
	
	/**
	 * The category.
	 */
	protected ResultsReportCategory resultsReportCategory;
	
	/**
	 * Both categories are stored exactly as given, and null is accepted. The results list and the
	 * table result stay null until their setters run.
	 */
	public CalculationResultGroup(ResultsReportElementCategory resultsReportElementCategory, ResultsReportCategory resultsReportCategory){
		this.resultsReportElementCategory=resultsReportElementCategory;
		this.resultsReportCategory=resultsReportCategory;
	}
	
	/**
	 * @return the tableCalculationResult
	 */
	public TableCalculationResult getTableCalculationResult() {
		return tableCalculationResult;
	}

	/**
	 * @param tableCalculationResult the tableCalculationResult to set
	 */
	public void setTableCalculationResult(TableCalculationResult tableCalculationResult) {
		this.tableCalculationResult = tableCalculationResult;
	}


	public List<CalculationResult> getCalculationResults() {
		// Returns the stored list itself, so adding or removing through it changes this group.
		return calculationResults;
	}


	/**
	 * Keeps the caller's list by reference, with no copy, so later changes by the caller show up
	 * here.
	 */
	public void setCalculationResults(List<CalculationResult> calculationResults) {
		this.calculationResults = calculationResults;
	}


	/**
	 * @return the resultsReportElementCategory
	 */
	public ResultsReportElementCategory getResultsReportElementCategory() {
		return resultsReportElementCategory;
	}


	/**
	 * @param resultsReportElementCategory to set
	 */
	public void setResultsReportElementCategory(ResultsReportElementCategory resultsReportElementCategory) {
		this.resultsReportElementCategory = resultsReportElementCategory;
	}


	/**
	 * @return the resultsReportCategory
	 */
	public ResultsReportCategory getResultsReportCategory() {
		return resultsReportCategory;
	}


	/**
	 * @param resultsReportCategory to set
	 */
	public void setResultsReportCategory(ResultsReportCategory resultsReportCategory) {
		this.resultsReportCategory = resultsReportCategory;
	}

}
