/*
 * Combines the system and generation heating efficiencies of a residential zone into the overall
 * heating efficiency by multiplying their two trees, with per-zone caching in FormulaResultHolder
 * and tracing when debugging is on.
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
public class Formula_nglob_heat {
    private static Class FORMULA_CLASS = Formula_nglob_heat.class;
    protected static Logger log = LogManager.getLogger(Formula_nglob_heat.class);

    public static ASTNode getTree(FunctionalZone functionalZone) {
        /////////////// Check cache
        Double cachedResult;
        // On a cache hit neither factor formula is evaluated; a miss runs both, and each of them
        // checks its own cache first.
        if ((cachedResult = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(cachedResult);
        }
        ///////////// Check cache - END

        ASTNode res = new ASTMul(Formula_nglob_sys_heat.getTree(functionalZone), Formula_nglob_gen_heat.getTree(functionalZone));

        //////// TraceLog
        if (FormulaTracer.isDebugEnabled()) {
            // Example: a system efficiency of 0.95 and a generation efficiency of 0.9 give 0.855.
            FormulaTracer.trace(FORMULA_CLASS, "nglob_heat", res, functionalZone);
        }
        //////// TraceLog - END
        //////////// store cache
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);
        ///////// Store cache - END
        return res;
    }
}
