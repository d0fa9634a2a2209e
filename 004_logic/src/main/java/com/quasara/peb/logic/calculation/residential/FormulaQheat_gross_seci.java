/*
 * Builds a sector's yearly gross heat tree as the sum of the twelve monthly
 * FormulaQheat_gross_seci_m trees, cached per sector.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

public class FormulaQheat_gross_seci {

	private static Class FORMULA_CLASS = FormulaQheat_gross_seci.class;

	public static ASTNode getTree(EnergeticSector energetic_sector)
	{
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector)) != null) {
			return new ASTNumber(val);
		}
		// Starting from 0.0 yields a left-nested chain of ASTSum nodes, (((0 + m1) + m2) … + m12).
		ASTNode sum = new ASTNumber(0.0);
		for (int month = 1; month <= 12; month++) {
			sum = new ASTSum(sum, FormulaQheat_gross_seci_m.getTree(energetic_sector, month));
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, sum, energetic_sector);
		return sum;
	}
}
