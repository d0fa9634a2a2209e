/*
 * Calculation entry point for FunctionalZoneThermalCapacity elements. evaluate checks the type,
 * passes the element to the inherited evaluate_FUNCTIONALZONE and rejects a null outcome. Wrong
 * element types raise NoCalculationApplicableException, and a null result raises
 * CalculationException.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.result.Result;

public class AbstractFZThermalCapacityCalculationAdapter extends AbstractCalculationAdapter<FunctionalZoneThermalCapacity> {

	public AbstractFZThermalCapacityCalculationAdapter() {
		super(FunctionalZoneThermalCapacity.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {

		Result result = null;

		if (abstractElement instanceof FunctionalZoneThermalCapacity element) {

			// Every thermal-capacity element is evaluated; no applicability check comes before
			// dispatch.
			result = evaluate_FUNCTIONALZONE(element);

			// throw exception if result is null
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}

		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type : EnergeticSector !");
		}

		return result;

	}

}
