/*
 * Returns a 0/1 number node for one month, with 1.0 only when six nested angle conditions all
 * hold. Two angles come straight from `Formulabeta` and `Formulagamma_s_bis`. A third comes from
 * the arcsine of the clamped `FormulaZ2` result. These are compared in radians against limits
 * built from the degree inputs `alphaH`, `alphaV`, `alphaSR` and `alphaSL`. The outcome is traced
 * through `FormulaTracer` when debug is enabled.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaFactorVisible {

    private final static Class<FormulaFactorVisible> FORMULA_CLASS = FormulaFactorVisible.class;
    private FormulaFactorVisible() {
    }

    protected static Logger log = LogManager.getLogger(FormulaFactorVisible.class);

    public static ASTNode getTree(double phi, double teta, int month, double alphaH, double alphaV, double alphaSR, double alphaSL,
            double omega, double cosXs) {
        ASTNode visibleValue = new ASTNumber(0.0);
        ASTNode beta = Formulabeta.getTree(month, omega);
        ASTNode z2 = FormulaZ2.getTree(omega, teta, phi, month);
        // Clamping to [−1, 1] keeps `Math.asin` defined; an unclamped 1.0000001 from rounding
        // would give NaN.
        z2 = new ASTMin(1.0, new ASTMax(-1.0, z2));
        ASTNode betaBis = new ASTNumber(Math.asin(z2.eval()));
        ASTNode gammaBis = Formulagamma_s_bis.getTree(omega, month, teta, phi);
        // Limits are converted from degrees to radians. For example, `alphaSR` = 30 puts the upper
        // bound on `gammaBis` at 60°, about 1.047 rad. `alphaSL` = 120 puts the lower bound at
        // 30°.
        double condition1 = Math.toRadians(90 - alphaV);
        double condition2 = Math.toRadians(90 - alphaSR);
        double condition3 = Math.toRadians(alphaSL - 90);

        /* Condition A */
        if ((!(cosXs <= 0.0)))
            /* Condition B */
            if ((!(beta.eval() == 0.0)))
                /* Condition C */
                if ((!((beta.eval() < Math.toRadians(alphaH)))))
                    /* Condition D */
                    if ((!(betaBis.eval() > condition1))) {

                        /* Condition E */
                        if ((!(gammaBis.eval() > condition2)))
                            /* Condition F */
                            if ((!(gammaBis.eval() < condition3))) {
                                // Reached only when every condition passes: `cosXs` is positive,
                                // `beta` is nonzero and at least `alphaH`, `betaBis` is at most 90
                                // − `alphaV`, and `gammaBis` lies between `alphaSL` − 90 and 90 −
                                // `alphaSR`.
                                visibleValue = new ASTNumber(1.0);
                                if (FormulaTracer.isDebugEnabled()) {
                                    FormulaTracer.trace(FORMULA_CLASS, "FactorVisible(" + month + ")", visibleValue);
                                }
                                return visibleValue;
                            }
                    }
        // No returning true, so false:
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FactorVisible(" + month + ")", visibleValue);
        }
        return visibleValue;
    }

}
