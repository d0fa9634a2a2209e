package com.quasara.peb.model.report.core;

import com.quasara.peb.model.core.AbstractElement;

/**
 * Report for one abstract element, made of a summary part and a detailed part. Both parts start
 * null and both flags start false until their setters are called.
 */
public class ResultsReport {

	/**
	 * The abstract element for which the results are computed and store in this
	 * results report.
	 */
	protected AbstractElement abstractElement;

	/**
	 * The summary results of the abstract element.
	 */
	protected ResultsReportElement summaryResultsReportElement = null;

	/**
	 * The detailed results of the abstract element.
	 */
	protected ResultsReportElement detailedResultsReportElement = null;

	/**
	 * Indicates if there were missing data or not.
	 */
	protected boolean missingData = false;

	/**
	 * Indicates if a calculation error occurred or not.
	 */
	protected boolean calculationErrorPresent = false;

	/**
	 * The element is fixed here and has no setter. The report parts and flags are filled in
	 * afterwards.
	 */
	public ResultsReport(AbstractElement abstractElement) {
		this.abstractElement = abstractElement;
	}

	/**
	 * Gets the abstract element for which the results are computed and store in
	 * this results report.
	 * 
	 * @return the abstract element
	 */
	public AbstractElement getAbstractElement() {
		return abstractElement;
	}

	/**
	 * @return the summaryResultsReportElement
	 */
	public ResultsReportElement getSummaryResultsReportElement() {
		return summaryResultsReportElement;
	}

	/**
	 * @param summaryResultsReportElement
	 *            the summaryResultsReportElement to set
	 */
	public void setSummaryResultsReportElement(ResultsReportElement summaryResultsReportElement) {
		this.summaryResultsReportElement = summaryResultsReportElement;
	}

	/**
	 * @return the detailedResultsReportElement
	 */
	public ResultsReportElement getDetailedResultsReportElement() {
		return detailedResultsReportElement;
	}

	/**
	 * @param detailedResultsReportElement
	 *            the detailedResultsReportElement to set
	 */
	public void setDetailedResultsReportElement(ResultsReportElement detailedResultsReportElement) {
		this.detailedResultsReportElement = detailedResultsReportElement;
	}

	/**
	 * @return the missingData
	 */
	public boolean isMissingData() {
		return missingData;
	}

	/**
	 * @param missingData the missingData to set
	 */
	public void setMissingData(boolean missingData) {
		// Only stores the flag. Setting it does not change or clear the report parts.
		this.missingData = missingData;
	}

	/**
	 * @return the calculationErrorPresent
	 */
	public boolean isCalculationErrorPresent() {
		return calculationErrorPresent;
	}

	/**
	 * @param calculationErrorPresent the calculationErrorPresent to set
	 */
	public void setCalculationErrorPresent(boolean calculationErrorPresent) {
		// Only stores the flag. The report parts are kept as they are, whatever the value.
		this.calculationErrorPresent = calculationErrorPresent;
	}
}
