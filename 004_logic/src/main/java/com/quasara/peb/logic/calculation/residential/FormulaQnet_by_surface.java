package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.FunctionalZone;

/**
 * Computes the net energy requirement for heating and cooling by m2 for surface numerator
 * 
 *
 */
public class FormulaQnet_by_surface {
    
    @SuppressWarnings("rawtypes")
    private static Class FORMULA_CLASS = FormulaQnet_by_surface.class;
    
    public static ASTNode getTree(FunctionalZone functionalZone) {
        // Net heating plus net cooling requirement, both per surface. For example, 40 + 10 gives
        // 50.
        ASTNode result = new ASTSum(
                FormulaQheat_net_by_surface_a.getTree(functionalZone),
                FormulaQcool_net_by_surface.getTree(functionalZone)
                );

        return result;
    }
}
