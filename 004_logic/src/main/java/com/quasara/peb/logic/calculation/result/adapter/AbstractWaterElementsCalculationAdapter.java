/*
 * Restricts evaluation to WaterElement elements. evaluate hands a WaterElement to the inherited
 * evaluate_FUNCTIONALZONE and throws CalculationException when that yields null. It throws
 * NoCalculationApplicableException for any other input, including null.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.Result;

public abstract class AbstractWaterElementsCalculationAdapter extends AbstractCalculationAdapter<WaterElement> {

	protected AbstractWaterElementsCalculationAdapter() {
		// Registers WaterElement.class; the constructor is protected, so only subclasses and
		// same-package code create instances.
		super(WaterElement.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		if (abstractElement instanceof WaterElement waterElement) {
			result = evaluate_FUNCTIONALZONE(waterElement);
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type : HeatProductionSystem !");
		}
		return result;
	}

}
