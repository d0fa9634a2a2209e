/*
 * Computes delta in degrees for a month from the day value MonthRefD gives for that month, caching
 * the result by month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.ref.MonthRefD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formuladelta {

    private static Class FORMULA_CLASS = Formuladelta.class;
    protected static Logger log = LogManager.getLogger(Formuladelta.class);

    public static ASTNode getTree(int month) {

        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, month)) != null) {
            return new ASTNumber(val);
        }

        double d = MonthRefD.getMonthValue(month);

        // Both angles are in degrees and are converted with toRadians before the trig calls; the
        // product of the sine and cosine is negated.
        ASTNode num = new ASTNumber(-1 * Math.sin(Math.toRadians(23.45)) * Math.cos(Math.toRadians(0.9863013698630136 * (d + 10))));

        // Clamps the argument to [-1, 1], because Math.asin returns NaN outside that range.
        num = new ASTMin(1d, new ASTMax(-1d, num));
        // The arcsine comes back in radians and is turned into degrees.
        ASTNode delta = new ASTNumber(Math.toDegrees(Math.asin(num.eval())));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "delta(" + month + ")", delta);
        }
        // Stored under the month, so each month is computed once.
        FormulaResultHolder.setResult(FORMULA_CLASS, delta, month);

        return delta;
    }
}
