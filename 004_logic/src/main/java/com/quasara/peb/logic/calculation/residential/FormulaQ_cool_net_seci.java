/*
 * Adds the twelve monthly FormulaQ_cool_net_seci_m trees for one sector into a yearly tree. When
 * FormulaResultHolder already holds a value for this class and sector, that value is returned as a
 * number node instead.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

public class FormulaQ_cool_net_seci {

	private static Class FORMULA_CLASS = FormulaQ_cool_net_seci.class;

	public static ASTNode getTree(EnergeticSector energetic_sector) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector)) != null) {
			return new ASTNumber(val);
		}

		// Starting from zero makes the loop build a left-nested chain, ((0 + m1) + m2) + … + m12.
		ASTNode sum = new ASTNumber(0d);

		for (int month = 1; month <= 12; month++) {
			sum = new ASTSum(sum, FormulaQ_cool_net_seci_m.getTree(energetic_sector, month));
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, sum, energetic_sector);
		
		return sum;
	}

}
