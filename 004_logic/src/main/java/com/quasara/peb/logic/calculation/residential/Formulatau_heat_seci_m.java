/*
 * Builds the time-constant tree for an energetic sector: C_seci divided by the sum of HT_seci and
 * Hv_heat_seci. The result is cached per sector only, with no month key, and traced when debugging
 * is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

/**
 * tau_heat_seci_m
 */
public class Formulatau_heat_seci_m {
    private static Class FORMULA_CLASS = Formulatau_heat_seci_m.class;

    public static ASTNode getTree(final EnergeticSector energetic_sector) {
        Double val = null;
        // A cache hit returns a number node, and no trace is written.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector)) != null) {
            return new ASTNumber(val);
        }
        final ASTNode tmpSum = new ASTSum(FormulaHT_seci_m.getTree(energetic_sector, true), FormulaHv_heat_seci.getTree(energetic_sector));
        // The heat capacity from FormulaC_seci is divided by the summed transmission and
        // ventilation terms. For example, 1000 / (40 + 10) gives 20.
        final ASTNode res = new ASTDiv(FormulaC_seci.getTree(energetic_sector), tmpSum);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "tau_heat_seci_m", res, energetic_sector);
        }
        // Stored after tracing, so only the first call for a sector is traced.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energetic_sector);
        return res;
    }
}
