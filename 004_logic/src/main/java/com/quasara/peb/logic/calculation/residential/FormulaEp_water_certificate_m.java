/*
 * Wraps the water primary energy formula so that it runs with a flag switched on in the shared
 * singleton calculation context, then leaves that context as it was for later calculations.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.FunctionalZone;

/**
 * Computes Ep_water_m with the CERTIFICATE_RW context flag set, then restores the previous flag value.
 */
public class FormulaEp_water_certificate_m {

    private static Class FORMULA_CLASS = FormulaEp_water_certificate_m.class;

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {

        // Read before overwriting so that the exact previous value can be written back afterwards.
        Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CERTIFICATE_RW);
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.CERTIFICATE_RW, true);

        ASTNode result = FormulaEp_water_m.getTree(functionalZone, month);

        // Restoring here keeps the forced flag from leaking into later calculations that use the
        // same context.
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.CERTIFICATE_RW, initialContextValue);

        return result;
    }

}
