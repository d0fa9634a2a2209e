/*
 * Builds a bounded cooling factor for a functional zone from its overheating indicator tree and
 * the Ioverh_norm_max reference value, which is read once as a number while the tree is built.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.ref.ReferenceValueService;
import com.quasara.peb.model.ref.ReferenceValues;

public class FormulafcoolEPR {
	
	private static Class FORMULA_CLASS = FormulafcoolEPR.class;
	
	public static ASTNode getTree(FunctionalZone functionalZone) {
	    // 0.05 times the ratio of the overheating indicator to its maximum, bounded to [0, 1]
	    ASTNode IoverhEPR = FormulaIoverh_seci.getTree(functionalZone);
	    ASTNode IoverhMax = new ASTNumber(ReferenceValueService.getReferenceValue(functionalZone, ReferenceValues.Ioverh_norm_max));
	    // With the indicator at half its maximum the result is 0.05 × 0.5 = 0.025; the upper bound
	    // of 1 only takes effect once the ratio passes 20.
	    return new ASTMax(0.0, new ASTMin(new ASTMul(0.05, new ASTDiv(IoverhEPR, IoverhMax)), 1.0));
	}

}
