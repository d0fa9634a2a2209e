/*
 * Computes the solar height beta for a month and an hour angle, evaluating it numerically and
 * caching the value keyed by month and omega. The declination comes from Formuladelta for the
 * month. A cached call returns a plain ASTNumber instead of the max tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
* beta: height of the sun (radians) for a month and an hour angle omega (degrees),
* at a latitude of 50.8 degrees; never below 0.
*/
public class Formulabeta {

    private static Class FORMULA_CLASS = Formulabeta.class;

    protected static Logger log = LogManager.getLogger(Formulabeta.class);

    public static ASTNode getTree(int month, double omega) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, month, omega)) != null) {
            return new ASTNumber(val);
        }

        ASTNode phi = new ASTNumber(50.8);
        ASTNode delta = Formuladelta.getTree(month);

        //  Hauteur du Soleil (radians)
        double t1 = Math.cos(Math.toRadians(phi.eval())) * Math.cos(Math.toRadians(delta.eval())) * Math.cos(Math.toRadians(omega));
        double t2 = Math.sin(Math.toRadians(phi.eval())) * Math.sin(Math.toRadians(delta.eval()));
        double t3 = t1 + t2;
        // Clamping to [−1, 1] keeps Math.acos from returning NaN when rounding pushes the sum just
        // outside its domain.
        t3 = new ASTMin(1.0, new ASTMax(-1.0, t3)).eval();

        ASTNode arccos = new ASTNumber(Math.acos(t3));

        // π/2 − acos(t3) equals asin(t3). For example, delta = 0 and omega = 0 give t3 = cos 50.8°
        // ≈ 0.632, and beta ≈ 1.571 − 0.887 = 0.684 rad.
        ASTNode node = new ASTSub(new ASTNumber(Math.toRadians(90)), arccos);

        // Negative heights, with the sun below the horizon, become 0.
        ASTNode beta = new ASTMax(new ASTNumber(0.0), node);

        double value = beta.eval();

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "beta(" + month + ")-" + omega + "°", beta);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, value, month, omega);

        return beta;
    }
}
