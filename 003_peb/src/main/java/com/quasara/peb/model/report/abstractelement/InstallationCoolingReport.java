/*
 * Chooses the calculation results shown for a cooling installation. ES_COOLING is the only summary
 * category. It maps to a list built from the installation's residential flags and the PEN2017
 * version flag, with no functional-category gate, and getResultCategory returns null. The
 * condensed view lists system and production efficiencies. getEntityForCalculation hands out the
 * installation's envelope cast to an energetic sector.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class InstallationCoolingReport extends AbstractElementReport<InstallationCooling> {


	public InstallationCoolingReport(InstallationCooling installationCooling) {
		super(installationCooling);
	}

	@Override
	public List<Calculation> getCalculations() {
		return null;
	}

	/**
	 * Returns null; get_COOLING_Calculations does not consult the category.
	 */
	@Override
	public FunctionalCategory getResultCategory() {
		return null;
	}

	@Override
	public List<Calculation> getDetailedCalculations(Calculation calculation) {
		return null;
	}

	@Override
	public List<SummaryResultsReportCategory> getSummaryResultsReportCategories() {
		List<SummaryResultsReportCategory> summaryResultsReportCategories = new ArrayList<SummaryResultsReportCategory>();
		summaryResultsReportCategories.add(SummaryResultsReportCategory.ES_COOLING);
		return summaryResultsReportCategories;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;
	}

	@Override
	public List<Calculation> getCalculations(SummaryResultsReportCategory resultsReportCategory) {
		// Any other category, including null, yields null.
		if (resultsReportCategory != null && resultsReportCategory == SummaryResultsReportCategory.ES_COOLING) {
			return get_COOLING_Calculations();
		}
		return null;
	}

	@Override
	public List<Calculation> getCalculations(DetailedResultsReportCategory detailedResultsReportCategory) {
		return null;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		// The residential and non-residential checks are separate, so an installation that is
		// neither gets an empty list. The non-preferential production efficiency also needs
		// INSTALLATION_HAS_SEVERAL_GENERATOR to be true.
		List<Calculation> list = new ArrayList<>();
		if(entity.isNonResidential()) {
			list.add(Calculation.COOL_SYSTEM_EFFICIENCY);
			list.add(Calculation.COOL_REND_PROD_PREF);
			if(entity.getAttributeValue(ElementAttributes.INSTALLATION_HAS_SEVERAL_GENERATOR, Boolean.class)){
				list.add(Calculation.COOL_REND_PROD_NPREF);
			}
		}
		if(entity.isResidential()) {
			list.add(Calculation.COOL_SYSTEM_EFFICIENCY_RF);
		}
		return list;
	}

	protected List<Calculation> get_COOLING_Calculations() {
		List<Calculation> calculations = new ArrayList<Calculation>();
		// Example: a residential installation gets nine entries: five loss and gain entries, net
		// needs, final needs, cooling probability and overheating risk. A non-residential one
		// under PEN2017 skips the breakdown and gets seven: net needs plus six gross, final and
		// efficiency entries.
		if(entity.isResidential() || !VersionDependantValues.getInstance().isPEN2017()){
			calculations.add(Calculation.COOL_TRANSMISSION_LOSS);
			calculations.add(Calculation.COOL_VENTILATION_LOSS);
			calculations.add(Calculation.COOL_INTERNAL_BENEFITS);
			calculations.add(Calculation.COOL_SOLAR_BENEFITS);
			calculations.add(Calculation.COOL_USE_RATE);
		}
		calculations.add(Calculation.COOL_NET_NEEDS);
		if(entity.isNonResidential()) {
			calculations.add(Calculation.COOL_GROSS_NEEDS);
			calculations.add(Calculation.COOL_FINAL_PREF_NEEDS);
			calculations.add(Calculation.COOL_FINAL_NPREF_NEEDS);

			calculations.add(Calculation.COOL_SYSTEM_EFFICIENCY);
			calculations.add(Calculation.COOL_REND_PROD_PREF);
			calculations.add(Calculation.COOL_REND_PROD_NPREF);
		}
		if(entity.isResidential()) {
			calculations.add(Calculation.COOL_FINAL_NEEDS);

			calculations.add(Calculation.COOL_PROBA_COOL_INSTALLED);
			calculations.add(Calculation.OVERHEAT_RISK_ES);
		}
		return calculations;
	}

	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		return null;
	}

	@Override
	public AbstractElement getEntityForCalculation() {
		// The envelope must be an EnergeticSector, otherwise the cast throws ClassCastException.
		return (EnergeticSector) entity.getEnvelope();
    }

}
