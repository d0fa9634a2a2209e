/*
 * Describes a space. Its condensed view, plain calculations and SPACE_DEFAULT summary category all
 * take the sorted calculation list from the SpaceVentilationService instance for that space, so
 * that service decides what is shown and in which order. The result category comes from the
 * functional zone reached through the space's ventilation zone. The top panel shows the
 * TABLEVIEW_SPACE table, and a static method lists five hygienic ventilation calculations that do
 * not depend on any space.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.services.systems.SpaceVentilationService;

import java.util.ArrayList;
import java.util.List;

public class SpaceReport extends AbstractElementReport<Space> {

	public SpaceReport(final Space entity) {
		super(entity);
	}

	@Override
	public List<Calculation> getCalculations() {
		return get_SPACE_DEFAULT_Calculations();
	}

	protected List<Calculation> get_SPACE_DEFAULT_Calculations() {
		// Looks up the service for this space on every call and returns its list as given.
		return SpaceVentilationService.getInstance(entity).getSortedCalculationList();
	}

	@Override
	public FunctionalCategory getResultCategory() {
		// Walks from the space to its functional part, energetic sector, ventilation zone and
		// functional zone. A space missing any of the intermediate links fails here with a
		// NullPointerException.
		return FunctionalCategory
				.getFunctionalCategory(entity.getFunctionalPart().getEnergeticSector().getVentilationZone().getFunctionalZone());
	}

	@Override
	public List<Calculation> getDetailedCalculations(final  Calculation calculation) {
		return null;
	}

	@Override
	public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
		List<SummaryResultsReportCategory> summaryResultsReportCategories = new ArrayList<SummaryResultsReportCategory>();

		summaryResultsReportCategories.add(SummaryResultsReportCategory.SPACE_DEFAULT);

		return summaryResultsReportCategories;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;// No exist
	}

	@Override
	public List<Calculation> getCalculations(final SummaryResultsReportCategory summaryResultsReportCategory) {
		// Only SPACE_DEFAULT, the single category offered above, maps to calculations; a null or
		// any other category gives null.
		if (summaryResultsReportCategory == null) {
			return null;
		} else if (summaryResultsReportCategory == SummaryResultsReportCategory.SPACE_DEFAULT) {
			return get_SPACE_DEFAULT_Calculations();
		} else {
			return null;
		}

	}

	public static List<Calculation> getAllCalculations() {
		// Built anew on each call: three supply entries (minimum, maximum, value) followed by two
		// extract entries (minimum, value).
		List<Calculation> calculationList = new ArrayList<>();

		calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE);
		calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX_SPACE);
		calculationList.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_SPACE);
		calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_SPACE);
		calculationList.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_SPACE);

		return calculationList;
	}

	@Override
	public List<Calculation> getCalculations(final DetailedResultsReportCategory detailedResultsReportCategory) {
		return null;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		// Gives the same result as getCalculations(), by calling the service directly.
		return SpaceVentilationService.getInstance(entity).getSortedCalculationList();
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		// A new single-entry list holding the space table view, so a caller changing it does not
		// affect later calls.
		List<Calculation> calculationList = new ArrayList<>();
		calculationList.add(Calculation.TABLEVIEW_SPACE);

		return calculationList;
	}
}
