/*
 * Describes a solar energy system. The FZ_SOLAR summary category lists its solar heat
 * calculations, and the condensed view lists FAS entries, depending on whether the system is
 * shared, residential and linked to installations, sectors or humidification systems. A shared
 * system gets no summary calculations and a null exigence calculation. Results are looked up on a
 * SolarEnergySystem context holder, returned by getEntityForCalculation, rather than on the system
 * itself.
 */
package com.quasara.peb.model.report.abstractelement;

import com.quasara.peb.model.attr.FunctionalCategory;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.report.core.DetailedResultsReportCategory;
import com.quasara.peb.model.report.core.SummaryResultsReportCategory;
import com.quasara.peb.model.result.Calculation;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class SolarEnergySystemReport extends AbstractElementReport<SolarEnergySystem> {

	public SolarEnergySystemReport(final SolarEnergySystem entity) {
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

		summaryResultsReportCategories.add(SummaryResultsReportCategory.FZ_SOLAR);

		return summaryResultsReportCategories;
	}

	@Override
	public List<DetailedResultsReportCategory> getDetailedResultsReportCategories() {
		return null;
	}

	@Override
	public List<Calculation> getCalculations(final SummaryResultsReportCategory resultsReportCategory) {
		// Only FZ_SOLAR, the single category offered above, maps to calculations; a null or any
		// other category gives null.
		if (resultsReportCategory == null) {
			return null;
		} else if (resultsReportCategory == SummaryResultsReportCategory.FZ_SOLAR) {
			return get_SOLAR_Calculations();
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

	protected List<Calculation> get_SOLAR_Calculations() {
		// A shared system gets an empty list. Otherwise HEAT_PRODUCTION_SOLAR_THERM_SOLARSYSTEM
		// comes first, followed by WATER_GROSS_SOLAR_SOLARSYSTEM when residential or
		// HEAT_NET_SOLAR_FOR_HUMIDIFICATION_SOLARSYSTEM when not.
		List<Calculation> calculations = new ArrayList<>();

		// DNA for both systems
		if (!entity.isShared()) {
			calculations.add(Calculation.HEAT_PRODUCTION_SOLAR_THERM_SOLARSYSTEM);
			if (entity.isResidential()) {
				calculations.add(Calculation.WATER_GROSS_SOLAR_SOLARSYSTEM);
			} else {
				calculations.add(Calculation.HEAT_NET_SOLAR_FOR_HUMIDIFICATION_SOLARSYSTEM);
			}
		}

		return calculations;
	}

	@Override
	public List<Calculation> getCalculationsForCondensedView() {
		List<Calculation> calculationList = new ArrayList<>();
		// Gives an empty list when displayFas is false. Under the 2018 text version it gives two
		// entries, FAS heat then FAS water; otherwise it gives the single SOLAR_HEAT_SOLARSYSTEM
		// entry.
		if (displayFas()) {
			if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
				calculationList.add(Calculation.FAS_HEAT_SOLARSYSTEM);
				calculationList.add(Calculation.FAS_WATER_SOLARSYSTEM);
			} else {
				calculationList.add(Calculation.SOLAR_HEAT_SOLARSYSTEM);
			}
		}
		return calculationList;
	}
	@Override
	public Calculation getCalculationForExigence() {
		// A shared system has no exigence calculation (null), while an unshared one keeps the
		// inherited choice.
		return entity.isShared()? null : super.getCalculationForExigence();
	}
	@Override
	public List<Calculation> getCalculationForAdditionalPanelTop() {
		return null;
	}

	/**
	 * Context holder of the solar system used for the calculation
	 */
	@Override
	public AbstractElement getEntityForCalculation() {
		SolarEnergySystem system = entity;
		// Asks the system for one of its context holders of type SolarEnergySystem; the local
		// variable only renames entity.
		return system.getOneContextHolder(SolarEnergySystem.class);

	}

	/**
	 * FAS to be display ?
	 * 
	 * @return true if FAS to be displayed
	 */
	private boolean displayFas() {
		// Manage exist case a minima
		if (entity.isResidential()) {
			// A residential system needs at least one entry in getInstallationECSs for FAS to be
			// shown.
			if (entity.getInstallationECSs().size() == 0)
				return false;
		} else if (entity.getEnergeticSectors().size() == 0
				&& entity.getHumidificationSystems().size() == 0) {
			// A non-residential system is hidden only when it has neither energetic sectors nor
			// humidification systems, so one of either is enough.
			return false;
		}

		return true;
	}
}
