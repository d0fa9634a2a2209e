/*
 * Exposes Calculation_HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION at functional-zone level by
 * placing a new instance in the inherited calculationAdapter field. It also overrides the
 * residential case so that it always throws.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;

public class Calculation_HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ extends AbstractFZSumESCalculationAdapter {

	public Calculation_HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION_FZ() {

		// super() runs first, so the assignment below replaces any adapter the parent constructor
		// may have set.
		super();

		calculationAdapter = new Calculation_HEAT_FINAL_NPREF_NEEDS_FOR_HUMIDIFICATION();
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone)
			throws CalculationException, NoCalculationApplicableException {

		// The message embeds the runtime class name, so a subclass reports its own name here.
		throw new NoCalculationApplicableException(
				"evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL not implemented for : " + this.getClass().getName());
	}

}
