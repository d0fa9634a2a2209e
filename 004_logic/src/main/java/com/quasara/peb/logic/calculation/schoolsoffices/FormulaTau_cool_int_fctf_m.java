/*
 * Builds the monthly cooling time constant of a functional part: its heat capacity divided by 3.6
 * times the sum of one transmission and six ventilation heat-transfer trees. Results are cached
 * per part and month. While the tree is built, the context flag
 * BREAK_LOOP_THETA_I_CAUSED_BY_PRE_COOL is forced to true. The caller's value is put back on both
 * return paths.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaHT_seci_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaTau_cool_int_fctf_m {
    private static Class FORMULA_CLASS = FormulaTau_cool_int_fctf_m.class;

    protected static Logger log = LogManager.getLogger(FormulaTau_cool_int_fctf_m.class);


    public static ASTNode getTree(final FunctionalPart functionalPart, final int month) {
        // The prior value is captured before it is overwritten, so it can be restored on exit.
        final Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.BREAK_LOOP_THETA_I_CAUSED_BY_PRE_COOL);
        // Set before the cache lookup and before any sub-formula is called, so every sub-formula
        // built below sees the flag as true.
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.BREAK_LOOP_THETA_I_CAUSED_BY_PRE_COOL, true);
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
            // Restored on a cache hit too; otherwise the flag would stay true for the caller.
            CalculationContext.getInstance().addBoolean(CalculationContext.Key.BREAK_LOOP_THETA_I_CAUSED_BY_PRE_COOL, initialContextValue);
            return new ASTNumber(val);
        }
        final ASTNode Cfctf = FormulaCseci.getTree(functionalPart);
        final ASTNode HT_cool_fctf = FormulaHT_seci_m.getTree(functionalPart, false);
        final ASTNode Hv_ext_cool_fctf_m = FormulaHv_ext_cool_seci_m.getTree(functionalPart, month);
        final ASTNode Hv_hyg_cool_fctf_m = FormulaHv_hyg_cool_seci_m.getTree(functionalPart, month);
        final ASTNode Hv_add_day_cool_fctf_m = FormulaHv_add_day_cool_fctf_m.getTree(functionalPart, month);
        final ASTNode Hv_add_night_cool_fctf_m = FormulaHv_add_night_cool_fctf_m.getTree(functionalPart, month);
        final ASTNode Hv_nat_day_cool_fctf_m = FormulaHv_nat_day_cool_fctf_m.getTree(functionalPart, month);
        final ASTNode Hv_nat_night_cool_fctf_m = FormulaHv_nat_night_cool_fctf_m.getTree(functionalPart, month);

        // tau = C / (3.6 · ΣH). For example, C = 3600 and ΣH = 100 give 3600 / 360 = 10.
        final ASTDiv res = new ASTDiv(
                Cfctf,
                new ASTMul(
                        3.6,
                        new ASTSummation(
                                HT_cool_fctf,
                                Hv_ext_cool_fctf_m,
                                Hv_hyg_cool_fctf_m,
                                Hv_add_day_cool_fctf_m,
                                Hv_add_night_cool_fctf_m,
                                Hv_nat_day_cool_fctf_m,
                                Hv_nat_night_cool_fctf_m
                        )
                )
        );

        FormulaResultHolder.setResult(FORMULA_CLASS,res, functionalPart, month);
        // The result is cached before the flag is restored, and the restore comes last, just
        // before returning.
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.BREAK_LOOP_THETA_I_CAUSED_BY_PRE_COOL, initialContextValue);
        return res;
    }

}
