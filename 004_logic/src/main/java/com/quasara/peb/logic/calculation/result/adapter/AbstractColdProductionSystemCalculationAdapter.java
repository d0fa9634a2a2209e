/*
 * Adapter base for ColdProductionSystem elements. It sends each such element through the
 * functional-zone dispatch and does not accept a null result; subclasses provide the per-class
 * hook calculations.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.result.Result;

public abstract class AbstractColdProductionSystemCalculationAdapter extends AbstractCalculationAdapter<ColdProductionSystem> {


    protected AbstractColdProductionSystemCalculationAdapter() {
        super(ColdProductionSystem.class);
    }

    @Override
    public Result evaluate(final AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

        Result result = null;
        if (abstractElement instanceof ColdProductionSystem coldProductionSystem) {
            result = evaluate_FUNCTIONALZONE(coldProductionSystem);
            // Null comes from a zone class with no case in the dispatch and is reported as
            // CalculationException. Hooks left at their defaults throw
            // NoCalculationApplicableException before this check is reached.
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            } else {
                return result;
            }
        } else {
            throw new NoCalculationApplicableException("abstractElement must be of type : coldProductionSystem !");
        }
    }
}
