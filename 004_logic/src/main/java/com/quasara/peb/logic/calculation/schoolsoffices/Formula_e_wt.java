package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.InstallationPreCooling;

public class Formula_e_wt {

    private static Class FORMULA_CLASS = Formula_e_wt.class;

    /**
     * <pre>
     * Same formula as for residential buildings: delegates to logic.residential.
     * </pre>
     *
     * @param preCooling
     * @return
     */
    public static ASTNode getTree(InstallationPreCooling preCooling) {
        // Any change to e_wt has to be made in the residential class, since this delegates to it
        // entirely.
        return com.quasara.peb.logic.calculation.residential.Formula_e_wt.getTree(preCooling);
    }

}
