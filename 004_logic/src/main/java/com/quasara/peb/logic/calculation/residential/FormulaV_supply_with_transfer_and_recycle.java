/*
 * Gives the supply flow of a space, or of a whole ventilation zone, combining new, transferred and
 * recycled supply. Non-residential spaces add all three parts; other spaces count only new supply.
 * The zone overload sums the per-space results, rounds them when rounding is enabled, and caches
 * the total per zone.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.services.SpaceServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_supply_with_transfer_and_recycle {

    private static Class FORMULA_CLASS = FormulaV_supply_with_transfer_and_recycle.class;
    protected static Logger log = LogManager.getLogger(FormulaV_supply_with_transfer_and_recycle.class);

    /**
     * This space-level result is neither rounded nor cached here. Rounding and caching happen
     * inside the called formulas and at zone level.
     */
    public static ASTNode getTree(Space space) {
        // non-residential spaces also count transferred and recycled supply
        if (SpaceServices.isEspaceNonResidentiel(space)) {
            return new ASTSummation(FormulaV_supply_new.getTree(space),
                    FormulaV_supply_transfer.getTree(space),
                    FormulaV_supply_recycled.getTree(space));
        } else {
            return FormulaV_supply_new.getTree(space);
        }
    }

    /**
     * Repeated calls for the same zone return the cached number without walking its spaces again.
     */
    public static ASTNode getTree(VentilationZone ventilationZone) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, ventilationZone)) != null) {
            return new ASTNumber(val);
        }

        List<ASTNode> lst = new ArrayList<>();
        // Example: a non-residential space with new 40, transfer 10 and recycled 5 contributes 55,
        // while a residential space with new 30 contributes 30, giving a zone total of 85.
        for (Space space : ventilationZone.getSpaces()) {
            lst.add(getTree(space));
        }
        ASTNode supply = new ASTSummation(lst);

        // Rounding applies to the zone total, after each space has already been rounded by its own
        // formulas.
        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            supply = FormulaResultHolder.getRoundedVentilationValue(supply);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, supply, ventilationZone);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS,
                    "FormulaV_supply_with_transfer_and_recycle(" + ventilationZone + ")",
                    supply, ventilationZone);
        }

        return supply;
    }

}
