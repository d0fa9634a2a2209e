/*
 * Builds the X_2 term for the given omega, theta, phi and month from the gamma_s and beta
 * formulas. It evaluates those at once, so the returned tree holds their numeric values as leaves
 * rather than their subtrees.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaX2
{
    private static Class FORMULA_CLASS = FormulaX2.class;

    protected static Logger log               = LogManager.getLogger(FormulaX2.class);

    /**
     * Compute the formula "X_2"<br>
     * <code>X_2 = cos(alpha) * ((cos(B) cos(C) cos(phi)) + (cos(B) sin(C) sin(phi))) -
     *  sin(B) sin(alpha)</code>
     * 
     * @param omega
     * @param theta
     * @param phi
     * @param month
     */
    public static ASTNode getTree(double omega, double theta, double phi, int month)
    {
        // Theta is taken in degrees and shifted by 90 before conversion; a theta of 90 gives an
        // alpha of 0, so cos(alpha) is 1, sin(alpha) is 0 and X_2 equals x1.
        ASTNode alpha = new ASTNumber(Double.valueOf(Math.toRadians(theta - 90)));

        ASTNode gamma_s = Formulagamma_s.getTree(omega, month);

        // The arguments here are passed as month then omega, the reverse of the order used for
        // gamma_s.
        ASTNode beta = Formulabeta.getTree(month, omega);

        // compute the cosinus of terminal angle and the surface angle

        // cos(beta) cos(gamma_s)
        ASTNode x = new ASTMul(Math.cos(beta.eval()), Math.cos(gamma_s.eval()));

        // cos(beta) sin(gamma_s)
        ASTNode y = new ASTMul(Math.cos(beta.eval()), Math.sin(gamma_s.eval()));

        // This is equivalent to cos(beta)·cos(gamma_s − phi). Phi is converted from degrees, while
        // the beta and gamma_s values go to the trigonometric functions directly, as radians.
        ASTNode x1 = new ASTSum(
                new ASTMul(x, Math.cos(Math.toRadians(phi))),
                new ASTMul(y, Math.sin(Math.toRadians(phi))));
        ASTNode z1 = new ASTNumber(Double.valueOf(Math.sin(beta.eval())));

        ASTNode x2 = new ASTSub(new ASTMul(x1, Math.cos(alpha.eval())), new ASTMul(z1, Math.sin(alpha
                .eval())));

        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "X2(" + month + ")", x2);
        }

        return x2;

    }
}
