/*
 * Report descriptor for an unprotected volume that offers no calculations. Every list-returning
 * method and the exigence calculation answer null, and the result category is always UNDEFINED.
 * createResultsReport is overridden with an empty body, so this subclass builds nothing when it is
 * called.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.UnProtectedVolume;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.List;

public class UnProtectedVolumesReport extends AbstractElementReport<UnProtectedVolume> {

	public UnProtectedVolumesReport(UnProtectedVolume entity) {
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
	public List<Calculation> getDetailedCalculations(Calculation calculationType) {
		return null;
	}

	/**
	 * Empty override: whatever the base class does here is replaced by nothing for this element.
	 */
	@Override
	protected void createResultsReport() {}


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

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		return null;
	}

	@Override
	public Calculation getCalculationForExigence() {
		return null;
	}
}
