/*
 * Calculation entry point for HeatProductionSystem elements. evaluate verifies the type, passes
 * the system to the inherited evaluate_FUNCTIONALZONE and rejects a null result. Wrong element
 * types raise NoCalculationApplicableException, and a null outcome raises CalculationException,
 * which lets callers tell inapplicable elements from failed evaluations.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;

public abstract class AbstractHeatProductionSystemCalculationAdapter extends AbstractCalculationAdapter<HeatProductionSystem> {

	protected AbstractHeatProductionSystemCalculationAdapter() {
		super(HeatProductionSystem.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

		Result result = null;

		if (abstractElement instanceof HeatProductionSystem) {

			HeatProductionSystem element = (HeatProductionSystem) abstractElement;

			// Every heat production system is evaluated; no applicability test comes before
			// dispatch.
			result = evaluate_FUNCTIONALZONE(element);

			// throw exception if result is null
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}

		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
		}

		return result;

	}

}
