package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

/**
 * 
 * 
 * Formule (6.-1 (2) SIA D0236)
 * 
 */
public class FormulaHv_hyg_cool_seci {

	private static Class FORMULA_CLASS = FormulaHv_hyg_cool_seci.class;

	public static ASTNode getTree(EnergeticSector es, int month) {
		// The variant used is chosen by CalculationVersion annotation; each variant must keep the
		// (sector, month) parameters.
		return FormulaVersionHelper.invoke(FormulaHv_hyg_cool_seci.class, es, month);
	}

	/**
	 * Version 1 de l'algo, sans section suppl. 7
	 * 
	 * @param energeticSector
	 *            secteur energetique
	 * @param month
	 *            mois
	 * @return the tree
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {

		// on choisit le regime de refroidissement
		ASTNode R_preh_cool_seci = Formular_preh_cool_seci.getTree(energeticSector);

		// Uses the cooling flow and the cooling preheat ratio together; mixing regimes would
		// change the result.
		ASTNode Vhyg_cool_seci = FormulaVhyg_seci.getTree(energeticSector, HeatingType.COOLING);

		// 0.34 × r_preh × Vhyg, e.g. 0.34 × 0.5 × 200 m3/h gives 34 W/K.
		ASTNode result = new ASTMultiplication(new ASTNumber(Double.valueOf(0.34)), R_preh_cool_seci, Vhyg_cool_seci);

		return result;
	}

	/**
	 * Version 2 de l'algo, avec prise en compte du pre-refroidissement (section suppl. 7)
	 * 
	 * @param energeticSector
	 *            secteur energetique
	 * @param month
	 *            mois
	 * @return the tree
	 */
	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector energeticSector, int month) {

		// on choisit le regime de refroidissement
		ASTNode R_preh_cool_seci = Formular_preh_cool_seci.getTree(energeticSector);

		ASTNode Vhyg_cool_seci = FormulaVhyg_seci.getTree(energeticSector, HeatingType.COOLING);

		// Same product as V1; the month matters only when the factor below is applied.
		ASTNode result = new ASTMultiplication(new ASTNumber(Double.valueOf(0.34)), R_preh_cool_seci, Vhyg_cool_seci);

		// Cas section suppl. 7
		if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CONSIDER_PRECOOLING)) {
			// The precooling ratio comes from the sector's ventilation zone for the given month.
			ASTNode R_precool_seci_m = FormulaRprecool_zonez_m.getTree(energeticSector.getVentilationZone(), month);
			// With CONSIDER_PRECOOLING set, e.g. a ratio of 0.5 halves 34 W/K to 17 W/K.
			result = new ASTMul(R_precool_seci_m, result);
		}
		return result;
	}

}
