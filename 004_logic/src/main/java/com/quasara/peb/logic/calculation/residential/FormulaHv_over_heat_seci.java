/*
 * Builds 0.34 times the tree from FormulaV_over_seci. That formula takes no arguments, so the
 * result is the same whichever sector is given.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;

public class FormulaHv_over_heat_seci {

	private static Class FORMULA_CLASS = FormulaHv_over_heat_seci.class;

	public static ASTNode getTree(EnergeticSector energeticSector) {

		ASTNode Vover_seci = FormulaV_over_seci.getTree();

		return new ASTMul(
				0.34,
				Vover_seci);
	}
}
