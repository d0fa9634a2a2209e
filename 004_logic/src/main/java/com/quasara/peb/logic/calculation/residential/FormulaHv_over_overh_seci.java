/*
 * Returns the FormulaHv_over_heat_seci tree unchanged, so this term and the cooling one share one
 * definition: 0.34 × FormulaV_over_seci.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;

public class FormulaHv_over_overh_seci {

	private static Class FORMULA_CLASS = FormulaHv_over_overh_seci.class;

	public static ASTNode getTree(EnergeticSector es) {

		return FormulaHv_over_heat_seci.getTree(es);

	}
}
