/*
 * Builds the overheating hygienic ventilation term of a sector as 0.34 × r_preh × Vhyg. Vhyg is
 * taken in OVERHEAT mode, and the reduction factor comes from the cooling formula
 * Formular_preh_cool_seci. The public method passes the class and arguments to
 * FormulaVersionHelper.invoke, and getTreeV1 and getTreeV2 carry the V1 and V2 version
 * annotations. V1 ignores the month; V2 uses it only for the precooling factor.
 */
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
 *         Formula (10.-1 (3) SIA D0236)
 * 
 */
public class FormulaHv_hyg_overh_seci {

	private static Class FORMULA_CLASS = FormulaHv_hyg_overh_seci.class;

	public static ASTNode getTree(EnergeticSector es, int month) {
		return FormulaVersionHelper.invoke(FormulaHv_hyg_overh_seci.class, es, month);
	}

	/**
	 * Version 1 de l'algo, sans section suppl. 7
	 * 
	 * @param es
	 *            secteur energetique
	 * @param month
	 *            mois
	 * @return the tree
	 */
	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector es, int month) {
		// R_preh
		ASTNode R_preh_overh_seci = Formular_preh_cool_seci.getTree(es);
		// V_hyg
		// on regarde pour le regime de surchauffe
		ASTNode Vhyg_overh_seci = FormulaVhyg_seci.getTree(es, HeatingType.OVERHEAT);

		return new ASTMultiplication(new ASTNumber(Double.valueOf(0.34)), R_preh_overh_seci, Vhyg_overh_seci);
	}

	/**
	 * Builds the same product as V1, then multiplies it by the ventilation zone's monthly
	 * precooling factor when CONSIDER_PRECOOLING is set; for example, a product of 20 with a
	 * factor of 0.8 becomes 16.
	 */
	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector es, int month) {
		// R_preh
		ASTNode R_preh_overh_seci = Formular_preh_cool_seci.getTree(es);
		// V_hyg
		// on regarde pour le regime de surchauffe
		ASTNode Vhyg_overh_seci = FormulaVhyg_seci.getTree(es, HeatingType.OVERHEAT);

		ASTNode result = new ASTMultiplication(new ASTNumber(Double.valueOf(0.34)), R_preh_overh_seci, Vhyg_overh_seci);

		// Cas section suppl. 7
		if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CONSIDER_PRECOOLING)) {
			ASTNode R_precool_seci_m = FormulaRprecool_zonez_m.getTree(es.getVentilationZone(), month);
			result = new ASTMul(R_precool_seci_m, result);
		}
		return result;
	}
}
