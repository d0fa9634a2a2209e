/*
 * Computes, per pipe network and month, the share of the heat-carrier loss that remains usable: Q
 * / (Q + tm × Σ L_j × (60 − θamb_j) / Rl_j), with Q from FormulaQwater_out_circ_k_m and one term
 * per segment. getTree hands the call to FormulaVersionHelper, which picks the annotated V1 or V3
 * method; V3 also multiplies the loss term by f_insul and returns 1.0 instead of 0.0 when Q is
 * zero. Both versions read and write the same FormulaResultHolder entry for the network and month.
 * With Q = 100, tm = 2 and one segment with L = 10, θamb = 20 and Rl = 4, the sum is 10 × 40 / 4 =
 * 100, the term is 200, and the result is 100 / 300 ≈ 0.33.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Taux d'utilisation des apports gratuits de l'échange thermique du fluide caloporteur.
 */
public class Formulanwater_circ_k_m {

    private static Class FORMULA_CLASS = Formulanwater_circ_k_m.class;
    protected static Logger log = LogManager.getLogger(Formulanwater_circ_k_m.class);


    /**
     * @param circulationPipe
     * @param month
     * @return le taux d'utilisation des apports gratuits de l'échange thermique du fluide caloporteur.
     */
    public static ASTNode getTree(PipeNetwork circulationPipe, int month) {
        // The helper picks among the methods annotated with CalculationVersion; the arguments are
        // passed on unchanged.
        return FormulaVersionHelper.invoke(Formulanwater_circ_k_m.class, circulationPipe, month);
    }

    /**
     * @param circulationPipe
     * @param month
     * @return le taux d'utilisation des apports gratuits de l'échange thermique du fluide caloporteur.
     */
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(PipeNetwork circulationPipe, int month) {

        Double val;
        // A stored result is returned as a number node, skipping the per-segment trees.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, circulationPipe, month)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> list = new ArrayList<ASTNode>();

        for (Segment segment : circulationPipe.getSegments()) {
            ASTNode lcirc_j = new ASTNumber(segment.getAttribute(ElementAttributes.SEGMENT_LENGTH));
            ASTNode thetaamb_m_j = Formulatheta_amb_m_j.getTree(segment, month);
            ASTNode rl_j = FormulaRl_j.getTree(segment);
            // Each segment adds its length times the gap between 60.0 and its monthly ambient
            // temperature, divided by its Rl_j value.
            ASTNode dividend = new ASTMul(lcirc_j, new ASTSub(60.0, thetaamb_m_j));
            list.add(new ASTDiv(dividend, rl_j));
        }

        ASTNode summation = new ASTSummation(list);
        ASTNode tm = Formulatm.getTree(month);

        ASTNode term = new ASTMul(tm, summation);

        ASTNode qwaterout_circk_m = FormulaQwater_out_circ_k_m.getTree(circulationPipe, month);

        ASTNode result;
        // A zero Q makes V1 return 0.0 directly instead of building 0 / (0 + term).
        if (qwaterout_circk_m.eval() == 0.0)
            result = new ASTNumber(0.0);
        else
            result = new ASTDiv(qwaterout_circk_m, new ASTSum(qwaterout_circk_m, term));

        FormulaResultHolder.setResult(FORMULA_CLASS, result, circulationPipe, month);

        return result;
    }

    /**
     * Ajout du facteur f_insul
     * @param circulationPipe
     * @param month
     * @return le taux d'utilisation des apports gratuits de l'échange thermique du fluide caloporteur.
     */
    @CalculationVersion(version = CalculationsVersion.V3)
    public static ASTNode getTreeV3(PipeNetwork circulationPipe, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, circulationPipe, month)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> list = new ArrayList<>();

        for (Segment segment : circulationPipe.getSegments()) {
            ASTNode lcirc_j = new ASTNumber(segment.getAttribute(ElementAttributes.SEGMENT_LENGTH));
            ASTNode thetaamb_m_j = Formulatheta_amb_m_j.getTree(segment, month);
            ASTNode rl_j = FormulaRl_j.getTree(segment);
            ASTNode dividend = new ASTMul(lcirc_j, new ASTSub(60.0, thetaamb_m_j));
            list.add(new ASTDiv(dividend, rl_j));
        }

        ASTNode summation = new ASTSummation(list);
        ASTNode tm = Formulatm.getTree(month);

        // Unlike V1, the loss term is scaled by f_insul; in the example above, f_insul = 0.5
        // halves the term to 100 and raises the result to 0.5.
        ASTNode term = new ASTMultiplication(tm, Formulaf_insul.getTree(circulationPipe), summation);

        ASTNode qwaterout_circk_m = FormulaQwater_out_circ_k_m.getTree(circulationPipe, month);

        ASTNode result;
        // With no Q this version reports full usability, 1.0, rather than V1's 0.0.
        if (qwaterout_circk_m.eval() == 0.0)
            result = new ASTNumber(1.0);
        else
            result = new ASTDiv(qwaterout_circk_m, new ASTSum(qwaterout_circk_m, term));

        FormulaResultHolder.setResult(FORMULA_CLASS, result, circulationPipe, month);
        return result;
    }

}
