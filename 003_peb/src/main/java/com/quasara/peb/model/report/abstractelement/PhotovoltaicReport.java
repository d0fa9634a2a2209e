/*
 * Describes a photovoltaic system through one summary category, ES_PV. Both that category's
 * calculations and the condensed-view entry depend on the version switch read from
 * VersionDependantValues. Results are not looked up on the PV system itself but on its envelope,
 * returned by getEntityForCalculation. The plain, detailed and top-panel queries return null.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.PhotovoltaicSystem;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class PhotovoltaicReport extends AbstractElementReport<PhotovoltaicSystem> {

	/**
	 * @param entity entity to be linked
	 */
	public PhotovoltaicReport(final PhotovoltaicSystem entity) {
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
	public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
		List<SummaryResultsReportCategory> summaryResultsReportCategories = new ArrayList<SummaryResultsReportCategory>();

		summaryResultsReportCategories.add(SummaryResultsReportCategory.ES_PV);

		return summaryResultsReportCategories;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;// No exist
	}

	@Override
	public List<Calculation> getCalculations(final SummaryResultsReportCategory resultsReportCategory) {
		// Only ES_PV, the single category offered above, maps to calculations; a null or any other
		// category gives null.
		if (resultsReportCategory == null) {
			return null;
		} else if (resultsReportCategory == SummaryResultsReportCategory.ES_PV) {
			return get_PV_Calculations();
		} else {
			return null;
		}
	}

	@Override
	public List<Calculation> getCalculations(final DetailedResultsReportCategory detailedResultsReportCategory) {
		if (detailedResultsReportCategory == null) {
			return null;
		} else // No calculation
			return null;
	}

	protected List<Calculation> get_PV_Calculations() {
		// When the 2017 systems version is active, the list stays empty. Otherwise it holds
		// PV_FINAL_ENERGY followed by PV_PRIMARY_NEEDS.
		List<Calculation> calculations = new ArrayList<>();

		// DNA for both systems
		if (!VersionDependantValues.getInstance().isSystems2017()) {
			calculations.add(Calculation.PV_FINAL_ENERGY);
			calculations.add(Calculation.PV_PRIMARY_NEEDS);
		}
		return calculations;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		// Uses the same version switch as get_PV_Calculations, but lists only PV_FINAL_ENERGY_SP.
		// Under the 2017 systems version it gives an empty list, not null.
		List<Calculation> calculationList = new ArrayList<>();
		
		// DNA for both systems
		if (!VersionDependantValues.getInstance().isSystems2017())	calculationList.add(Calculation.PV_FINAL_ENERGY_SP);
		
		return calculationList;
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		return null;
	}

	/**
	 * Link with envelope to be specif calculate
	 */
	@Override
	public AbstractElement getEntityForCalculation() {
		
		// Dereferences entity without a null check, so a report built on a null system fails here.
		return entity.getEnvelope();
	}

}
