/*
 * Describes the results shown for a volume. Five hygienic ventilation supply and extract entries
 * form the default list, which serves getCalculations, the VOLUME_DEFAULT summary category and the
 * condensed view alike. The result category comes from the functional zone of the volume's
 * ventilation zone, reached through its energetic sector. The static getAllCalculations returns
 * the same five entries without needing an instance. Detailed categories and the top panel answer
 * null.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class VolumeReport extends AbstractElementReport<Volume> {

	public VolumeReport(Volume volume) {
		super(volume);
	}

	@Override
	public List<Calculation> getCalculations() {
		return get_VOLUME_DEFAULT_Calculations();
	}
	
	
	protected List<Calculation> get_VOLUME_DEFAULT_Calculations(){
		// A null entity gives null instead of a list, and that null passes through every method
		// that delegates here.
		if(entity!=null){
			List<Calculation> l = new ArrayList<Calculation>();
			l.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN);
			l.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX);
			l.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN);
			l.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES);
			l.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES);
			return l;
		}
		return null;
	}

	@Override
	public FunctionalCategory getResultCategory() {
		// Each link is checked, so a volume without an energetic sector or ventilation zone yields
		// null rather than UNDEFINED. The functional zone itself is passed to
		// getFunctionalCategory unchecked.
		if(entity!=null && entity.getEnergeticSector()!=null && entity.getEnergeticSector().getVentilationZone()!=null) {
			FunctionalZone fz = entity.getEnergeticSector().getVentilationZone().getFunctionalZone();
			return FunctionalCategory.getFunctionalCategory(fz);
		}
		return null;
	}

	@Override
	public List<Calculation> getDetailedCalculations(Calculation calculationType) {
		return null;
	}
	

	@Override
	public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
		List<SummaryResultsReportCategory> l = new ArrayList<SummaryResultsReportCategory>();
		l.add(SummaryResultsReportCategory.VOLUME_DEFAULT);
		return l;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;
	}

	@Override
	public List<Calculation> getCalculations(SummaryResultsReportCategory resultsReportCategory) {
		// Null or any category other than VOLUME_DEFAULT yields null.
		if(resultsReportCategory == null)
			return null;
		else if (resultsReportCategory == SummaryResultsReportCategory.VOLUME_DEFAULT)
			return get_VOLUME_DEFAULT_Calculations();
		return null;
	}
	
	/**
	 * Holds the same five entries in the same order as get_VOLUME_DEFAULT_Calculations but needs
	 * no entity. A change to one list is not reflected in the other.
	 */
	public static List<Calculation> getAllCalculations(){
		List<Calculation> l = new ArrayList<Calculation>();
		l.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN);
		l.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MAX);
		l.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN);
		l.add(Calculation.HYGIENIC_VENTILATION_SUPPLY_MIN_DRY_SPACES);
		l.add(Calculation.HYGIENIC_VENTILATION_EXTRACT_MIN_WET_SPACES);
		return l;
	}
	
	@Override
	public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
		return null;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		return get_VOLUME_DEFAULT_Calculations();
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		return null;
	}
}
