package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

/**
 * Calculate the monthly useful cogenerator electricity production.
 * <p>
 * [kWh/month]
 * <pre><code>
 *   Wcogen_util_m =
 *     min(
 *         Wcogen_sum_m,
 *         Welec_m
 *     )
 * </code></pre>
 */
public class FormulaWcogen_util_m {

    private static final Class<?> FORMULA_CLASS = FormulaWcogen_util_m.class;

    /**
     * Calculates Wcogen_util_m for the given functional zone and month.
     *
     * @param functionalZone the functional zone (FunctionalZone)
     * @param month          the month of the year (1 to 12)
     * @return the ASTNode formula object representing Wcogen_util_m
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        // Check if the value is already cached
        Double resultValue = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month);
        // A cache hit returns a bare number without the min sub-tree.
        if (resultValue != null) {
            return new ASTNumber(resultValue); // Return the cached value
        }

        // Retrieve the formula trees required for the calculations
        ASTNode sumWcogen = FormulaWcogen_sum_m.getTree(functionalZone, month);
        // Welec_m caps the useful share, so cogenerated electricity above consumption is not
        // counted. For example, a sum of 500 with Welec_m 320 gives 320.
        ASTNode wElecM = FormulaWelec_m.getTree(functionalZone, month);

        // Calculate the minimum value of Wcogen_sum_m and Welec_m
        ASTNode result = new ASTMin(sumWcogen, wElecM);

        // Trace the formula if necessary
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Wcogen_util_m(" + month + ")", result, functionalZone);
        }

        // Cache the result
        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);

        return result;
    }

}
