/*
 * Chooses the calculation results shown for the humidification part of an energetic sector's
 * heating. ES_HEATING_HUMIDIFICATION is the only summary category, and getCalculations(category)
 * maps it to a list gated on the functional category of the sector's ventilation zone. The
 * remaining list queries return null. getEntityForCalculation hands out the energetic sector
 * rather than the system.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.HumidificationsSystem;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;

import java.util.ArrayList;
import java.util.List;

public class HumidificationsReport extends  AbstractElementReport<HumidificationsSystem> {

	public HumidificationsReport(HumidificationsSystem humiSystem) {
		super(humiSystem);
	}

	@Override
	public List<Calculation> getCalculations() {
		return null;
	}

	@Override
	public FunctionalCategory getResultCategory() {
		// Requires the system to have an energetic sector with a ventilation zone; neither is
		// checked for null.
		HumidificationsSystem humidificationsSystem = this.entity;
		EnergeticSector energeticSector = humidificationsSystem.getEnergeticSector();
		FunctionalZone fz = energeticSector.getVentilationZone().getFunctionalZone();
		return FunctionalCategory.getFunctionalCategory(fz);
	}

	@Override
	public List<Calculation> getDetailedCalculations(Calculation calculation) {
		return null;
	}

	@Override
	public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
		List<SummaryResultsReportCategory> summaryResultsReportCategories = new ArrayList<SummaryResultsReportCategory>();
		summaryResultsReportCategories.add(SummaryResultsReportCategory.ES_HEATING_HUMIDIFICATION);
		return summaryResultsReportCategories;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;
	}

	@Override
	public List<Calculation> getCalculations(SummaryResultsReportCategory resultsReportCategory) {
		// Any other category, including null, yields null.
		if (resultsReportCategory != null && resultsReportCategory == SummaryResultsReportCategory.ES_HEATING_HUMIDIFICATION) {
			return get_HEATING_HUMIDIFICATION_Calculations();
		}
		return null;
	}

	@Override
	public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
		return null;
	}

	protected List<Calculation> get_HEATING_HUMIDIFICATION_Calculations() {
		FunctionalCategory fc = getResultCategory();
		// Returns null for other categories and for a null one, which fails both comparisons.
		if (fc != FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR && fc != FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
			return null;
		}
		List<Calculation> calculations = new ArrayList<Calculation>();
		calculations.add(Calculation.HEAT_NET_NEEDS_FOR_HUMIDIFICATION);
		// Example: a residential system yields five entries: net needs, then preferential and
		// non-preferential efficiency and final needs. A non-residential one also gets the solar
		// and non-solar split, seven in all.
		if(entity.isNonResidential()) {
			calculations.add(Calculation.HEAT_NET_SOLAR_FOR_HUMIDIFICATION);
			calculations.add(Calculation.HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION);
		}
		calculations.add(Calculation.HEAT_PREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION);
		calculations.add(Calculation.HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION);
		calculations.add(Calculation.HEAT_NPREF_SYSTEM_EFFICIENCY_FOR_HUMIDIFICATION);
		calculations.add(Calculation.HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION);
		return calculations;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		return null;
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		return null;
	}

	/**
	 * Hands out the energetic sector, not the humidification system, as the element for
	 * calculations.
	 */
	@Override
	public AbstractElement getEntityForCalculation() {
		return entity.getEnergeticSector();
    }
}
