/*
 * Gives a monthly 1 or 0 weight for a pre-cooling installation: 1 when the summed net cooling
 * demand of the sectors in its ventilation zone is positive, 0 otherwise. CONSIDER_PRECOOLING is
 * forced to false for the computation, and the caller's value is restored before each return.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.VentilationZone;

public class Formulaw_evap_m {

    private static Class FORMULA_CLASS = Formulaw_evap_m.class;

    public static ASTNode getTree(InstallationPreCooling preCooling, int month) {

        // The prior value is kept so that both the cache-hit path and the normal path can restore
        // it.
        Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CONSIDER_PRECOOLING);
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.CONSIDER_PRECOOLING, false);

        Double val;
        // Results are cached per installation and month, and each cached result was computed with
        // the flag off, whatever the caller had set.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, preCooling, month)) != null) {
            CalculationContext.getInstance().addBoolean(CalculationContext.Key.CONSIDER_PRECOOLING, initialContextValue);
            return new ASTNumber(val);
        }

        VentilationZone ventilationZone = preCooling.getVentilationZone();

        Double Q_cool_net = 0d;
        for (EnergeticSector es : ventilationZone.getEnergeticSectors()) {
            Q_cool_net = Q_cool_net + FormulaQ_cool_net_seci_m.getTree(es, month).eval();
        }

        ASTNode result;
        // Example: sector demands of −20 and 50 sum to 30 and give 1. A zone with no sectors sums
        // to 0 and gives 0.
        if (Q_cool_net <= 0) {
            result = new ASTNumber(0d);
        } else {
            result = new ASTNumber(1d);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling, month);
        
        CalculationContext.getInstance().addBoolean(CalculationContext.Key.CONSIDER_PRECOOLING, initialContextValue);

        return result;
    }
}
