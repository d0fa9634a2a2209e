/*
 * Restricts evaluation to ThermalCapacity elements. evaluate routes a ThermalCapacity through the
 * inherited evaluate_FUNCTIONALZONE and never returns null; it throws CalculationException when
 * that call yields nothing.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.result.Result;

public abstract class AbstractThermalCapacityCalculationAdapter extends AbstractCalculationAdapter<ThermalCapacity> {

	protected AbstractThermalCapacityCalculationAdapter() {
		super(ThermalCapacity.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		if (abstractElement instanceof ThermalCapacity thermalCapacity) {
			result = evaluate_FUNCTIONALZONE(thermalCapacity);
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			// Raised for any input that is not a ThermalCapacity, including null, since instanceof
			// is false for null.
			throw new NoCalculationApplicableException("abstractElement must be of type : EnergeticSector !");
		}
		return result;
	}

}
