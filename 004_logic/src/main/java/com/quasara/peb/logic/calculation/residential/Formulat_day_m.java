/*
 * Builds the expression tree for a monthly daytime value. The month-only overload scales
 * Formulatm's tree by a constant. The functional-part overload reads reference data instead and
 * caches the resulting node per part and month in FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.FunctionalPartRefData;

/**
 * t_day_m
 */
public class Formulat_day_m {
    private static Class FORMULA_CLASS = Formulat_day_m.class;

    /**
     * No cache is used here: each call returns a new product of 69.76 and the month tree from
     * Formulatm.
     */
    public static ASTNode getTree(final int month) {
        final ASTNode tm = Formulatm.getTree(month);
        return new ASTMul(new ASTNumber(69.76), tm);
    }

    public static ASTNode getTree(final FunctionalPart functionalPart, final int month) {
        Double val = null;
        // A cached value for this class, part and month skips the reference lookup and comes back
        // as a plain number node.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
            return new ASTNumber(val);
        }
        ASTNode valn = null;
        // For a part whose function is common, the largest reference value among its linked parts
        // is kept, and null values are skipped. For example, linked values 10, null and 12 give
        // 12. With no linked parts, or only nulls, the node wraps null.
        if (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)
                == ElementAttributesExtend.FP_FUNCTION_COMMON) {
            Double t_day_m_fct_f = null;
            for (FunctionalPart linkedFunctionalPart: functionalPart.getLinkedFunctionalParts()) {
                final Double t_day_m_fct_f_TEMP = FunctionalPartRefData.getTday_fct_f_m(linkedFunctionalPart, month);
                if ((t_day_m_fct_f == null && t_day_m_fct_f_TEMP != null)
                    || (t_day_m_fct_f != null && t_day_m_fct_f_TEMP != null && t_day_m_fct_f < t_day_m_fct_f_TEMP)) {
                    t_day_m_fct_f = t_day_m_fct_f_TEMP;
                }
            }
            valn = new ASTNumber(t_day_m_fct_f);
        } else {
            valn = new ASTNumber(FunctionalPartRefData.getTday_fct_f_m(functionalPart, month));
        }
        // Caching happens only after the node is built, so the next call with the same part and
        // month takes the early return above.
        FormulaResultHolder.setResult(FORMULA_CLASS, valn, functionalPart, month);
        return valn;
    }
}
