/*
 * Builds the monthly daytime free-cooling factor for natural ventilation as an expression tree for
 * one functional part, taking λ from FormulaLambda_add_w_cool_fctf_m instead of the _m variant.
 * Offices and schools get min(fvent_cool, 0.5·exp(−3·λ)); other parts get 0. Results are cached
 * per part and month, so later calls return the stored value as a number node.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTExp;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;

/**
 * F_V_nat_day_cool_fctf_m
 */
public class FormulaF_V_nat_day_cool_fctf_m {

	private static Class FORMULA_CLASS = FormulaF_V_nat_day_cool_fctf_m.class;
	
	public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
			return new ASTNumber(val);
		}
		
		IElementAttributes functionalPart_type = (IElementAttributes) functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
		ASTNode result = new ASTNumber(0.0);
		
		// only offices and schools get a non-zero factor
		if(functionalPart_type == ElementAttributesExtend.FP_FUNCTION_OFFICE || functionalPart_type == ElementAttributesExtend.FP_FUNCTION_SCHOOL) {
			
			ASTNode fvent_cool = new ASTNumber(FormulaFvent_cool_j.getTree(functionalPart));
			ASTNode lambda_add_w_cool_fctf_m = FormulaLambda_add_w_cool_fctf_m.getTree(functionalPart, month);
			
			// Example: λ = 0.1 gives 0.5·exp(−0.3) ≈ 0.370; with fvent_cool = 0.5 the result is
			// 0.370, with fvent_cool = 0.25 it is 0.25.
			result = new ASTMin(
							fvent_cool,
							new ASTMul(0.5, new ASTExp(new ASTMul(-3.0, lambda_add_w_cool_fctf_m)))
			);
		
		}
		
		// Tracing runs before the cache write, and a cache hit returns early, so only the first
		// uncached computation is traced.
		if(FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "F_V_nat_day_cool_fctf_m("+month+")", result, functionalPart);
		
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);
		return result;
		
	}
}
