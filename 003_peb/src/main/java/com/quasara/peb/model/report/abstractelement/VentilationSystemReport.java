/*
 * Describes which results a ventilation system shows. The condensed view holds wind and reduction
 * factors, and the list grows with residential status and the calculation version. From version V2
 * on, one detailed category PRECOOLING maps to the precooling factor. Summary categories and plain
 * getCalculations answer null, so this element appears only through the condensed view, detailed
 * categories and the ventilation-zone table in the top panel. The generic parameter is
 * AbstractElement although the constructor takes a VentilationSystem, so entity is used here only
 * through AbstractElement methods.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class VentilationSystemReport extends AbstractElementReport<AbstractElement> {

	public VentilationSystemReport(VentilationSystem vs) {
		super(vs);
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
	

	@Override
	public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
		return null;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		List<DetailedResultsReportCategory> l = new ArrayList<DetailedResultsReportCategory>();
		// Before V2 the list is empty rather than null, so callers iterate over nothing.
		if(VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2))
			l.add(DetailedResultsReportCategory.PRECOOLING);
		return l;
	}

	@Override
	public List<Calculation> getCalculations(SummaryResultsReportCategory resultsReportCategory) {
		return null;
	}

	@Override
	public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
		// Matching PRECOOLING does not recheck the version; any other category, including null,
		// gives null.
		if(detailedResultsReportCategory == DetailedResultsReportCategory.PRECOOLING)
			return get_PRECOOLING_Calculations();
		return null;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		List<Calculation> l = new ArrayList<Calculation>();
		// Residential at V2 or later yields [WIND_FACT_MULTI, WIND_FACT_MULTI_COOLING,
		// WIND_FACT_MULTI_OVERHEATING, WIND_FACT_REDUC_HEAT, WIND_FACT_REDUC_REFOI].
		// Non-residential yields only the last two in any version.
		if(entity.isResidential())
			l.add(Calculation.WIND_FACT_MULTI);
		if(VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)){
			if(entity.isResidential())
				l.add(Calculation.WIND_FACT_MULTI_COOLING);
			if(entity.isResidential())
				l.add(Calculation.WIND_FACT_MULTI_OVERHEATING);
		}
		l.add(Calculation.WIND_FACT_REDUC_HEAT);
		l.add(Calculation.WIND_FACT_REDUC_REFOI);
		return l;
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		List<Calculation> l = new ArrayList<Calculation>();
		l.add(Calculation.TABLEVIEW_VENTILATION_ZONE);
		return l;
	}
	
	
	
	/** Calculation list Getters **/
	
	private List<Calculation> get_PRECOOLING_Calculations(){
		// Builds a fresh one-element list on each call.
		List<Calculation> l = new ArrayList<Calculation>();
		l.add(Calculation.FACTOR_PRECOOL);
		return l;
	}
}
