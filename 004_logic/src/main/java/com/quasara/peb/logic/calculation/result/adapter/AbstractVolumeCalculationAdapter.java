/*
 * Restricts evaluation to Volume elements. A Volume goes through the inherited
 * evaluate_FUNCTIONALZONE and a null outcome becomes a CalculationException. Any other input, null
 * included, raises NoCalculationApplicableException.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.result.Result;

public abstract class AbstractVolumeCalculationAdapter extends AbstractCalculationAdapter<Volume> {

	protected AbstractVolumeCalculationAdapter() {
		super(Volume.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		if (abstractElement instanceof Volume volume) {
			result = evaluate_FUNCTIONALZONE(volume);
			// Because of this check, subclasses may return null from their hooks and evaluate
			// still never hands null back to its caller.
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type Volume !");
		}
		return result;
	}

}
