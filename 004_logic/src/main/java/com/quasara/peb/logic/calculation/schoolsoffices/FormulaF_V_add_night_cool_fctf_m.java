/*
 * Builds the monthly night-time free-cooling factor for added ventilation as an expression tree
 * for one functional part. It follows the daytime formula step for step. A cached value for the
 * same part and month comes back as a number node. Parts that are neither offices nor schools get
 * 0. A new result is traced when debugging and then stored. The cap here is the complement 1 −
 * fvent_cool rather than fvent_cool itself.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTExp;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;

/**
 * Formule to compute the Ventilation free cooling factor during the night
 * 
 * f_V_add_night_cool_fctf_m
 */
public class FormulaF_V_add_night_cool_fctf_m {

	private static Class FORMULA_CLASS = FormulaF_V_add_night_cool_fctf_m.class;
	
	public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null)
			return new ASTNumber(val);
		
		IElementAttributes functionalPart_type = (IElementAttributes) functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
		// Default for parts whose function matches neither the office nor the school constant.
		ASTNode result = new ASTNumber(0.0);
		
		// only offices and schools get a non-zero factor
		if(functionalPart_type == ElementAttributesExtend.FP_FUNCTION_OFFICE || functionalPart_type == ElementAttributesExtend.FP_FUNCTION_SCHOOL) {
		
			ASTNode fvent_cool = new ASTNumber(FormulaFvent_cool_j.getTree(functionalPart));
			ASTNode lambda_add_m_cool_fctf_m = FormulaLambda_add_m_cool_fctf_m.getTree(functionalPart, month);
			
			// Example: λ = 0.2 gives 0.40·exp(−0.6) ≈ 0.220; with fvent_cool = 0.7 the first term
			// is 0.3, so the result is 0.220.
			result = new ASTMin(
							new ASTSub(1.0, fvent_cool), 
							new ASTMul(0.40, new ASTExp(new ASTMul(-3.0, lambda_add_m_cool_fctf_m)))
			);
		
		}
		
		if(FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "f_V_add_night_cool_fctf_m("+month+")", result, functionalPart);
		
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);
		return result;
		
	}
}
