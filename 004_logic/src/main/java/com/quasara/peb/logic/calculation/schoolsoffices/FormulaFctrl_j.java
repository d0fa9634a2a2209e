/*
 * Computes the fan regulation factor from the ventilator's regulation type and the heating and
 * cooling setup of each sector it serves. For one sector, the factor comes from one of two tables
 * of values. The first table applies only to a non-local cooling system that uses air as its cold
 * bearing fluid, with heating absent or not local and no air mixing. The list overload combines
 * the per-sector values with a maximum. Neither method caches or traces its result.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems2017.CoolingProjectSystem;
import com.quasara.peb.model.core.systems2017.SystemAdapterService;
import com.quasara.peb.model.libraries.systems.Ventilator;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFctrl_j {

	private static Class FORMULA_CLASS = FormulaFctrl_j.class;

	/** Logger */
	protected static Logger log = LogManager.getLogger(FormulaFctrl_j.class);

	/**
	 * Facteur de régulation du ventilateur, maximum sur les secteurs énergétiques
	 * 
	 * @return fctrl_j
	 */
	public static ASTNode getTree(List<EnergeticSector> energeticSectors, Ventilator ventilator) {

		ASTNode res;

		// ----- Formula

		res = new ASTNumber(0.0);

		// The fold starts from 0, so an empty list yields 0. For example, sector values 0.65, 1.0
		// and 0.5 give max(max(max(0, 0.65), 1.0), 0.5) = 1.0.
		for (EnergeticSector energeticSector : energeticSectors) {
			res = new ASTMax(res, getTree(energeticSector, ventilator));
		}

		// ----- Return the generated formula

		return res;

	}

	/**
	 * Facteur de régulation du ventilateur pour un secteur énergétique
	 * 
	 * @return fctrl_j
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, Ventilator ventilator) {

		ASTNode res;
		// coldFluid stays null when cooling is absent or local, or when the 2017 systems model has
		// no project system. A null fluid sends the sector to the second table.
		ElementAttributes coldFluid = null;

		//----- Ventilator regulation type

		ElementAttributes regulation_type = ventilator.getAttribute(
				ElementAttributes.VENTILATOR_REGULATION_TYPE, ElementAttributes.class);

		InstallationCooling installationCooling = energeticSector.getInstallationCooling();
		InstallationHeating installationHeating = energeticSector.getInstallationHeating();

		//----- Cold bearing fluid type

		if (installationCooling != null && !installationCooling.isCoolingTypeLocal()) {

			// Under the 2017 systems model the cold fluid type is read from the installation's
			// project system. Otherwise it is read directly from the installation.
			if (VersionDependantValues.getInstance().isSystems2017()) {

				CoolingProjectSystem coolingProjectSystem = (CoolingProjectSystem) installationCooling.getProjectSystem();
				if (coolingProjectSystem != null)
					coldFluid = coolingProjectSystem.getAttribute(ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE,
							ElementAttributes.class);

			} else
				coldFluid = installationCooling.getAttribute(
						ElementAttributes.GENERATOR_COLD_BEARING_FLUID_TYPE, ElementAttributes.class);

		}

		final AbstractElement heatDistribution = SystemAdapterService.getHeatingSystemDistribution(energeticSector);
		final AbstractElement coolDistribution = SystemAdapterService.getCoolingSystemDistribution(energeticSector);

		boolean isAirMix = false;
		// Air mixing is checked only when heating exists and is neither local nor none, a heat
		// distribution exists, and cooling exists. In every other case it stays false.
		if (installationHeating != null && heatDistribution != null && installationCooling != null
				&& !installationHeating.isHeatingTypeLocalOrNone()) {
			isAirMix = SystemServices.isAirMix(installationCooling, heatDistribution, coolDistribution);
		}

		//----- Return generated formula

		if (installationCooling != null && !installationCooling.isCoolingTypeLocal()
				&& (installationHeating == null || !installationHeating.isHeatingTypeLocal()) && !isAirMix
				&& coldFluid == ElementAttributes.GENERATOR_COLD_BEARING_FLUID_AIR) {

			// In the air-fluid table, no regulation or obturation gives 1.0, mobile vanes or blade
			// regulation give 0.65, and any other regulation type gives 0.5.
			switch (regulation_type) {
				case VENTILATOR_REGULATION_NONE:
				case VENTILATOR_REGULATION_OBTURATION: {
					res = new ASTNumber(1.0);
					break;
				}
				case VENTILATOR_REGULATION_AUBAGE_MOBILE:
				case VENTILATOR_REGULATION_PALES_REGULATION: {
					res = new ASTNumber(0.65);
					break;
				}
				default: {
					res = new ASTNumber(0.5);
					break;
				}
			}
		} else {

			// Every other setup uses 1.0, 0.75 and 0.65 for the same three groups, so the two
			// tables differ only for the regulated types.
			switch (regulation_type) {
				case VENTILATOR_REGULATION_NONE:
				case VENTILATOR_REGULATION_OBTURATION: {
					res = new ASTNumber(1.0);
					break;
				}
				case VENTILATOR_REGULATION_AUBAGE_MOBILE:
				case VENTILATOR_REGULATION_PALES_REGULATION: {
					res = new ASTNumber(0.75);
					break;
				}
				default: {
					res = new ASTNumber(0.65);
					break;
				}
			}
		}

		return res;

	}

}
