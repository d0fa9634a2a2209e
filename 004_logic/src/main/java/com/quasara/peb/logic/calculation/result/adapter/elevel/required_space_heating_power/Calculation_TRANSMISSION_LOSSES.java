/*
 * Returns a zone's transmission losses as a single ValueResult computed by CalculationHandler from
 * FormulaTransmissionLosses. It does this only when RequiredSpaceHeatingPowerService reports that
 * the required space heating power calculation is needed for the zone.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.required_space_heating_power;

import com.quasara.peb.logic.calculation.residential.heatNeeds.FormulaTransmissionLosses;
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
public class Calculation_TRANSMISSION_LOSSES extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_TRANSMISSION_LOSSES() {
		super();

		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final FunctionalZone functionalZone)
			throws CalculationException {
		// The need is checked afresh on every call. When it is not needed, the method returns
		// null, meaning no value rather than an error.
		if (RequiredSpaceHeatingPowerService.getInstance()
				.isRequiredSpaceHeatingPowerCalculationNeeded(functionalZone)) {
			// The handler receives the zone, the ValueResult class set in the constructor, and the
			// transmission formula.
			return CalculationHandler.getInstance().getResult(functionalZone, formulaInvokerResultClass,
					FormulaTransmissionLosses.class);
		}
		return null;
	}
}
