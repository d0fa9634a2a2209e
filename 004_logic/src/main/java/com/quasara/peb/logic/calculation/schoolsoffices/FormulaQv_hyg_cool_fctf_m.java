/*
 * Builds the monthly hygienic ventilation cooling tree for a functional part. The tree is the Hv
 * hyg coefficient × (indoor cooling temperature − hygienic outdoor temperature) × the month
 * duration. Unlike its sibling formulas, a zero coefficient still passes through tracing and
 * caching.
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

public class FormulaQv_hyg_cool_fctf_m {

    private static Class FORMULA_CLASS = FormulaQv_hyg_cool_fctf_m.class;

    public static ASTNode getTree(FunctionalPart functionalPart, int month) {

        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
            return new ASTNumber(val);
        }
        ASTNode res = null;
        ASTNode hv_hyg_cool_fcf_f = FormulaHv_hyg_cool_seci_m.getTree(functionalPart, month);
        // A zero coefficient yields a 0 result, and that 0 is still traced and cached, so later
        // calls hit the cache.
        if (hv_hyg_cool_fcf_f.eval().doubleValue() == 0.0) {
            res = new ASTNumber(0.0);
        } else {
            ASTNode theta_i_cool_fctf_m = FormulaTheta_i_cool_fctf_m.getTree(functionalPart, month);
            // The hygienic outdoor temperature needs both the part and its sector's ventilation
            // zone.
            ASTNode theta_e_V_cool_hyg_m = FormulaTheta_e_V_cool_hyg_m.getTree(functionalPart, functionalPart.getEnergeticSector().getVentilationZone(), month);
            ASTNode tm = Formulatm.getTree(month);
            // Example: coefficient 12, indoor 24, outdoor 21 and duration 2.6 give 12 × 3 × 2.6 =
            // 93.6.
            res = new ASTMultiplication(hv_hyg_cool_fcf_f, new ASTSub(theta_i_cool_fctf_m, theta_e_V_cool_hyg_m), tm);
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaQv_hyg_cool_fctf_m(" + month + ")", res, functionalPart);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);
        return res;
    }
}
