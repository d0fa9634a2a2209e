/*
 * Computes a monthly value for a functional part: zero unless its function is office or school, in
 * which case it is 1 minus three times the lambda value from FormulaLambda_add_m_cool_fctf_m. The
 * tree is traced when debugging is on and cached per part and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;

// b_V_add_day_cool_fctf_m = 1 - 3*lambda_add_m_cool_fctf_m for offices and schools, otherwise 0

public class FormulaB_V_add_day_cool_fctf_m {
	
	private static Class FORMULA_CLASS = FormulaB_V_add_day_cool_fctf_m.class;
	
	public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		Double val;
		
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null)
			return new ASTNumber(val);
		
		IElementAttributes functionalPart_type = (IElementAttributes) functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
		// Kept for any function other than office or school.
		ASTNode result = new ASTNumber(0.0d);
		
		if (functionalPart_type == ElementAttributesExtend.FP_FUNCTION_OFFICE || functionalPart_type == ElementAttributesExtend.FP_FUNCTION_SCHOOL) {
			ASTNode lambda_add_m_cool_fctf_m = FormulaLambda_add_m_cool_fctf_m.getTree(functionalPart, month);
			// Built as minus three times lambda plus one; a lambda of 0.1 gives 0.7.
			result = new ASTSum(new ASTMul(-3.0d, lambda_add_m_cool_fctf_m),1.0d);
		}
		
		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "b_V_add_day_cool_fctf_m(" + month + ")", result, functionalPart);
		
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);
		
		return result;
	}
}
