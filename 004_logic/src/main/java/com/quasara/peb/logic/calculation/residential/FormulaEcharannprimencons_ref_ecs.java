/*
 * Hot-water component of the Walloon reference. It is the larger of 9793.36 / Ach and 3324.5 / Ach
 * + 100.95, with a branch that stops Ach from being used as a divisor when it is zero. The tree is
 * traced but not cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.FunctionalZone;

public class FormulaEcharannprimencons_ref_ecs {
	
	private static final Class<?> FORMULA_CLASS =FormulaEcharannprimencons_ref_ecs.class;
	
	public static ASTNode getTree(FunctionalZone functionalZone) {
		ASTNode Ach = FormulaAch.getTree(functionalZone);
		
		ASTNode term1;
		ASTNode term2;
		// Ach is evaluated immediately to choose the branch. When it is zero, both quotients
		// become 0, so the result is max(0, 0 + 100.95) = 100.95.
		if (Ach.eval().doubleValue()==0d) {
			// avoid dividing by a zero Ach
			term1= new ASTNumber(0d);
			term2= new ASTNumber(0d);
			
		}else {
			 term1 = new ASTDiv(new ASTNumber(9793.36), Ach);
			 term2 = new ASTDiv(new ASTNumber(3324.5), Ach);
		}

		
		ASTNode term3 = new ASTSum(term2, new ASTNumber(100.95));
		
		// The first term wins only when Ach is below about 64.08. Example: Ach 100 gives
		// max(97.93, 33.245 + 100.95) = 134.195.
		ASTNode result = new ASTMax(term1, term3);
		
		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "Echarannprimencons_ref_ecs", result, functionalZone);

		return result;

	}
}
