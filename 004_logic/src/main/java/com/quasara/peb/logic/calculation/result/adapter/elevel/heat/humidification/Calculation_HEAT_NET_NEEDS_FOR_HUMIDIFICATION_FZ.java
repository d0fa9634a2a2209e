/*
 * Exposes Calculation_HEAT_NET_NEEDS_FOR_HUMIDIFICATION at functional-zone level through the
 * inherited calculationAdapter field. It also makes residential zones throw
 * NoCalculationApplicableException.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;

public class Calculation_HEAT_NET_NEEDS_FOR_HUMIDIFICATION_FZ extends AbstractFZSumESCalculationAdapter {

	public Calculation_HEAT_NET_NEEDS_FOR_HUMIDIFICATION_FZ() {

		// The parent constructor runs first, so this adapter replaces anything it set.
		super();

		calculationAdapter = new Calculation_HEAT_NET_NEEDS_FOR_HUMIDIFICATION();
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone)
			throws CalculationException, NoCalculationApplicableException {

		// The message includes the runtime class name.
		throw new NoCalculationApplicableException(
				"evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL not implemented for : " + this.getClass().getName());
	}

}
