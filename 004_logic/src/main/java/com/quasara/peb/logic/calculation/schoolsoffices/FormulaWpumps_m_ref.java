package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

public class FormulaWpumps_m_ref {
    private static final Class<?> FORMULA_CLASS = FormulaWpumps_m_ref.class;

    /**
     * This method creates ast tree for formula Wpumps,m,ref of suffix fct_f
     * <p/>
     *
     * @param functionalZone the functional zone
     * @param month          the month from 1 to 12
     * @return ast tree for formula Wpumps,m,ref of suffix fct_f
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        // One term per functional part. If every part is skipped, the zone result is the summation
        // of an empty list.
        List<ASTNode> list = new ArrayList<>();
        for (FunctionalPart functionalPart : functionalZone.getFunctionalParts()) {
            // A part with no function set is neither technical nor school, so it is always
            // counted.
            ElementAttributesExtend function = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
            // Technical spaces are skipped, and school parts are skipped in July and August
            if (function != ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES
                    && (function != ElementAttributesExtend.FP_FUNCTION_SCHOOL || (month != 7 && month != 8))) {

                // Uses the gross surface of the part directly; nothing is taken from energetic
                // sectors here.
                ASTNode Af_fct_f = new ASTNumber(functionalPart.getAttribute(ElementAttributesExtend.FP_SURFACE_GROSS));
                ASTNode tm = Formulatm.getTree(month);

                // Reference pump energy per part: 0.035 · tm · Af. For example 0.035 · 720 · 100 =
                // 2520.
                ASTNode Wpumps_fctf_m_ref = new ASTMultiplication(new ASTNumber(0.035), tm, Af_fct_f);
                list.add(Wpumps_fctf_m_ref);
            }
        }
        ASTNode result = new ASTSummation(list);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Wpumps_m_ref(" + month + ")", result, functionalZone);
        }
        return result;
    }

}
