/*
 * Lists the calculation results shown for a thermal capacity: a single effective heat capacity
 * entry whose variant depends on residential status and the active PEN version. getCalculations
 * and the ES_INERTIE summary lookup both delegate to getCalculationsForCondensedView, so the same
 * one-element list appears in every populated view. Detailed categories and detailed calculations
 * answer null.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class ThermalCapacityReport extends AbstractElementReport<ThermalCapacity> {

	public ThermalCapacityReport(ThermalCapacity entity) {
		super(entity);
	}

	@Override
	public List<Calculation> getCalculations() {
		return getCalculationsForCondensedView();
	}

	@Override
	public List<Calculation> getCalculations(SummaryResultsReportCategory resultsReportCategory) {
		
		// Any category but ES_INERTIE, including null, gives null.
		if(resultsReportCategory == null)
			return null;
		else if (resultsReportCategory == SummaryResultsReportCategory.ES_INERTIE)
			return getCalculationsForCondensedView();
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
		List<SummaryResultsReportCategory> l = new ArrayList<SummaryResultsReportCategory>();
		l.add(SummaryResultsReportCategory.ES_INERTIE);
		return l;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;
	}

	@Override
	public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
		return null;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		List<Calculation> l = new ArrayList<Calculation>();
		// A residential capacity yields [HEAT_CAPACITY_EFFECTIVE] whatever the version. A
		// non-residential one yields [HEAT_CAPACITY_EFFECTIVE_SO] when isPEN2017 is false. A fresh
		// list is built on each call.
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
}
