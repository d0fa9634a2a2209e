/*
 * Computes the Z2 factor for a panel from its azimuth gamma, tilt alpha, the latitude phi and a
 * month, using the solar azimuth γs and β from Formulagamma_s and Formulabeta. Results are cached
 * in FormulaResultHolder under all four arguments, so a repeat call returns a plain number node
 * instead of the tree. When tracing is enabled, the built tree is passed to FormulaTracer.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Z2 factor for the gti calculation
 *
 */
public class FormulaZ2 {

    /**
     * Key class shared by the cache lookup, the cache store and the trace call.
     */
    private static Class FORMULA_CLASS = FormulaZ2.class;

    protected static Logger log = LogManager.getLogger(FormulaZ2.class);

    /**
     *
     * @param phi latitude
     * @param gamma solar azimuth of the panel
     * @param alpha solar tilt of the panel
     * @param month
     * @return z2 as an {@link ASTNode}
     */
    public static ASTNode getTree(double gamma, double alpha, double phi, int month) {
        //cache
        Double val;
        // A cache hit returns only the stored value, so callers get a constant node without the
        // subtree.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, gamma, alpha, phi, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode z2 = null;
        // The tilt is shifted by 90 degrees before conversion to radians; e.g. alpha 90 gives cos
        // 1 and sin 0, so z2 reduces to sin β.
        double cos_alpha = Math.cos(Math.toRadians(alpha - 90));
        double sin_alpha = Math.sin(Math.toRadians(alpha - 90));

        ASTNode beta = null;
        ASTNode gammaSolar = null;
        ASTNode n = null;
        ASTNode z1 = null;
        ASTNode x1 = null;

        // γs
        gammaSolar = Formulagamma_s.getTree(gamma, month);

        // β
        beta = Formulabeta.getTree(month, gamma);

        // β and γs are evaluated to numbers here, and Math.cos/Math.sin take them as radians; n =
        // cos β · cos γs.
        n = new ASTMul((Math.cos(beta.eval())), (Math.cos(gammaSolar.eval())));
        z1 = new ASTMul(Math.cos(beta.eval()), Math.sin(gammaSolar.eval()));

        // x1 = n · cos φ + z1 · sin φ, with the latitude converted from degrees.
        x1 = new ASTSum(new ASTMul(n, Math.cos(Math.toRadians(phi))), new ASTMul(z1, Math.sin(Math.toRadians(phi))));

        // z1 is reused to hold sin β; x1 already holds the earlier cos β · sin γs term, so the
        // reuse does not change it.
        z1 = new ASTNumber(Math.sin(beta.eval()));
        // z2 = sin β · cos(α − 90°) + x1 · sin(α − 90°).
        z2 = new ASTSum(new ASTMul(z1, cos_alpha), new ASTMul(x1, sin_alpha));

        //debug
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Z2(" + month + ")", z2);
        }

        // cache
        FormulaResultHolder.setResult(FORMULA_CLASS, z2, gamma, alpha, phi, month);

        return z2;

    }

}
