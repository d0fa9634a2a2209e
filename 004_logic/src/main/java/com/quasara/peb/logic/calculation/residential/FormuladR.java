/*
 * Computes dR for an angle omega and a month as a fixed series of sines and cosines of beta,
 * caching the value by omega and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormuladR {

    private static Class FORMULA_CLASS = FormuladR.class;
    protected static Logger log = LogManager.getLogger(FormuladR.class);

    public static ASTNode getTree(double omega, int month) {

        Double val = null;

        // A stored value returns at once as a number node.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, omega, month)) != null) {
            return new ASTNumber(val);
        }

        // Beta is reduced to a plain number; Math.cos and Math.sin take it as radians.
        double beta = (Formulabeta.getTree(month, omega)).eval();
        double cosB = Math.cos(beta);
        double cos2B = Math.cos(2 * beta);
        double cos3B = Math.cos(3 * beta);
        double sinB = Math.sin(beta);
        double sin2B = Math.sin(2 * beta);
        double sin3B = Math.sin(3 * beta);

        // Example: at beta 0 all sine terms vanish, and 1.4899 − 2.1099 + 0.6322 + 0.0253 =
        // 0.0375.
        double dR1 = 1.4899 - (2.1099 * cosB) + (0.6322 * cos2B) + (0.0253 * cos3B)
                - (1.0022 * sinB) + (1.0077 * sin2B) - (0.2606 * sin3B);



        ASTMul mul0 = new ASTMul(2.1099, cosB);
        ASTMul mul1 = new ASTMul(0.6322, cos2B);
        ASTMul mul2 = new ASTMul(0.0253, cos3B);
        ASTMul mul3 = new ASTMul(1.0022, sinB);
        ASTMul mul4 = new ASTMul(1.0077, sin2B);
        ASTMul mul5 = new ASTMul(0.2606, sin3B);

        // The returned tree is a single number leaf, so traces show only the value, not the
        // series.
        ASTNode dR = new ASTNumber(dR1);

        double value = dR.eval();

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "dR(" + month + ")-" + omega + "°", dR);
        }

        // Cached under omega and month, so a later call with the same pair returns at the check
        // above.
        FormulaResultHolder.setResult(FORMULA_CLASS, value, omega, month);

        return dR;
    }
}
