/*
 * Sums the twelve monthly gross sink needs from FormulaQwater_sinki_gross_m into one annual tree,
 * cached per element.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.WaterElement;

/**
 * QWater_sinki_gross = sum(1,12, Qwater_sinki_gross(m))
*/
public class FormulaQwater_sinki_gross {

    private static Class FORMULA_CLASS = FormulaQwater_sinki_gross.class;

	public static ASTNode getTree (WaterElement waterElement) {
		
		Double val;
		// Only the element is in the key, so one annual value is kept per element.
		if( (val=FormulaResultHolder.getResult(FORMULA_CLASS, waterElement)) != null) {
			return new ASTNumber(val);
		}
		
		ASTNode sum = new ASTNumber(0.);
		
		// Months run from 1 to 12 inclusive, starting from a 0 node, which builds a left-nested
		// sum with one leaf per month.
		for (int month = 1; month <= 12; month++) {
			sum = new ASTSum(sum, FormulaQwater_sinki_gross_m.getTree(waterElement, month));
		}			
		
		FormulaResultHolder.setResult(FORMULA_CLASS, sum, waterElement);
		
		return sum;
	}
	
	
}
