/*
 * Computes the monthly excess cooling gain of an energetic sector, which is the share of
 * Qg_cool_seci_m that is not used, and caches the result in FormulaResultHolder per sector and
 * month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * (1-nutil_cool_seci_m)*Qg_cool_seci_m
 */
public class FormulaQexcess_cool_seci_m {
    private static Class FORMULA_CLASS = FormulaQexcess_cool_seci_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQexcess_cool_seci_m.class);

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        Double val = null;
        // A cache hit returns only the stored number as a leaf, so the sub-formulas are not
        // rebuilt; e.g. nutil 0.8 and Qg 500 give 0.2 * 500 = 100 on the first call, and later
        // calls return ASTNumber(100) with no breakdown.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        } else {
            ASTNode a = new ASTSub(new ASTNumber(1d), FormulaNutil_cool_seci_m.getTree(energeticSector, month));
            ASTNode res = new ASTMul(a, FormulaQg_cool_seci_m.getTree(energeticSector, month));
            if (FormulaTracer.isDebugEnabled()) {
                FormulaTracer.trace(FORMULA_CLASS, "Qexcess_cool_seci_m(" + month + ")", res, energeticSector);
            }
            // The tree is stored after tracing, so the next call for the same sector and month
            // takes the early branch.
            FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);
            return res;
        }
    }
}
