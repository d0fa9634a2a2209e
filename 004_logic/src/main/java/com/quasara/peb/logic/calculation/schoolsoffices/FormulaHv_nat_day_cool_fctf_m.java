/*
 * Builds, per functional part and month, a tree for the product 0.34 × 0.50 ×
 * FormulaF_V_nat_day_cool_fctf_m × FormulaV_v_nat_day_cool_fctf_m. From it the monthly factor
 * times FormulaHv_in_exfilt_cool_seci is subtracted, and ASTMax with 0 keeps the result from going
 * negative. When the VENTILATION_ADD_NATURAL_DAY flag is off, the result is a zero leaf. Either
 * way the result is traced when debugging is on and cached per part and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;

import java.util.ArrayList;
import java.util.List;

public class FormulaHv_nat_day_cool_fctf_m {

    private static Class FORMULA_CLASS = FormulaHv_nat_day_cool_fctf_m.class;

    public static ASTNode getTree(FunctionalPart functionalPart, int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode result = new ASTNumber(0.0);

        // The Boolean attribute is unboxed here, so the part must carry it. When it is false, the
        // zero leaf is what gets traced and cached.
        if (functionalPart.getAttribute(ElementAttributesExtend.VENTILATION_ADD_NATURAL_DAY, Boolean.class)) {

            List<ASTNode> multiList = new ArrayList<ASTNode>();

            ASTNode multFact = new ASTNumber(0.34);
            ASTNode b_V_nat_day_cool_fctf_m = new ASTNumber(0.50);
            ASTNode f_V_nat_day_cool_fctf_m = FormulaF_V_nat_day_cool_fctf_m.getTree(functionalPart, month);
            ASTNode V_v_nat_day_cool_fctf_m = FormulaV_v_nat_day_cool_fctf_m.getTree(functionalPart);
            ASTNode H_v_in_exfiltr_cool_fctf_m = FormulaHv_in_exfilt_cool_seci.getTree(functionalPart);

            multiList.add(multFact);
            multiList.add(b_V_nat_day_cool_fctf_m);
            multiList.add(f_V_nat_day_cool_fctf_m);
            multiList.add(V_v_nat_day_cool_fctf_m);

            // The same monthly factor node scales both sides. Example: f = 1, V = 100, H = 10
            // gives 0.34 × 0.5 × 1 × 100 = 17, minus 1 × 10 = 7. With H = 20 the difference is −3,
            // and the max with 0 yields 0.
            result = new ASTMax(0, new ASTSub(new ASTMultiplication(multiList), new ASTMul(f_V_nat_day_cool_fctf_m, H_v_in_exfiltr_cool_fctf_m)));
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_nat_day_cool_fctf_m(" + month + ")", result, functionalPart);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);
        return result;
    }

}
