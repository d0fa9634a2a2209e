/*
 * Supplies the heating-floor area of a functional zone as a constant node for the calculation
 * tree, but only for zones whose isRW() is true.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;

public class FormulaAch {
	
	private static Class FORMULA_CLASS = FormulaAch.class;

	public static ASTNode getTree(FunctionalZone functionalZone) {
		ASTNode res = null;
		
		// Any other zone yields null rather than a node, so callers must check the result before
		// evaluating it.
		if (functionalZone.isRW()) {
			res = new ASTNumber(functionalZone.getAttribute(ElementAttributes.PLANCHER_AREA_HEATING_FLOOR));
			
			if (FormulaTracer.isDebugEnabled()) {
				FormulaTracer.trace(FORMULA_CLASS, "Ach_RW(", res, functionalZone);
			}
		}
		
		return res;
	}
}
