/*
 * Returns a zone's infiltration losses as a single ValueResult, which CalculationHandler computes
 * from FormulaInfiltrationLosses. This happens only when RequiredSpaceHeatingPowerService reports
 * that the required space heating power calculation is needed for the zone.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.required_space_heating_power;

import com.quasara.peb.logic.calculation.residential.heatNeeds.FormulaInfiltrationLosses;
import com.quasara.peb.logic.calculation.result.CalculationHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.RequiredSpaceHeatingPowerService;

/**
 * @see AbstractFunctionalZoneCalculationAdapter
 *
 */
public class Calculation_INFILTRATION_LOSSES extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_INFILTRATION_LOSSES() {
		super();

		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final FunctionalZone functionalZone)
			throws CalculationException {
		// When the calculation is not needed the method returns null, which means no value rather
		// than an error. Callers must therefore accept null.
		if (RequiredSpaceHeatingPowerService.getInstance()
				.isRequiredSpaceHeatingPowerCalculationNeeded(functionalZone)) {
			// The zone is passed together with the ValueResult class set in the constructor and
			// the formula class.
			return CalculationHandler.getInstance().getResult(functionalZone, formulaInvokerResultClass,
					FormulaInfiltrationLosses.class);
		}
		return null;
	}
}
