/*
 * Builds the expression tree for a tank's monthly loss, scaled by the part of the month the tank
 * is not heating. The water-storage loss from FormulaQloss_stor_water_m is multiplied by (tm −
 * t_heat_storo_m) / tm.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.Combined.ICombilus;

/**
 * Computes the monthly heat loss of the combilus exchanger storage tank in kWh/m.
 * 
 */
public class FormulaQloss_combi_EP_storo_m {

    @SuppressWarnings("rawtypes")
    private static Class FORMULA_CLASS = FormulaQloss_combi_EP_storo_m.class;

    public static ASTNode getTree(AbstractElement storage, ICombilus combilus, int m) {
        ASTNode term1 = FormulaQloss_stor_water_m.getTree(storage, m);
        ASTNode term2 = Formulat_heat_storo_m.getTree(combilus, m);
        ASTNode term3 = Formulatm.getTree(m);
        // Example: if tm is 30 and the heating time is 10, the factor is (30 − 10) / 30 ≈ 0.667,
        // so two thirds of the storage loss count.
        ASTNode result = new ASTMul(new ASTDiv(new ASTSub(term3, term2), term3), term1);
        // The trace label is built only when debugging is on.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qloss_combi_EP_storo_m(" + m + ")", result, storage, combilus);
        }
        return result;
    }

}
