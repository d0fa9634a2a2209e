package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.AbstractElement;

/**
 * Computes the monthly heat loss of a combi storage tank that is not heated during DHW production N.HEAT/m
 * 
 */
public class FormulaQloss_combi_nEP_storo_m {

    @SuppressWarnings("rawtypes")
    private static Class FORMULA_CLASS = FormulaQloss_combi_nEP_storo_m.class;

    public static ASTNode getTree(AbstractElement storage, int m) {
        // Unlike the EP variant, there is no time-fraction scaling here. The whole monthly tank
        // loss counts.
        ASTNode result = FormulaQloss_stor_water_m.getTree(storage, m);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qloss_combi_nEP_storo_m(" + m + ")", result, storage);
        }
        return result;
    }

}
