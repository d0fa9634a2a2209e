/*
 * Computes the transfer air flow of a residential space that is handled as non-residential, as an
 * expression tree. A cached value for the space is returned first. Otherwise the flows of supply
 * transfer openings and of evacuation transfer openings, each taken from FormulaV_transfer, are
 * summed. Each VL evacuation opening is capped at the space's total supply flow from
 * FormulaV_supply_new and FormulaV_supply_transfer. The tree is then rounded when the context asks
 * for it, stored in FormulaResultHolder under this class and the space, and traced.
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
import com.quasara.peb.model.core.SpaceVentilation;
import com.quasara.peb.model.libraries.openingsVentilation.AlimentationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.EvacuationTransferOpening;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.util.AbstractElementUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class implements the EME formula Vventil:V_transfer,nonres,space
 */
public class FormulaV_transfer_non_residential_space {

    /**
     * Key under which results are cached in FormulaResultHolder and labelled in the trace.
     */
    private static Class FORMULA_CLASS = FormulaV_transfer_non_residential_space.class;
    protected static Logger log = LogManager.getLogger(FormulaV_transfer_non_residential_space.class);

    /**
     * Transfer flow for a residential space that is treated as non-residential. The result is 0
     * unless all four conditions hold, and even then it is still rounded and cached.
     */
    public static ASTNode getTree(Space space) {

        Double val = null;
        // attempt to return the cached result
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null) {
            return new ASTNumber(val);
        }

        // Starting from 0.0 means a space that fails any condition below, or has no matching
        // openings, still yields and caches a zero flow.
        ASTNode debit = new ASTNumber(0.0);
        if (AbstractElementUtil.isAllVentilationOpeningsActive(space)
                && AbstractElementUtil.isEspaceCalculated(space) && space.isResidential()
                && space.shouldBeTreatedAsNonResidentialSpace()) {
            SpaceVentilation spaceVentilation = space.getSpaceVentilation();

            if (spaceVentilation.getAttribute(ElementAttributes.SPACE_HAS_ALIMENTATION, Boolean.class)) {
                for (Opening opening : spaceVentilation.getOpeningVentilation(AlimentationTransferOpening.class)) {
                    debit = new ASTSum(debit,FormulaV_transfer.getTree(opening));
                }
            }
            if (spaceVentilation.getAttribute(ElementAttributes.SPACE_HAS_EVACUATION, Boolean.class)) {

                for (Opening opening : spaceVentilation.getOpeningVentilation(EvacuationTransferOpening.class)) {


                    ASTNode debit_evac = FormulaV_transfer.getTree(opening);
                    // A VL evacuation opening cannot count for more than the space's total supply.
                    // For example, 40 evacuated against 25 new plus 10 transferred supply gives
                    // 35. Other evacuation openings are added unchanged.
                    if (opening.isVL()) {
                        ASTNode debit_supply_total = null;
                        debit_supply_total = (new ASTSum(FormulaV_supply_new.getTree(space), FormulaV_supply_transfer.getTree(space)));



                        // The comparison is strictly greater, so on equal values the opening's own
                        // tree is kept. Both trees are evaluated here to choose which one to add.
                        if (debit_evac.eval() > debit_supply_total.eval()) {
                            debit_evac = debit_supply_total;
                        }
                    }
                    debit = new ASTSum(debit, debit_evac);
                }
            }
        }

        // apply rounding defined in context
        if (CalculationContext.getInstance().getAsInteger(CalculationContext.Key.VENTILATION_ROUNDING) >= 0) {
            // A negative VENTILATION_ROUNDING setting skips rounding. The rounded tree is what
            // gets cached, so later cache hits return the rounded number.
            debit = FormulaResultHolder.getRoundedVentilationValue(debit);
        }
        // save result in result holder
        FormulaResultHolder.setResult(FORMULA_CLASS, debit, space);
        // write trace
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "FormulaV_transfer_non_residential_space", debit, space);
        }
        return debit;

    }
    
}
