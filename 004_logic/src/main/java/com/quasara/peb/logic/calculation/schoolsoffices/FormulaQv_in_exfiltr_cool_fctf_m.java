/*
 * Builds the monthly in/exfiltration cooling tree for a functional part. It computes the
 * infiltration coefficient × (indoor cooling temperature − monthly outdoor cooling temperature) ×
 * the month duration, and caches it per part and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

public class FormulaQv_in_exfiltr_cool_fctf_m {

    private static Class FORMULA_CLASS = FormulaQv_in_exfiltr_cool_fctf_m.class;

    public static ASTNode getTree(FunctionalPart functionalPart, int month) {

        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
            return new ASTNumber(val);
        }
        // The coefficient takes no month argument, so it is the same for every month of a given
        // part.
        ASTNode hv_in_exfiltr_cool_fcf_f = FormulaHv_in_exfilt_cool_seci.getTree(functionalPart);
        if (hv_in_exfiltr_cool_fcf_f.eval().doubleValue() == 0.0) {
            // A zero coefficient returns 0 without caching or tracing.
            return new ASTNumber(0.0);
        }
        ASTNode theta_i_cool_fctf_m = FormulaTheta_i_cool_fctf_m.getTree(functionalPart, month);
        // The outdoor temperature depends on the month only, not on the part or its ventilation
        // zone.
        ASTNode theta_e_V_cool_m = FormulaTheta_e_cool_m.getTree(month);
        ASTNode tm = Formulatm.getTree(month);
        // Example: coefficient 5, indoor 24, outdoor 19 and duration 2.6 give 5 × 5 × 2.6 = 65.
        ASTNode res = new ASTMultiplication(hv_in_exfiltr_cool_fcf_f, new ASTSub(theta_i_cool_fctf_m, theta_e_V_cool_m), tm);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaQv_in_exfiltr_cool_fctf_m(" + month + ")", res, functionalPart);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);
        return res;
    }

}
