/*
 * Returns a zone's required space heating power as a single ValueResult from FormulaPhi_rvw_Pheat,
 * obtained through CalculationHandler. It does this only when RequiredSpaceHeatingPowerService
 * says that calculation is needed for the zone.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.required_space_heating_power;

import com.quasara.peb.logic.calculation.residential.heatNeeds.FormulaPhi_rvw_Pheat;
import com.quasara.peb.logic.calculation.result.CalculationHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.RequiredSpaceHeatingPowerService;

public class Calculation_REQUIRED_SPACE_HEATING_POWER extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_REQUIRED_SPACE_HEATING_POWER() {
		super();

		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final FunctionalZone functionalZone)
			throws CalculationException {
		// This uses the same service check as the transmission, ventilation and infiltration
		// adapters, so all four either produce values or return null together.
		if (RequiredSpaceHeatingPowerService.getInstance()
				.isRequiredSpaceHeatingPowerCalculationNeeded(functionalZone)) {
			return CalculationHandler.getInstance().getResult(functionalZone, formulaInvokerResultClass,
					FormulaPhi_rvw_Pheat.class);
		}
		// null here means the calculation does not apply to this zone, not that it failed.
		return null;
	}
}
