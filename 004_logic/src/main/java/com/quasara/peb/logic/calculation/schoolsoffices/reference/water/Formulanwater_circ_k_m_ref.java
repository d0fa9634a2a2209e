/*
 * Computes, for one circulation pipe network and month, the per-pipe factor that the three
 * element-type factor classes multiply together. It first sums, over the pipe's segments, length ×
 * (60 − theta_amb) divided by the Rl_min value looked up for the segment's DI_J attribute. That
 * sum is scaled by the Formulatm month term and 1.3. The result is Q / (Q + that term), where Q
 * comes from FormulaQwater_out_circ_k_m. Results are cached per pipe and month in
 * FormulaResultHolder, so a repeated call returns a plain number node instead of a tree and skips
 * tracing.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.water;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_out_circ_k_m;
import com.quasara.peb.logic.calculation.residential.Formulatheta_amb_m_j;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.ref.Rl_j_refData;

import java.util.ArrayList;
import java.util.List;

public class Formulanwater_circ_k_m_ref {

    private static final Class<?> FORMULA_CLASS = Formulanwater_circ_k_m_ref.class;

    public static ASTNode getTree(PipeNetwork circulationPipe, int month) {

        Double val;
        // On a cache hit for this class, pipe and month, only the cached number is returned and no
        // tree is rebuilt or traced.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, circulationPipe, month)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> list = new ArrayList<ASTNode>();
        for (Segment segment : circulationPipe.getSegments()) {
            ASTNode lcirc_j = new ASTNumber(segment.getAttribute(ElementAttributes.SEGMENT_LENGTH));
            ASTNode thetaamb_m_j = Formulatheta_amb_m_j.getTree(segment, month);
            // doubleValue() is called on the DI_J attribute, so a null attribute would throw
            // NullPointerException here.
            ASTNode rl_j_ref = new ASTNumber(Double.valueOf(Rl_j_refData.getRl_min(segment.getAttribute(ElementAttributes.DI_J).doubleValue())));
            // For example, length 10 and theta_amb 20 give 10 × 40 = 400; divided by an Rl_min of
            // 0.5 this gives 800.
            ASTNode dividend = new ASTMul(lcirc_j, new ASTSub(60.0, thetaamb_m_j));
            list.add(new ASTDiv(dividend, rl_j_ref));
        }
        ASTNode summation = new ASTSummation(list);
        ASTNode tm = Formulatm.getTree(month);
        // For example, tm = 2 and a sum of 800 give 2 × 1.3 × 800 = 2080.
        ASTNode term = new ASTMultiplication(tm, new ASTNumber(1.3), summation);
        ASTNode qwaterout_circk_m = FormulaQwater_out_circ_k_m.getTree(circulationPipe, month);

        ASTNode result;
        // Q is evaluated eagerly; when it is 0, the result is fixed at 0 rather than building 0 /
        // (0 + term), which would be 0/0 whenever the term is also 0, as with a pipe that has no
        // segments. Otherwise, Q = 520 and term = 2080 give 520 / 2600 = 0.2.
        if (qwaterout_circk_m.eval().doubleValue() == 0.0) {
            result = new ASTNumber(0.0);
        } else {
            result = new ASTDiv(qwaterout_circk_m, new ASTSum(qwaterout_circk_m, term));
        }

        // Storing the result for this pipe and month lets later calls take the cache shortcut at
        // the top of the method.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, circulationPipe, Integer.valueOf(month));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "nwater_circ_k_m_ref(" + month + ")", result, circulationPipe);
        }

        return result;
    }
}
