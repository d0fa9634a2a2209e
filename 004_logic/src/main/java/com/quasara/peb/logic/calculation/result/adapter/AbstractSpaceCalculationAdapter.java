/*
 * Restricts the generic adapter to Space elements. evaluate passes a Space to the inherited
 * evaluate_FUNCTIONALZONE and converts a null outcome into a CalculationException. Any other
 * element type is reported as NoCalculationApplicableException, so callers can tell a wrong
 * element apart from a failed calculation.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;

public abstract class AbstractSpaceCalculationAdapter extends AbstractCalculationAdapter<Space> {

	protected AbstractSpaceCalculationAdapter() {
		// Registers Space.class as the element type this adapter handles.
		super(Space.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		if (abstractElement instanceof Space space) {
			result = evaluate_FUNCTIONALZONE(space);
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type Space !");
		}
		return result;
	}

}
