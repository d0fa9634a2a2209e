package com.quasara.peb.model.report.core;

import java.util.List;

/**
 * One part of a report, summary or detailed as given to the constructor, holding its groups of
 * calculation results.
 */
public class ResultsReportElement {

	protected ResultsReportElementCategory resultsReportElementCategory;
	
	/**
	 * Null until setCalculationResultGroups is called. The given list is kept as is, not copied.
	 */
	protected List <CalculationResultGroup> calculationResultGroups;
	
	
	/**
	 * Constructor taking the category as parameter.
	 *
	 * @param resultsReportElementCategory the category (Summary or Detailed).
	 */
	public ResultsReportElement(ResultsReportElementCategory resultsReportElementCategory) {
		this.resultsReportElementCategory = resultsReportElementCategory;
	}
	
	/**
	 * Gets the category of the resultsReportElement.
	 *
	 * @return the category (Summary or Detailed).
	 */
	public ResultsReportElementCategory getResultsReportCategory() {
		return resultsReportElementCategory;
	}
	
	/**
	 * Sets the category of the resultsReportElement.
	 *
	 * @param resultsReportElementCategory the category (Summary or Detailed).
	 */
	public void setResultsReportCategory(ResultsReportElementCategory resultsReportElementCategory) {
		this.resultsReportElementCategory = resultsReportElementCategory;
	}

	public List <CalculationResultGroup> getCalculationResultGroups() {
		return calculationResultGroups;
	}

	public void setCalculationResultGroups(List <CalculationResultGroup> calculationResultGroups) {
		this.calculationResultGroups = calculationResultGroups;
	}

}
