/*
 * Describes the element that groups walls (ParoisHandler), which has no calculations, categories
 * or result category of its own. Every list query returns null except
 * getCalculationForAdditionalPanelTop. Its only content is the wall-requirements table shown in
 * the additional top panel.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.ParoisHandler;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class ParoisHandlerReport extends AbstractElementReport<ParoisHandler> {

	/**
	 * @param entity
	 *            entity to be linked
	 */
	public ParoisHandlerReport(ParoisHandler entity) {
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
	public List<Calculation> getDetailedCalculations(Calculation calculation) {
		return null;
	}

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
	public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
		return null;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		return null;
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		// Builds a new single-entry list on each call, so a caller changing it does not affect
		// later calls.
		List<Calculation> calculationList = new ArrayList<>();
		calculationList.add(Calculation.TABLEVIEW_EXIGENCE_PAROIS);
		return calculationList;
	}

}
