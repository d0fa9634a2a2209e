/*
 * Describes which calculation results a spaces handler shows in reports. It offers one effective
 * heat capacity entry, chosen by residential status and the active PEN version, under the single
 * summary category ES_INERTIE, plus two table views in the top additional panel. The
 * summary-category lookup delegates to getCalculations, so both paths give the same list. Detailed
 * categories, detailed calculations and the condensed view answer null. Results are computed on
 * the thermal capacity reached through the functional part's energetic sector reference, not on
 * the handler itself.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.SpacesHandler;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class SpacesReport extends AbstractElementReport<SpacesHandler> {

	
	public SpacesReport(SpacesHandler spaces) {
		super(spaces);
		
	}


	@Override
	public List<Calculation> getCalculations() {
		List<Calculation> l = new ArrayList<Calculation>();
		
		// A residential handler always gets the plain variant; otherwise the global version flag
		// decides. For example, a non-residential handler under PEN2017 yields
		// [HEAT_CAPACITY_EFFECTIVE_FP].
		if(entity.isResidential())
			l.add(Calculation.HEAT_CAPACITY_EFFECTIVE);
		else {
			if(VersionDependantValues.getInstance().isPEN2017())
				l.add(Calculation.HEAT_CAPACITY_EFFECTIVE_FP);
			else
				l.add(Calculation.HEAT_CAPACITY_EFFECTIVE_SO);
		}
		
		return l;
	}

	@Override
	public FunctionalCategory getResultCategory() {
		return FunctionalCategory.UNDEFINED;
	}

	@Override
	public List<Calculation> getDetailedCalculations(Calculation calculationType) {
		return null;
	}

	
	
	@Override
	public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
		List<SummaryResultsReportCategory> l = new ArrayList<SummaryResultsReportCategory>();
		l.add(SummaryResultsReportCategory.ES_INERTIE);
		return l;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;
	}

	/**
	 * Null or any category other than ES_INERTIE yields null, so callers must check before
	 * iterating.
	 */
	@Override
	public List<Calculation> getCalculations(SummaryResultsReportCategory resultsReportCategory){
		if(resultsReportCategory == null)
			return null;
		else if (resultsReportCategory == SummaryResultsReportCategory.ES_INERTIE)
			return getCalculations();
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
		List<Calculation> l = new ArrayList<Calculation>();
		l.add(Calculation.TABLEVIEW_VENTILATION_ZONE);
		l.add(Calculation.TABLEVIEW_SPACES_LIGHT);
		return l;
	}

	@Override
	public AbstractElement getEntityForCalculation() {
		// Requires the functional part, its energetic sector and that sector's reference to be
		// set; any null link along this chain throws NullPointerException.
		return entity.getFunctionalPart().getEnergeticSector().getFunctionalPartReference().getThermalCapacity();
	}

	
}
