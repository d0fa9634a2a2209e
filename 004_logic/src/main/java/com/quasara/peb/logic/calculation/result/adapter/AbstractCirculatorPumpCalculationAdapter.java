/*
 * Adapter base for CirculatorPump elements. It always routes pumps through the functional-zone
 * dispatch and does not accept a null result; subclasses supply the calculations by overriding the
 * per-class hooks.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.systems.CirculatorPump;
import com.quasara.peb.model.result.Result;

public abstract class AbstractCirculatorPumpCalculationAdapter extends AbstractCalculationAdapter<CirculatorPump> {


    protected AbstractCirculatorPumpCalculationAdapter() {
        super(CirculatorPump.class);
    }

    @Override
    public Result evaluate(final AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

        Result result = null;
        if (abstractElement instanceof CirculatorPump) {
            result = evaluate_FUNCTIONALZONE((CirculatorPump) abstractElement);
            // A null result means the zone class had no matching case, and it becomes a
            // CalculationException. Any element that is not a CirculatorPump gets
            // NoCalculationApplicableException instead.
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            } else {
                return result;
            }
        } else {
            throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
        }
    }
}
