/*
 * Builds the monthly day-time natural ventilation cooling tree for a functional part. It computes
 * the natural-ventilation coefficient × (indoor cooling temperature − outdoor day temperature) ×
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

public class FormulaQv_nat_day_cool_fctf_m {

    private static Class FORMULA_CLASS = FormulaQv_nat_day_cool_fctf_m.class;

    public static ASTNode getTree(FunctionalPart functionalPart, int month) {

        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
            return new ASTNumber(val);
        }
        ASTNode hv_nat_day_cool_fctf_m = FormulaHv_nat_day_cool_fctf_m.getTree(functionalPart, month);
        // A zero coefficient returns 0 before any temperature tree is built, and nothing is
        // cached.
        if (hv_nat_day_cool_fctf_m.eval().doubleValue() == 0.0) {
            return new ASTNumber(0.0);
        }
        ASTNode theta_i_cool_fctf_m = FormulaTheta_i_cool_fctf_m.getTree(functionalPart, month);
        // This outdoor temperature depends on the month only, unlike the additional-ventilation
        // variant, which reads the ventilation zone.
        ASTNode theta_e_cool_day_m = FormulaTheta_e_add_cool_day_m.getTree(month);
        ASTNode tm = Formulatm.getTree(month);
        // Example: coefficient 6, indoor 24, outdoor 22 and duration 2.6 give 6 × 2 × 2.6 = 31.2.
        ASTNode res = new ASTMultiplication(hv_nat_day_cool_fctf_m, new ASTSub(theta_i_cool_fctf_m, theta_e_cool_day_m), tm);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaQv_nat_day_cool_fctf_m(" + month + ")", res, functionalPart);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);
        return res;
    }

}
