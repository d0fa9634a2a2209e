/*
 * Builds Tau_cool_seci,m for one energetic sector and month as C_seci divided by the sum of
 * Ht_cool_seci,m and Hv_cool_seci, each supplied as a subtree by its own formula class.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaTau_cool_seci_m {
	
	private static Class FORMULA_CLASS = FormulaTau_cool_seci_m.class;
	
	protected static Logger log = LogManager.getLogger(FormulaTau_cool_seci_m.class);
	
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		/**
		 * 
		 * 
		Tau_cool_seci,m = C_seci / (Ht_cool_seci,m + Hv_cool_seci)
		 * 		
		 */
		
		// Return the denominator - Ht_cool_seci,m + Hv_cool_seci
		ASTNode denominator = new ASTSum(FormulaHt_cool_seci_m.getTree(energeticSector, month),
				FormulaHv_cool_seci.getTree(energeticSector, month));
		
		// Example: C_seci = 100, Ht = 4 and Hv = 1 give Tau = 100 / 5 = 20.
		return new ASTDiv(FormulaC_seci.getTree(energeticSector), denominator);
	}
}
