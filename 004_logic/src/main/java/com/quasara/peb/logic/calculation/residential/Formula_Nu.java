/*
 * Combines the laminar and turbulent terms from Formula_Nu_lam and Formula_Nu_turb as (Nu_lam^5 +
 * Nu_turb^5)^(1/5), which is dominated by the larger term. For example, 3.66 and 10 give about
 * 10.01. The tree is cached per pre-cooling installation.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.InstallationPreCooling;

/**
 * Nu factor formula
 */
public class Formula_Nu {

    private static Class FORMULA_CLASS = Formula_Nu.class;

    public Formula_Nu() {

    }

    /**
     * formula of Nu factor
     * Nu = ( Nu_lam^5 + Nu_turb^5 ) ^1/5
     *
     * @param installationPreCooling
     * @return
     */
    public static ASTNode getTree(InstallationPreCooling installationPreCooling) {
        // A cache hit returns the stored number rather than rebuilding the subtrees.
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, installationPreCooling)) != null) {
            return new ASTNumber(val);
        }
        //Nu_lam^5 + Nu_turb^5 
        ASTNode num = new ASTSum(new ASTPow(Formula_Nu_lam.getTree(installationPreCooling), 5D), new ASTPow(Formula_Nu_turb.getTree(installationPreCooling), 5D));

        //Nu_lam^5 + Nu_turb^5 ) ^1/5
        ASTNode result = new ASTPow(num, new ASTDiv(1D, 5D));

        // Caching stores the tree's value, so only the first call per installation returns the
        // full tree.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, installationPreCooling);
        return result;
    }

}
