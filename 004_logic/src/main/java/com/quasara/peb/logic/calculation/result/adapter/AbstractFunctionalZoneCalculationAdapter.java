/*
 * Shared entry point for functional-zone calculations. evaluate accepts only FunctionalZone
 * elements, dispatches them through the inherited evaluate_FUNCTIONALZONE and guarantees a
 * non-null result. AbstractFZSumESCalculationAdapter builds on this class and returns an empty
 * list result instead of null, so its zones pass this check.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;

public abstract class AbstractFunctionalZoneCalculationAdapter extends AbstractCalculationAdapter<FunctionalZone> {

	protected AbstractFunctionalZoneCalculationAdapter() {
		super(FunctionalZone.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

		Result result = null;

		if (abstractElement instanceof FunctionalZone) {

			// No applicability gate applies: every functional zone is evaluated, and a null result
			// becomes a CalculationException below.
			result = evaluate_FUNCTIONALZONE((FunctionalZone) abstractElement);

			// throw exception if result is null
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}

		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type FunctionalZone !");
		}

		return result;

	}

}
