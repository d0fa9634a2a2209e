/*
 * Sums the flows through the transfer openings of a residential space that is treated as
 * residential, has the transfer flag set and has all its ventilation openings active. Each
 * opening's flow comes from the 10 Pa or 2 Pa formula, chosen by its design pressure. The space
 * total is rounded when enabled and cached per space, while the per-opening overload is neither
 * rounded nor cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.libraries.openingsVentilation.TransferOpening;
import com.quasara.peb.model.util.AbstractElementUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_transfer {

    private static Class FORMULA_CLASS = FormulaV_transfer.class;

    protected static Logger log = LogManager.getLogger(FormulaV_transfer.class);

    public static ASTNode getTree(Space space) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
            return new ASTNumber(val);
        }

        ASTNode debit_supply = new ASTNumber(0.0);

        // Spaces needing no calculation return zero before anything is cached.
        if (FormulaV_req.noCalculationNeeded(space)) {
            return new ASTNumber(0.0);
        }

        // Every condition must hold. If any opening is inactive, or the space is non-residential
        // or treated as such, the result stays 0.
        if (AbstractElementUtil.isAllVentilationOpeningsActive(space)
            && AbstractElementUtil.isEspaceCalculated(space)
            && space.isResidential()
            && !space.shouldBeTreatedAsNonResidentialSpace()
            && space.getSpaceVentilation().getAttribute(ElementAttributes.SPACE_HAS_TRANSFERT, Boolean.class)) {
            // Example: two transfer openings of 20 and 25 give 45 before rounding.
            for (Opening opening : space.getSpaceVentilation().getOpeningVentilation(TransferOpening.class)) {
                debit_supply = new ASTSum(debit_supply, getTree(opening));
            }
        }

        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            debit_supply = FormulaResultHolder.getRoundedVentilationValue(debit_supply);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, debit_supply, space);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaV_transfer", debit_supply, space);
        }

        return debit_supply;
    }

    /**
     * Rounding is left to the space-level sum. The result here is traced but not cached, so each
     * call rebuilds the tree from the D formulas.
     */
    public static ASTNode getTree(Opening opening) {
        ASTNode debit_supply;
        if (opening.getAttribute(ElementAttributes.OPENING_DESIGNED_10PA, Boolean.class)) {
            debit_supply = Formula_D_10Pa.getTree(opening);
        } else {
            debit_supply = Formula_D_2Pa.getTree(opening);
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaV_transfer (by opening)", debit_supply, opening);
        }

        return debit_supply;
    }
}
