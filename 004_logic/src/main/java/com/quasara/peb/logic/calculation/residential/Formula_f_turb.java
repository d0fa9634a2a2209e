package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTLog;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.InstallationPreCooling;

/**
 * This class corresponds to the formula "f_turb" described in the PEB documentation
 *
 */
public class Formula_f_turb {

    /**
     * Key under which results are cached for this formula.
     */
    private static Class FORMULA_CLASS = Formula_f_turb.class;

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

        ASTNode lnRe= new ASTLog(Formula_Re.getTree(preCooling));

        // Computes (1.58 * log Re - 3.28)^-2; e.g. a log value of 10 gives 12.52^-2 ≈ 0.00638.
        ASTNode result= new ASTPow(new ASTSub(new ASTMul(1.58,lnRe), 3.28), -2d);

        // Add to the cache
        FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling);

        return result;
    }
}
