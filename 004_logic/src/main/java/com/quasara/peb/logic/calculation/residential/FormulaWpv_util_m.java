/*
 * Builds a functional zone's monthly W_pv_util_m tree as the sum of the W_sc_m and DeltaW_sc_m
 * trees from the schools-and-offices formula package, caching the result per zone and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaDeltaWsc_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWsc_m;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaWpv_util_m
{
    private static final Logger   log          = LogManager.getLogger(FormulaWpv_util_m.class);

    private static final Class<?> FORMULA_CLASS = FormulaWpv_util_m.class;

    /**
     * Compute the formula "W_pv_util_m"<br>
     * <code>W_pv_util_m = W_sc_m + DeltaW_sc_m</code>
     * 
     * @param functionalZone
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int month)
    {
        Double val;
        // On a cache hit, the stored value comes back as a plain number node, and neither
        // sub-formula nor the tracer runs.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null)
        {
            return new ASTNumber(val);
        }

        // W_sc_m
        ASTNode wscM = FormulaWsc_m.getTree(functionalZone, month);

        ASTNode deltaWscM = FormulaDeltaWsc_m.getTree(functionalZone, month);

        // Example: a W_sc_m of 120 and a DeltaW_sc_m of 15 give a tree that evaluates to 135.
        ASTNode wpvUtilM = new ASTSum(wscM, deltaWscM);

        // Tracing runs only in debug mode and labels the node with the month, for example
        // Wpv_util_m(3).
        if (FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "Wpv_util_m(" + month + ")", wpvUtilM,
                    functionalZone);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, wpvUtilM, functionalZone, month);

        return wpvUtilM;
    }

}
