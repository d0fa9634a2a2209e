/*
 * Describes the results shown for a K-level volume. The default list serves both getCalculations
 * and the VK_DEFAULT summary category. It always starts with five level and density entries, adds
 * form efficiency when any functional zone is residential, and adds three HT entries unless the
 * global flag isTextPERPEN2018 is set. The condensed view is a fixed four-entry list that includes
 * the HT entries regardless of version. The top panel shows the K exigence table, and detailed
 * categories answer null.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.VolumeK;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class VolumeKReport extends AbstractElementReport<VolumeK> {

	public VolumeKReport(VolumeK entity) {
		super(entity);
	}

	@Override
	public List<Calculation> getCalculations() {
		return get_VK_DEFAULT_Calculations();
	}
	
	
	protected List<Calculation> get_VK_DEFAULT_Calculations(){
		List<Calculation> l = new ArrayList<Calculation>();
		l.add(Calculation.LEVEL_K);
		l.add(Calculation.LEVEL_VALUER_U);
		l.add(Calculation.LEVEL_SURFACE_LOST);
		l.add(Calculation.LEVEL_VALUE);
		l.add(Calculation.DENSITY);
		// Stops at the first residential zone. An empty zone list leaves the flag false, so no
		// form efficiency entry is added.
		boolean containsPERUnit = false;
		for(FunctionalZone fz : entity.getFunctionalZones()) {
			if(fz.isResidential()) {
				containsPERUnit = true;
				break;
			}
		}
		if(containsPERUnit)
			l.add(Calculation.FORM_EFFICIENCY);
		
		// A volume with one residential zone and the flag false yields nine entries (5 + 1 + 3).
		// With no residential zone and the flag true, it yields five.
		if(!VersionDependantValues.getInstance().isTextPERPEN2018()) {
			l.add(Calculation.HT_CONSTRUCTION_SECI_M);
			l.add(Calculation.HT_JUNCTION_SECI_M);
			l.add(Calculation.HT_SECI_M);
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
		l.add(SummaryResultsReportCategory.VK_DEFAULT);
		return l;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;
	}

	@Override
	public List<Calculation> getCalculations(SummaryResultsReportCategory resultsReportCategory) {
		// Null or any category other than VK_DEFAULT yields null.
		if(resultsReportCategory == null)
			return null;
		else if (resultsReportCategory == SummaryResultsReportCategory.VK_DEFAULT)
			return get_VK_DEFAULT_Calculations();
		return null;
	}
	
	@Override
	public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
		return null;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		List<Calculation> l = new ArrayList<Calculation>();
		l.add(Calculation.LEVEL_K);
		// Unlike the default list, these HT entries are added without the version check.
		l.add(Calculation.HT_CONSTRUCTION_SECI_M);
		l.add(Calculation.HT_JUNCTION_SECI_M);
		l.add(Calculation.HT_SECI_M);
		return l;
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		List<Calculation> l = new ArrayList<Calculation>();
		l.add(Calculation.TABLEVIEW_EXIGENCE_K);
		return l;
	}
}
