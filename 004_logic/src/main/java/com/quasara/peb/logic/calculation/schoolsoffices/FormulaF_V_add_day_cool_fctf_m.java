/*
 * Builds the monthly daytime free-cooling factor for added ventilation as an expression tree for
 * one functional part. Results are cached in FormulaResultHolder per formula class, functional
 * part and month, so a repeat call returns the stored value as a plain number node instead of
 * rebuilding the tree. Only office and school parts get min(fvent_cool, 0.5·exp(−1.25·λ)), where λ
 * comes from FormulaLambda_add_m_cool_fctf_m for the same month; every other part gets 0.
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
 * Formula to compute the Ventilation free cooling factor
 * 
 * f_V_add_day_cool_fctf_m
 */
public class FormulaF_V_add_day_cool_fctf_m {

    /**
     * Key for the cache and the tracer, distinct for each formula class.
     */
    private static Class FORMULA_CLASS = FormulaF_V_add_day_cool_fctf_m.class;

    public static ASTNode getTree(FunctionalPart functionalPart, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null)
            return new ASTNumber(val);

        IElementAttributes functionalPart_type = (IElementAttributes) functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);

        ASTNode result = new ASTNumber(0.0);

        // only offices and schools get a non-zero factor
        if (functionalPart_type == ElementAttributesExtend.FP_FUNCTION_OFFICE || functionalPart_type == ElementAttributesExtend.FP_FUNCTION_SCHOOL) {

            ASTNode fvent_cool = new ASTNumber(FormulaFvent_cool_j.getTree(functionalPart));
            ASTNode lambda_add_m_cool_fctf_m = FormulaLambda_add_m_cool_fctf_m.getTree(functionalPart, month);

            // Example: λ = 0.4 gives 0.5·exp(−0.5) ≈ 0.303; with fvent_cool = 0.2 the minimum
            // picks 0.2, so fvent_cool caps the factor.
            result = new ASTMin(fvent_cool, new ASTMul(0.5, new ASTExp(new ASTMul(-1.25, lambda_add_m_cool_fctf_m))));

        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "f_V_add_day_cool_fctf_m(" + month + ")", result, functionalPart);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);
        return result;

    }
}
