package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTExp;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.InstallationPreCooling;

/**
 * This class corresponds to the formula "e_wt" described in the PEB documentation
 *
 */
public class Formula_e_wt {

    /**
     * Key under which results are cached for this formula.
     */
    private static Class FORMULA_CLASS= Formula_e_wt.class;

    /**
     * Constructs the AST
     * @param preCooling Installation of pre cooling
     * @return the AST tree
     */
    public static ASTNode getTree(InstallationPreCooling preCooling)
    {
        Double val;
        if ((val= FormulaResultHolder.getResult(FORMULA_CLASS, preCooling)) != null) {
            return new ASTNumber(val);
        }

        // Computes 1 - exp(-A * alpha / (1160 * flow)); e.g. A * alpha = 1160 and flow 1 gives 1 -
        // e^-1 ≈ 0.632.
        ASTNode dividend = new ASTMul(-1.0, new ASTMul(Formula_A_wt.getTree(preCooling),Formula_alpha_wt.getTree(preCooling)));
        // The tube flow is read directly, so it must be set; a flow of 0 makes the divisor zero.
        ASTNode divisor = new ASTMul(1160,preCooling.getAttribute(ElementAttributes.TUBE_FLOW).doubleValue());
        ASTNode result = new ASTSub(1.0, new ASTExp(new ASTDiv(dividend, divisor)));

        // Add to the cache
        FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling);

        return result;
    }
}
