/*
 * Describes a protected volume through its single summary category, PVOLUME_DEFAULT. Both that
 * category and the plain getCalculations resolve to the same list, which holds F_FORM only when
 * the volume's service answers hasOneFunctionalZonePEN2017 with true. getCalculationForExigence
 * names the protected-volume requirements table. The condensed view returns null, while the top
 * panel returns an empty list.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class ProtectedVolumesReport extends AbstractElementReport<ProtectedVolume> {

	public ProtectedVolumesReport(final ProtectedVolume entity) {
		super(entity);
	}

	@Override
	public List<Calculation> getCalculations() {
		return get_PVOLUME_DEFAULT_Calculations();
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
	public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
		List<SummaryResultsReportCategory> summaryResultsReportCategories = new ArrayList<SummaryResultsReportCategory>();

		summaryResultsReportCategories.add(SummaryResultsReportCategory.PVOLUME_DEFAULT);

		return summaryResultsReportCategories;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;// No exist
	}

	@Override
	public List<Calculation> getCalculations(final SummaryResultsReportCategory summaryResultsReportCategory) {
		// Only PVOLUME_DEFAULT maps to calculations; a null or any other category gives null.
		if (summaryResultsReportCategory == null) {
			return null;
		} else if (summaryResultsReportCategory == SummaryResultsReportCategory.PVOLUME_DEFAULT) {
			return get_PVOLUME_DEFAULT_Calculations();
		} else {
			return null;
		}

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
		return new ArrayList<>();
	}

	@Override
	public Calculation getCalculationForExigence() {
		// Overrides the inherited choice, so the exigence view of a protected volume uses its
		// dedicated requirements table.
		return Calculation.TABLEVIEW_EXIGENCE_PROTECTED_VOLUME;
	}

	private List<Calculation> get_PVOLUME_DEFAULT_Calculations() {
		// Built anew on each call. It is empty rather than null when the service check is false,
		// so both callers receive a list for this category.
		List<Calculation> calculations = new ArrayList<>();
		
		//For 2017 project
		if (entity.getService().hasOneFunctionalZonePEN2017()) {
			calculations.add(Calculation.F_FORM);
		}
		return calculations;
	}
}
