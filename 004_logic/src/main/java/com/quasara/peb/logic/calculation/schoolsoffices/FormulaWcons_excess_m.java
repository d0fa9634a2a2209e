package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

/**
 * Monthly excess energy due to electricity consumption.
 * <p>
 * [kWh/month]
 * <pre><code>
 *   Wcons_excess_m =
 *         Welec_m
 *     -   Wcogen_util_m
 *     -   Wsc_m
 * </code></pre>
 */
public class FormulaWcons_excess_m {

    private static final Class<?> FORMULA_CLASS = FormulaWcons_excess_m.class;

    /**
     * Calculates the monthly excess energy for Wcons_excess_m.
     *
     * @param functionalZone the functional zone (FunctionalZone)
     * @param month          the month of the year (1 to 12)
     * @return the ASTNode formula object representing Wcons_excess_m
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        // Check if the value is already cached
        Double resultValue = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month);
        if (resultValue != null) {
            return new ASTNumber(resultValue); // Return cached value
        }

        // Get required variables
        ASTNode wElecM = FormulaWelec_m.getTree(functionalZone, month);
        // Wcogen_util_m is the minimum of its sum and Welec_m. This means Welec_m minus it is
        // never negative.
        ASTNode wCogenUtilM = FormulaWcogen_util_m.getTree(functionalZone, month);
        // Wsc_m is subtracted after that, and no lower bound is applied here. For example, Welec
        // 320, util 200 and Wsc 50 give 70.
        ASTNode wscM = FormulaWsc_m.getTree(functionalZone, month);

        // Wcons_excess_m = Welec_m - Wcogen_util_m - Wsc_m
        ASTNode result = new ASTSub(new ASTSub(wElecM, wCogenUtilM), wscM);

        // Trace the formula if necessary
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Wcons_excess_m(" + month + ")", result, functionalZone);
        }

        // Cache the result
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);

        return result;
    }

}
