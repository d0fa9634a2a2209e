/*
 * Builds the monthly W_ct_gen_seci_m tree for an energetic sector. With no cooling installation
 * the result is 0. Otherwise it is Qheat_gross_seci_m divided by 3.6, times a sum with one term
 * per visible heat production system of that installation. Each term is W_ct × f_ct_m × f_heat_m ×
 * (n_gen_heat − 1) / n_gen_heat, or 0 when W_ct evaluates to 0. Results are cached per sector and
 * month and traced when debugging is enabled.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.services.systems.PreferentialSystemServices;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaW_ct_gen_seci_m {
	// LOGGER
	private static final Logger log = LogManager.getLogger(FormulaW_ct_gen_seci_m.class);
	private static final Class<FormulaW_ct_gen_seci_m> FORMULA_CLASS = FormulaW_ct_gen_seci_m.class;

	/**
	 * Calcul W_ct_gen_seci_m .
	 * @param energeticSector : le sector.
	 * @param month : mois
	 * @return l'arbre de calcul W_ct_gen_seci_m .
	 */

	public static ASTNode getTree(
			EnergeticSector energeticSector, 
			int month
			) {

		Double val = null;

		// The month is part of the cache key, so each month of the same sector is cached
		// separately.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {

			return new ASTNumber( val);
		}

		// This zero stays the result when the sector has no cooling installation, and it is still
		// traced and cached.
		ASTNode result = new ASTNumber(0.0);

		// W_ct_gen_m = 0 si aucun refroidissement
		InstallationCooling installationCooling = energeticSector.getInstallation(InstallationCooling.class);

		if (installationCooling != null) {
			// Qheat_gross_seci_m
			ASTNode  Qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(energeticSector, month);
			// sum des heatproductionsystem (generateur)
			List<ASTNode> list = new ArrayList<ASTNode>();

			// Each generator adds exactly one entry to the list, so generators whose term is zero
			// still appear as 0 in the sum.
			for (HeatProductionSystem heatProductionSystem : AbstractElementUtil.getAllVisibleElement(installationCooling,  HeatProductionSystem.class)){	
				// on cheche les systemes de cold production
				ColdProductionSystem coldProductionSystem = heatProductionSystem.getOneContextHolder(ColdProductionSystem.class);
				ASTNode term = new ASTNumber(0.0);
				// Wct
				ASTNode w_ct = FormulaWct.getTree(coldProductionSystem);
				// W_ct is evaluated now so that the other factors are built only when it is
				// non-zero. The test uses exact equality with 0.0.
				if (w_ct.eval() != 0.0) {
					ASTNode f_ct_m = FormulaFct_m.getTree(coldProductionSystem, month);
					// The heating installation linked to the cold production system serves as the
					// container for all heating factors of this term.
					ASTNode n_gen_heat = Formulangen_heat.getTree((ISystemContainer) coldProductionSystem.getInstallationHeating(), heatProductionSystem, month);
					ASTNode f_heat_m;
					// The preferential status of this generator in that heating installation
					// selects which f_heat_m formula is used.
					if (PreferentialSystemServices.isPreferential((ISystemContainer) coldProductionSystem.getInstallationHeating(), heatProductionSystem, true)) {
						f_heat_m = FormulaFheat_pref.getTree((ISystemContainer) coldProductionSystem.getInstallationHeating(), month, false);
					}
					else {
						f_heat_m = FormulaFheat_m_npref.getTree((ISystemContainer) coldProductionSystem.getInstallationHeating(), heatProductionSystem, month);
					}
					// Example: with n_gen_heat 4 the ratio is (4 − 1) / 4 = 0.75. With W_ct 10,
					// f_ct_m 0.5 and f_heat_m 1, the term is 3.75.
					term = new ASTMultiplication(w_ct, f_ct_m, f_heat_m, new ASTDiv(new ASTSub(n_gen_heat, 1.0), n_gen_heat));
				}
				list.add(term);
			}
			// Example: a Qheat_gross_seci_m of 36 gives 36 / 3.6 = 10, and with a term sum of 3.75
			// the result is 37.5.
			result = new ASTMul(new ASTDiv(Qheat_gross_seci_m, 3.6), new ASTSummation(list));
		}
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "W_ct_gen_seci_m", result, energeticSector);
		}
		// Cached under the sector and the month, so the next call for that pair returns a number
		// node.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, month);
		return result;
	}
}
