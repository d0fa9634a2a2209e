/*
 * Gives a sector's Vwin_cool term as 0.0 times its Awo tree, so it evaluates to zero for any
 * finite Awo.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;

public class FormulaVwin_cool_seci {

	private static Class FORMULA_CLASS = FormulaVwin_cool_seci.class;

	public static ASTNode getTree(EnergeticSector es) {
		ASTNode awo_seci = FormulaAwo_seci.getTree(es);
		return new ASTMul(0.0, awo_seci);
	}

}
