/*
 * Returns exactly the FormulaHv_over_heat_seci tree for the sector, so this value always equals
 * 0.34 times FormulaV_over_seci.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;

public class FormulaHv_over_cool_seci {

	private static Class FORMULA_CLASS = FormulaHv_over_cool_seci.class;

	public static ASTNode getTree(EnergeticSector energeticSector) {

		return FormulaHv_over_heat_seci.getTree(energeticSector);
	}
}
