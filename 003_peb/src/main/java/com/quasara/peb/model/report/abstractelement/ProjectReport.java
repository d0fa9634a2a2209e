/*
 * Describes the project as a whole, which has nothing to list. Every calculation and category
 * query returns null, the result category is UNDEFINED, and createResultsReport does nothing.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.Project;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class ProjectReport extends AbstractElementReport<Project> {

	/**
	 * @param entity entity to be linked
	 */
	public ProjectReport(final Project entity) {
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

	@Override
	protected void createResultsReport() {
	}

	@Override
	public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
		return null;// No exist
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;// No exist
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
		return null;
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		// This is the only query that returns a list, and it is a new empty one, so the top panel
		// gets zero entries rather than no list.
		return new ArrayList<>();
	}


}
