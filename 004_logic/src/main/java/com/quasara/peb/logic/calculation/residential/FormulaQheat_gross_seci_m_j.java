/*
 * Builds the monthly gross heating need allotted to one heat production system as fheat_m * (1 -
 * fas) * gross need. It works either from a system located through its context holders or from a
 * heating installation paired with a mixed production system. Each method returns a number from
 * FormulaResultHolder when one is stored. Otherwise it picks the residential formulas or the
 * schools-and-offices ones by the isResidential flag, then chooses fheat_m by whether the system
 * is preferential for the heating installation. The tree is stored before it is returned, and any
 * case outside the handled one ends in a RuntimeException.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFas_heat_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFheat_pref;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <b>Formula:</b> <br/>
 * 
 * <code>
 * Qheat_gross_seci_m_j = fheat_m * (1 - fas_heat_seci_m) * Qheat_gross_seci_m
 * </code>
 */

public class FormulaQheat_gross_seci_m_j {
	

	private static Class FORMULA_CLASS = FormulaQheat_gross_seci_m_j.class;

	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	/**
	 * 
	 * Formula of Qheat_gross_seci_m_j regarding {@link HeatProductionSystem}.
	 * 
	 * @param heatProductionSystem
	 * @param month
	 * @return
	 */
	public static ASTNode getTree(HeatProductionSystem heatProductionSystem, int month) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, heatProductionSystem, month)) != null) {
			return new ASTNumber(val);
		}

		// The sector, heating installation and cooling installation are all read from the system's
		// context holders. This method takes no installation argument.
		EnergeticSector energeticSector = heatProductionSystem.getOneContextHolder(EnergeticSector.class);

		InstallationHeating contextHeating = heatProductionSystem.getOneContextHolder(InstallationHeating.class);
		InstallationCooling contextCooling = heatProductionSystem.getOneContextHolder(InstallationCooling.class);

		ASTNode Qheat_gross_seci_m_j;

		// Only a system held by a heating installation and by no cooling installation is handled.
		// Any other combination falls through to the exception at the end.
		if (contextHeating != null && contextCooling == null) {

			if (heatProductionSystem.isResidential()) {
				// These formula are aligned with SC = NO

				/** Qheat_gross_seci_m */
				ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energeticSector, month);

				/** Fas heat */
				ASTNode fas_heat_seci_m = Formulafas_seci_m.getTree(energeticSector, month);

				/** fheat_m */
				ASTNode fheat_m;
				// A preferential system takes its share from a sector-level formula, and a
				// non-preferential one from a formula given both the installation and the system.
				// For example, with fheat_m 0.6, fas 0.25 and a gross need of 1000, the product is
				// 0.6 × 0.75 × 1000 = 450.
				if (PreferentialSystemServices.isPreferential(contextHeating, heatProductionSystem, true)) {
					fheat_m = Formulafheat_m_pref.getTree(energeticSector, month);
				} else {
					fheat_m = FormulaFheat_m_npref.getTree(contextHeating, heatProductionSystem, month);
				}

				Qheat_gross_seci_m_j = new ASTMultiplication(fheat_m, new ASTSub(1.0, fas_heat_seci_m), Qheat_gross_seci_m);

			} else {
				// These formula are aligned with SC = OUI

				ASTNode Qheat_gross_seci_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m.getTree(energeticSector, month);

				// This branch uses the schools-and-offices versions of gross need, fas and both
				// fheat formulas, but builds the same three-factor product as the residential
				// branch.
				ASTNode fas_heat_seci_m = FormulaFas_heat_m.getTree(energeticSector, month);

				ASTNode fheat_m;

				if (PreferentialSystemServices.isPreferential(contextHeating, heatProductionSystem, true)) {
					fheat_m = FormulaFheat_pref.getTree(contextHeating, month, false);
				} else {
					fheat_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaFheat_m_npref.getTree(contextHeating, heatProductionSystem, month);
				}

				Qheat_gross_seci_m_j = new ASTMultiplication(fheat_m, new ASTSub(1.0, fas_heat_seci_m), Qheat_gross_seci_m);
			}

			// The entry is stored under the system and month only, and it is what the lookup at
			// the top of this method reads on later calls.
			FormulaResultHolder.setResult(FORMULA_CLASS, Qheat_gross_seci_m_j, heatProductionSystem, month);
			return Qheat_gross_seci_m_j;
		}

		// Reached when the heating context is missing or a cooling context is present. The message
		// names the system through getName.
		throw new RuntimeException(FORMULA_CLASS.toString() + " not usable for this heatProductionSystem " + heatProductionSystem.getName());
	}

	/**
	 * Formula Qheat_gross_seci_m_j for paire of Heating and MixedProductionSystem.
	 * 
	 * @param contextHeating
	 * @param mixedProductionSystem
	 * @param month
	 * @return
	 */
	public static ASTNode getTree(InstallationHeating contextHeating, MixedProductionSystem mixedProductionSystem, int month) {
		Double val = null;
		// The stored entry is keyed by both the heating installation and the mixed system, so one
		// mixed system serving two installations gets a separate entry for each.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, contextHeating, mixedProductionSystem, month)) != null) {
			return new ASTNumber(val);
		}

		// The sector comes from the heating installation, not from the production system's context
		// holders as in the other method.
		EnergeticSector energeticSector = contextHeating.getEnergeticSector();

		ASTNode Qheat_gross_seci_m_j;

		if (contextHeating != null) {

			if (contextHeating.isResidential()) {
				// These formula are aligned with SC = NO

				/** Qheat_gross_seci_m */
				ASTNode Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energeticSector, month);

				/** Fas heat */
				ASTNode fas_heat_seci_m = Formulafas_seci_m.getTree(energeticSector, month);

				/** fheat_m */
				ASTNode fheat_m;
				// The preferential check and the non-preferential fheat_m use the heating part
				// returned by mixedProductionSystem.getHeating(), not the mixed system itself.
				if (PreferentialSystemServices.isPreferential(contextHeating, mixedProductionSystem.getHeating(), true)) {
					fheat_m = Formulafheat_m_pref.getTree(energeticSector, month);
				} else {
					fheat_m = FormulaFheat_m_npref.getTree(contextHeating, mixedProductionSystem.getHeating(), month);
				}

				Qheat_gross_seci_m_j = new ASTMultiplication(fheat_m, new ASTSub(1.0, fas_heat_seci_m), Qheat_gross_seci_m);

			} else {
				// These formula are aligned with SC = OUI

				ASTNode Qheat_gross_seci_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m.getTree(energeticSector, month);

				ASTNode fas_heat_seci_m = FormulaFas_heat_m.getTree(energeticSector, month);

				ASTNode fheat_m;

				if (PreferentialSystemServices.isPreferential(contextHeating, mixedProductionSystem.getHeating(), true)) {
					fheat_m = FormulaFheat_pref.getTree(contextHeating, month, false);
				} else {
					fheat_m = com.quasara.peb.logic.calculation.schoolsoffices.FormulaFheat_m_npref.getTree(contextHeating, mixedProductionSystem.getHeating(), month);
				}

				Qheat_gross_seci_m_j = new ASTMultiplication(fheat_m, new ASTSub(1.0, fas_heat_seci_m), Qheat_gross_seci_m);
			}

			FormulaResultHolder.setResult(FORMULA_CLASS, Qheat_gross_seci_m_j, contextHeating, mixedProductionSystem, month);
			return Qheat_gross_seci_m_j;
		}

		throw new RuntimeException(FORMULA_CLASS.toString() + " not usable for this heatProductionSystem " + mixedProductionSystem.getName());
	}
}
