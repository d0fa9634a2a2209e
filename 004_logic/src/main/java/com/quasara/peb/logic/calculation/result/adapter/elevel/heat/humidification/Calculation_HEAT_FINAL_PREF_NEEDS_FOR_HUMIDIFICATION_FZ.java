/*
 * Exposes Calculation_HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION at functional-zone level by storing
 * a new instance in the inherited calculationAdapter field. It also rejects residential zones with
 * a NoCalculationApplicableException.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;

public class Calculation_HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ extends AbstractFZSumESCalculationAdapter {

	public Calculation_HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION_FZ() {

		// The parent constructor runs before the assignment, so the adapter set here is the one
		// left in place.
		super();

		calculationAdapter = new Calculation_HEAT_FINAL_PREF_NEEDS_FOR_HUMIDIFICATION();
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone)
			throws CalculationException, NoCalculationApplicableException {

		// The runtime class name is appended to the message, so subclasses report their own name.
		throw new NoCalculationApplicableException(
				"evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL not implemented for : " + this.getClass().getName());
	}

}
