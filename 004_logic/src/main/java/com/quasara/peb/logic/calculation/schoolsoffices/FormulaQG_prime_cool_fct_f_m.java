/*
 * Computes a functional part's cooling gain for a month with the WITHOUT_VENT_ADD flag of the
 * shared CalculationContext turned on during the build, so any formula that reads that flag sees
 * it set.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.FunctionalPart;

public class FormulaQG_prime_cool_fct_f_m {

    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------
    private static Class FORMULA_CLASS = FormulaQG_prime_cool_fct_f_m.class;

    // ------------------------------------------------------------------------
    // External access methods
    // ------------------------------------------------------------------------

    public static ASTNode getTree(FunctionalPart functionalPart, int month) {
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.WITHOUT_VENT_ADD, true);
        ASTNode toReturn = FormulaQG_cool_seci_m.getTree(functionalPart, month);
        // The flag is set back to false once the tree is built, so later calculations that use the
        // same context run with it off.
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.WITHOUT_VENT_ADD, false);
        return toReturn;
    }
}
