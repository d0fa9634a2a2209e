/*
 * Supplies a report that offers nothing to display. Every calculation and category query returns
 * null, the result category is UNDEFINED and building the results report does nothing. Because it
 * extends AbstractElementReport, any AbstractElement can be given a report of this shape.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class NullReport extends AbstractElementReport<AbstractElement> {

	/**
	 * @param entity entity to be linked
	 */
	public NullReport(final AbstractElement entity) {
		super(entity);
	}

	@Override
	public List<Calculation> getCalculations() {
		return null;
	}

	@Override
	public FunctionalCategory getResultCategory() {
		return FunctionalCategory.UNDEFINED;
	}

	@Override
	public List<Calculation> getDetailedCalculations(final  Calculation calculation) {
		return null;
	}

	/**
	 * Builds nothing, so no results report is prepared for the linked element.
	 */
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
	public List<Calculation> getCalculations(final SummaryResultsReportCategory summaryResultsReportCategory) {
		return null;
	}

	@Override
	public List<Calculation> getCalculations(final DetailedResultsReportCategory detailedResultsReportCategory) {
		return null;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		// Unlike the other list queries, this returns a new empty list rather than null, so the
		// condensed view yields zero entries instead of no list.
		return new ArrayList<>();
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		return null;
	}

}
