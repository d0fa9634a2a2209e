package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.InstallationPreCooling;

/**
 * This class corresponds to the formula "f_tlam" described in the PEB documentation
 *
 */
public class Formula_f_tlam {

    private static Class FORMULA_CLASS = Formula_f_tlam.class;

    /**
     * Constructs the AST
     * @param preCooling Installation of pre cooling
     * @return the AST tree
     */
    public static ASTNode getTree(InstallationPreCooling preCooling)
    {
        // Not cached, so each call builds a new tree; e.g. Re = 1600 gives 64/1600 = 0.04.
        return new ASTDiv(new ASTNumber(64d), Formula_Re.getTree(preCooling));
    }
}
