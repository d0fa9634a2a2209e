/*
 * Evaluates SolarEnergySystem elements and chooses between two inherited hooks. Shared systems go
 * to evaluate_SHARED_SYSTEM and all others go to evaluate_FUNCTIONALZONE. Either way a null Result
 * becomes a CalculationException, and any other element type raises
 * NoCalculationApplicableException.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.result.Result;

public abstract class AbstractSolarEnergySystemCalculationAdapter extends AbstractCalculationAdapter<SolarEnergySystem> {

	protected AbstractSolarEnergySystemCalculationAdapter() {
		super(SolarEnergySystem.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		if (abstractElement instanceof SolarEnergySystem solarEnergySystem) {
			// Shared systems skip evaluate_FUNCTIONALZONE entirely; their result comes only from
			// evaluate_SHARED_SYSTEM.
			if (solarEnergySystem.isShared()) {
				result = evaluate_SHARED_SYSTEM(solarEnergySystem);
			} else {
				result = evaluate_FUNCTIONALZONE(solarEnergySystem);
			}
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type SolarEnergySystem !");
		}
		return result;
	}

}
