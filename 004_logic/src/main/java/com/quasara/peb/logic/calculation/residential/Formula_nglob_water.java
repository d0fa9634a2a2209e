/*
 * Multiplies the system and generation hot-water efficiencies of a residential zone into the
 * overall hot-water efficiency, caching the product per zone in FormulaResultHolder and tracing it
 * when debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Adapted for residential buildings
 */
public class Formula_nglob_water {
    private static Class FORMULA_CLASS = Formula_nglob_water.class;
    protected static Logger log = LogManager.getLogger(Formula_nglob_water.class);

    public static ASTNode getTree(FunctionalZone functionalZone) {
        /////////////// Check cache
        Double cachedResult;
        // A cache hit returns at once without building either factor; on a miss both factor
        // formulas run, each with its own cache.
        if ((cachedResult = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(cachedResult);
        }
        ///////////// Check cache - END

        ASTNode res = new ASTMul(Formula_nglob_sys_water.getTree(functionalZone), Formula_nglob_gen_water.getTree(functionalZone));

        //////// TraceLog
        if (FormulaTracer.isDebugEnabled()) {
            // Example: a system efficiency of 0.83 and a generation efficiency of 0.8 give about
            // 0.66.
            FormulaTracer.trace(FORMULA_CLASS, "nglob_water", res, functionalZone);
        }
        //////// TraceLog - END
        //////////// store cache
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);
        ///////// Store cache - END
        return res;
    }
}
