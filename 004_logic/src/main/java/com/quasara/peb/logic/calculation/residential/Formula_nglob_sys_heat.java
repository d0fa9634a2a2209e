/*
 * Computes the heating system efficiency of a residential zone as the yearly net heat demand
 * divided by the yearly gross heat demand, each summed from a monthly formula. Results are cached
 * per zone in FormulaResultHolder and traced when debugging is on; Formula_nglob_heat multiplies
 * this value by the generation efficiency.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Adapted for residential buildings
 */
public class Formula_nglob_sys_heat {
    private static Class FORMULA_CLASS = Formula_nglob_sys_heat.class;
    protected static Logger log = LogManager.getLogger(Formula_nglob_sys_heat.class);

    public static ASTNode getTree(FunctionalZone functionalZone) {
        /////////////// Check cache
        Double cachedResult;
        if ((cachedResult = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(cachedResult);
        }
        ///////////// Check cache - END

        List<ASTNode> list_sum_qHeatNetFZ = new ArrayList<>(); // ((sum from m/ 1 to 12 of (Qheat,sys,m,net)
        List<ASTNode> list_sum_qHeatBrutFZ = new ArrayList<>();// ((sum from m/ 1 to 12 of (Qheat,sys,m,gross)

        // Both lists get one term per month, twelve in all, filled in the same pass so their
        // months line up.
        for (int month = 1; month <= 12; month++) {

            list_sum_qHeatNetFZ.add(FormulaQheat_net_seci_m.getTree(functionalZone, month));
            list_sum_qHeatBrutFZ.add(FormulaQheat_gross_seci_m.getTree(functionalZone, month));
        }
        // Net over gross for the whole year, e.g. 8550 / 9000 gives 0.95.
        ASTNode res = new ASTDiv(new ASTSummation(list_sum_qHeatNetFZ), new ASTSummation(list_sum_qHeatBrutFZ));

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "nglob_sys_heat", res, functionalZone);
        }

        //////////// store cache
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);
        ///////// Store cache - END

        return res;
    }
}
