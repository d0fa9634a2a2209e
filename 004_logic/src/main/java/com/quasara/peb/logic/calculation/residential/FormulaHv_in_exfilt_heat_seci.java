/*
 * Returns 0.34 × Vin_exfilt_heat for a sector as a product node; for example, a flow of 50 gives
 * 17. FormulaHv_heat_seci keeps this term in its sum even when S_LEVEL zeroes the mechanical
 * terms.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;

/**
 * 
 *         Formula (8.-1 (7) SIA D0236)
 * 
 */
public class FormulaHv_in_exfilt_heat_seci {

	private static Class FORMULA_CLASS = FormulaHv_in_exfilt_heat_seci.class;
	
	/**
	 * 0.34 * Vin_exfilt_heat
	 * 
	 * @param energeticSector
	 *            secteur energetique
	 * @return the tree
	 */
	public static ASTNode getTree(EnergeticSector energeticSector) {

		// -------------------------------------------
		// CALCUL DE Vin_exfilt_heat_seci
		// -------------------------------------------

		ASTNode Vin_exfilt_heat_seci= FormulaVin_exfilt_heat_seci.getTree(energeticSector);
				

		return new ASTMul(0.34, Vin_exfilt_heat_seci);

	}

}
