/*
 * Builds one pipe segment's monthly loss as tm × (length / Rl_j) × (max(60, theta_combik_m) −
 * theta_amb_m_j). The segment gives its own length, linear resistance and ambient temperature, and
 * the combilus gives the loop temperature. The structure matches the exchanger formula, with
 * length over resistance in place of Hhx.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.Combined.ICombilus;

/**
 * Computes the monthly heat loss of a pipe segment that is not heated during DHW production N.HEAT/m
 * 
 */
public class FormulaQloss_combi_nEP_segmi_m {

    @SuppressWarnings("rawtypes")
    private static Class FORMULA_CLASS = FormulaQloss_combi_nEP_segmi_m.class;

    public static ASTNode getTree(Segment segment, ICombilus combilus, int m) {
        ASTNode term1 = Formulatm.getTree(m);
        ASTNode term2 = Formulatheta_amb_m_j.getTree(segment, m);
        // The length enters the tree as a plain number rather than as a sub-formula, so the trace
        // shows only its value.
        double term3 = segment.getAttribute(ElementAttributes.SEGMENT_LENGTH);
        ASTNode term4 = FormulaRl_j.getTree(segment);
        // Example: a length of 10 over an Rl_j of 2 gives 5. A loop at 65 with an ambient of 15
        // gives 50, so the result is 250 × tm.
        ASTNode result = new ASTMultiplication(term1, new ASTDiv(term3, term4),
                    new ASTSub(new ASTMax(60.0, FormulaTheta_combik_m.getTree(combilus, m)), term2));
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qloss_combi_nEP_segmi_m(" + m + ")", result, segment, combilus);
        }
        return result;
    }

}
