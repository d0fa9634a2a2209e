/*
 * Handles VentilationSystem elements. evaluate forwards a VentilationSystem to the inherited
 * evaluate_FUNCTIONALZONE and guarantees a non-null Result, throwing CalculationException
 * otherwise.
 */
package com.quasara.peb.logic.calculation.result.adapter;

import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;

public abstract class AbstractVentilationZoneCalculationAdapter extends AbstractCalculationAdapter<VentilationSystem> {

	protected AbstractVentilationZoneCalculationAdapter() {
		super(VentilationSystem.class);
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		// The handled type is VentilationSystem, as registered in the constructor; a null element
		// or any other type falls to the else branch and raises NoCalculationApplicableException.
		if (abstractElement instanceof VentilationSystem ventilationSystem) {
			result = evaluate_FUNCTIONALZONE(ventilationSystem);
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type VentilationZone !");
		}
		return result;
	}

}
