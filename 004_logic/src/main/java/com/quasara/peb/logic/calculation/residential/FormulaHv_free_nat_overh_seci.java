package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;

/**
 * 
 *         Formula (21.-1 (7) SIA D0236)
 * 
 */
public class FormulaHv_free_nat_overh_seci {

	/**
	 * Used only as an identifier; this class neither caches nor traces.
	 */
	private static Class FORMULA_CLASS = FormulaHv_free_nat_overh_seci.class;
	/**
	 * Formula (D.6.-1 (3) SIA D0236)
	 * @param es
	 *            secteur energetique
	 * @return the tree
	 */
	public static ASTNode getTree(EnergeticSector es) {
		
		ASTNode Vfree_nat_overh_seci=FormulaVfree_nat_overh_seci.getTree(es);
		
		// 0.34 times the free natural overheating flow, e.g. 100 m3/h gives 34 W/K.
		return new ASTMul(0.34, Vfree_nat_overh_seci);

	}

	
}
