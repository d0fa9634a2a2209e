/*
 * Base for calculations whose input is a pipe network. evaluate accepts only a PipeNetwork and
 * passes it to the inherited evaluate_FUNCTIONALZONE. A null outcome becomes a
 * CalculationException, so callers never receive null. Non-residential zones reuse the residential
 * calculation unless a subclass overrides that.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.result.Result;

public abstract class AbstractPipeNetworkCalculationAdapter
        extends AbstractCalculationAdapter<PipeNetwork> {
    protected AbstractPipeNetworkCalculationAdapter() {
        super(PipeNetwork.class);
    }

    @Override
    public Result evaluate(AbstractElement abstractElement)
            throws CalculationException, NoCalculationApplicableException {
        Result result = null;

        if (abstractElement instanceof PipeNetwork pipeNetwork) {
            result = evaluate_FUNCTIONALZONE(pipeNetwork);

            // When a subclass returns null, for example because its precondition is not met, the
            // outcome is reported as a failure rather than an empty result.
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            }
        } else {
            // Any other element type is reported as not applicable, which callers can tell apart
            // from a calculation failure.
            throw new NoCalculationApplicableException("abstractElement must be of type : PipeNetwork !");
        }

        return result;
    }

    @Override
    protected Result
    evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(PipeNetwork pipeNetwork)
            throws CalculationException, NoCalculationApplicableException {

        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(pipeNetwork);
    }

}
