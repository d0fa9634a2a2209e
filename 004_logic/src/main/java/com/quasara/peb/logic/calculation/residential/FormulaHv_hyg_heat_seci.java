/*
 * Builds the heating hygienic ventilation term of a sector as the product 0.34 × r_preh_heat ×
 * Vhyg, with Vhyg taken in HEATING mode. For example, Vhyg 150 and r_preh 0.6 give 0.34 × 0.6 ×
 * 150 = 30.6. FormulaHv_heat_seci uses this term unless S_LEVEL is set.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;

/**
 * 
 *         Formule (7.-1 (2) SIA D0236)
 * 
 */
public class FormulaHv_hyg_heat_seci {

	private static Class FORMULA_CLASS = FormulaHv_hyg_heat_seci.class;

	/**
	 * Fomule (7.-1 (2) SIA D0236)
	 * 
	 * @param energeticSector
	 *            secteur energetique
	 * @return the tree
	 */
	public static ASTNode getTree(EnergeticSector energeticSector) {

		// -------------------------------------------
		// CALCUL DE Vhyg_seci
		// -------------------------------------------
		ASTNode Vhyg_seci = FormulaVhyg_seci.getTree(energeticSector, HeatingType.HEATING);

		// -------------------------------------------
		// CALCUL DE R_preh_heat_seci
		// -------------------------------------------
		ASTNode R_preh_heat_seci = Formular_preh_heat_seci.getTree(energeticSector);

		return new ASTMultiplication(new ASTNumber(Double.valueOf(0.34)), R_preh_heat_seci, Vhyg_seci);

	}

}
