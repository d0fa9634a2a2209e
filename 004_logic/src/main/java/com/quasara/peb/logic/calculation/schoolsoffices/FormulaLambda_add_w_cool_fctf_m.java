/*
 * Builds, per functional part and month, the sum of five trees divided by the
 * FormulaQG_cool_seci_m tree. The five are FormulaQT_cool_seci_m, FormulaQv_hyg_cool_fctf_m,
 * FormulaQv_in_exfiltr_cool_fctf_m, FormulaQv_add_day_cool_fctf_m and
 * FormulaQv_add_night_cool_fctf_m. Each input is built for the same part and month. The quotient
 * is traced when debugging is on and cached per part and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

public class FormulaLambda_add_w_cool_fctf_m {

    private static Class FORMULA_CLASS = FormulaLambda_add_w_cool_fctf_m.class;

    public static ASTNode getTree(FunctionalPart functionalPart, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode Q_T_cool_fctf_m = FormulaQT_cool_seci_m.getTree(functionalPart, month);
        ASTNode Q_V_hyg_cool_fctf_m = FormulaQv_hyg_cool_fctf_m.getTree(functionalPart, month);
        ASTNode Q_V_in_exfiltr_cool_fctf_m = FormulaQv_in_exfiltr_cool_fctf_m.getTree(functionalPart, month);
        ASTNode Q_V_add_day_cool_fctf_m = FormulaQv_add_day_cool_fctf_m.getTree(functionalPart, month);
        ASTNode Q_V_add_night_cool_fctf_m = FormulaQv_add_night_cool_fctf_m.getTree(functionalPart, month);
        ASTNode Q_g_cool_fctf_m = FormulaQG_cool_seci_m.getTree(functionalPart, month);

        // Unlike FormulaLambda_add_m_cool_fctf_m, this adds the two add_day and add_night terms
        // and divides by FormulaQG_cool_seci_m rather than the primed tree. Example: 100 + 50 + 30
        // + 20 + 0 = 200 over 400 gives 0.5.
        ASTNode result = new ASTDiv(new ASTSummation(Q_T_cool_fctf_m, Q_V_hyg_cool_fctf_m,
                Q_V_in_exfiltr_cool_fctf_m, Q_V_add_day_cool_fctf_m, Q_V_add_night_cool_fctf_m),
                Q_g_cool_fctf_m);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Lambda_prim3_cool_fctf_m(" + month + ")", result, functionalPart);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);
        return result;
    }
}
