/*
 * Calculation entry point for FunctionalPart elements. evaluate accepts only that type, dispatches
 * it through the inherited evaluate_FUNCTIONALZONE and never returns null. Other element types
 * raise NoCalculationApplicableException, and a null outcome raises CalculationException, so a
 * silent failure cannot reach the caller.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;

public abstract class AbstractFunctionalPartCalculationAdapter extends AbstractCalculationAdapter<FunctionalPart> {

	protected AbstractFunctionalPartCalculationAdapter() {
		super(FunctionalPart.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

		Result result = null;

		if (abstractElement instanceof FunctionalPart functionalPart) {

			// No applicability gate applies; every functional part is evaluated.
			result = evaluate_FUNCTIONALZONE(functionalPart);

			// throw exception if result is null
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}

		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type : FunctionalPart !");
		}

		return result;

	}

}
