/*
 * Computes the heating generation efficiency of a residential zone as a ratio of two yearly sums,
 * each built from a monthly formula. The result is looked up in and stored into
 * FormulaResultHolder under this class and the zone, and traced when debugging is on.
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
public class Formula_nglob_gen_heat {
    private static Class FORMULA_CLASS = Formula_nglob_gen_heat.class;
    protected static Logger log = LogManager.getLogger(Formula_nglob_gen_heat.class);

    public static ASTNode getTree(FunctionalZone functionalZone) {
        /////////////// Check cache
        Double cachedResult;
        // A cached value is returned as a bare number node, which skips building all twenty-four
        // monthly subtrees.
        if ((cachedResult = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(cachedResult);
        }
        ///////////// Check cache - END
        List<ASTNode> list_sum_qHeatBrutNotFASFZ = new ArrayList<>();    //  sum from m=1 to 12 of (qheat,sys,m,gross,nFAS,Fz,m)
        List<ASTNode> list_sum_epHeat_m = new ArrayList<>(); //  sum from m=1 to 12 of (epheat,m,FZ)
        // Months run from 1 to 12, giving each list exactly twelve terms filled in the same pass
        // and order.
        for (int month = 1; month <= 12; month++) {

            list_sum_qHeatBrutNotFASFZ.add(FormulaQheat_gross_seci_m_notFAS.getTree(functionalZone, month));
            list_sum_epHeat_m.add(FormulaEp_heat_m.getTree(functionalZone, month));
        }
        // The yearly gross heat outside FAS is divided by the yearly summed primary energy; e.g.
        // 9000 / 10000 gives 0.9.
        ASTNode res = new ASTDiv(new ASTSummation(list_sum_qHeatBrutNotFASFZ), new ASTSummation(list_sum_epHeat_m));
        /////// TraceLog
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "nglob_gen_heat", res, functionalZone);
        }
        //////// TraceLog - END
        //////////// store cache
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);
        ///////// Store cache - END
        return res;
    }
}
