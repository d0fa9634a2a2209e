/*
 * Selects the calculation results shown in reports for a heating installation. The full heating
 * list and the condensed list both depend on three things: the functional category of the
 * ventilation zone of the installation's energetic sector, whether the installation is
 * residential, and version flags from VersionDependantValues. ES_HEATING is the only summary
 * category offered, and getCalculations(category) maps it to the full heating list.
 * getEntityForCalculation hands out the energetic sector instead of the installation.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class HeatingReport extends AbstractElementReport<InstallationHeating> {

	public HeatingReport(InstallationHeating s) {
		super(s);
	}

	@Override
	public List<Calculation> getCalculations() {
		// The no-argument list is the fixed five-entry default set, not the heating breakdown
		// returned for ES_HEATING.
		return get_Heating_DEFAULT_Calculations();
	}

	protected List<Calculation> get_Heating_DEFAULT_Calculations() {
		List<Calculation> calculations = new ArrayList<Calculation>();

		calculations.add(Calculation.LEVEL_K);
		calculations.add(Calculation.DENSITY);
		calculations.add(Calculation.LEVEL_VALUER_U);
		calculations.add(Calculation.LEVEL_SURFACE_LOST);
		calculations.add(Calculation.LEVEL_VALUE);
		return calculations;
	}

	@Override
	public FunctionalCategory getResultCategory() {
		// Requires the installation to have an energetic sector with a ventilation zone; neither
		// link is checked for null.
		InstallationHeating heating = this.entity;
		EnergeticSector energeticSector = heating.getEnergeticSector();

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
		summaryResultsReportCategories.add(SummaryResultsReportCategory.ES_HEATING);
		return summaryResultsReportCategories;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;
	}

	@Override
	public List<Calculation> getCalculations(SummaryResultsReportCategory resultsReportCategory) {
		// Any category other than ES_HEATING, including null, yields null.
		if (resultsReportCategory != null && resultsReportCategory == SummaryResultsReportCategory.ES_HEATING) {
			return get_HEATING_Calculations();
		}
		return null;
	}

	@Override
	public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
		return null;
	}

	protected List<Calculation> get_HEATING_Calculations() {
		FunctionalCategory fc = getResultCategory();
		// A null category also fails both comparisons and returns null.
		if (fc != FunctionalCategory.SCHOOLS_OFFICES_AND_SIMILAR && fc != FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
			return null;
		}
		List<Calculation> calculations = new ArrayList<Calculation>();
		// Worked count: a residential installation under the PEN2017 and MC2021 rules, connected
		// to combilus, gets 16 entries. These are the five loss and gain entries, net needs, three
		// residential efficiencies, gross needs, solar thermal and gross production, total final
		// needs and three efficiencies. A non-residential one under PEN2017 before MC2021 gets 10.
		if(entity.isResidential() || !VersionDependantValues.getInstance().isPEN2017()){
			calculations.add(Calculation.HEAT_TRANSMISSION_LOSS);
			calculations.add(Calculation.HEAT_VENTILATION_LOSS);
			calculations.add(Calculation.HEAT_INTERNAL_BENEFITS);
			calculations.add(Calculation.HEAT_SOLAR_BENEFITS);
			calculations.add(Calculation.HEAT_USE_RATE);
		}
		calculations.add(Calculation.HEAT_NET_NEEDS);

		if(entity.isResidential()){
			calculations.add(Calculation.HEAT_REND_EMISSION);
			calculations.add(Calculation.HEAT_REND_DISTRIBUTION);
			calculations.add(Calculation.HEAT_REND_STOCKAGE);
		}

		calculations.add(Calculation.HEAT_GROSS_NEEDS);
		calculations.add(Calculation.HEAT_PRODUCTION_SOLAR_THERM);
		calculations.add(Calculation.HEAT_PRODUCTION_BRUT);
		// Preferential and non-preferential final needs are dropped only when the MC2021-or-later
		// rules apply and the installation is also connected to combilus. The total is always
		// listed.
		if(!VersionDependantValues.getInstance().isEqualOrAfterMC2021() || !entity.isConnectedToCombilus()) {
			calculations.add(Calculation.HEAT_FINAL_PREF_NEEDS);
			calculations.add(Calculation.HEAT_FINAL_NPREF_NEEDS);
		}
		calculations.add(Calculation.HEAT_FINAL_TOTAL_NEEDS);

		calculations.add(Calculation.HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS);
		calculations.add(Calculation.HEAT_GEN_PREF_PRODUCTION_EFFICIENCY);
		calculations.add(Calculation.HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY);
		return calculations;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		List<Calculation> calculations = new ArrayList<Calculation>();
		// Unlike the full list, the three residential efficiencies here depend on the zone's
		// category, not on the installation's own residential flag.
		FunctionalCategory fc = this.getResultCategory();
		if(fc == FunctionalCategory.RESIDENTIALS_AND_SIMILAR) {
			calculations.add(Calculation.HEAT_REND_EMISSION);
			calculations.add(Calculation.HEAT_REND_DISTRIBUTION);
			calculations.add(Calculation.HEAT_REND_STOCKAGE);
		}
		calculations.add(Calculation.HEAT_SYSTEM_EFFICIENCY_FOR_RESIDENTIALS);
		// Requires the energetic sector and its service to be present.
		if(this.entity.getEnergeticSector().getService().needsToCalculateHeatRendInst()) {
			calculations.add(Calculation.HEAT_REND_INST_ES);
		}
		calculations.add(Calculation.HEAT_GEN_PREF_PRODUCTION_EFFICIENCY);
		//Hide the non-preferential production efficiency if there is only 1 heat generator
		if(this.entity.getHeatProductionSystems().size() > 1) {
			calculations.add(Calculation.HEAT_GEN_NPREF_PRODUCTION_EFFICIENCY);
		}
		return calculations;
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		return null;
	}

	/**
	 * Hands out the owning energetic sector, not the installation, as the element for
	 * calculations.
	 */
	@Override
	public AbstractElement getEntityForCalculation() {
		return entity.getEnergeticSector();
    }
}
