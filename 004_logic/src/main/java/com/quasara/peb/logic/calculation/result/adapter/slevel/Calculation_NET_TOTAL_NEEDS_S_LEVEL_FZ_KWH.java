/*
 * Produces one total net-needs value for a functional zone in kWh. The heating and cooling
 * functional-zone adapters each yield a value list, ResultHandler adds the two into one value, and
 * the total is converted from MJ to kWh. Both sub-adapters are built once in the constructor and
 * reused on every evaluation, so an instance carries no state per zone.
 */
package com.quasara.peb.logic.calculation.result.adapter.slevel;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_NET_TOTAL_NEEDS_S_LEVEL_FZ_KWH extends AbstractFunctionalZoneCalculationAdapter  {

	/**
	 * Built once per instance and called for each zone evaluated.
	 */
	private Calculation_HEAT_NET_NEEDS_S_LEVEL_FZ calculation_heat_net_needs;
	private Calculation_COOL_NET_NEEDS_S_LEVEL_FZ calculation_cool_net_needs;

	public Calculation_NET_TOTAL_NEEDS_S_LEVEL_FZ_KWH() {
		super();
		calculation_heat_net_needs = new Calculation_HEAT_NET_NEEDS_S_LEVEL_FZ();
		calculation_cool_net_needs = new Calculation_COOL_NET_NEEDS_S_LEVEL_FZ();
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone fz)
			throws CalculationException, NoCalculationApplicableException {

		List<ValueListResult> listOfValueListResult = new ArrayList<ValueListResult>();

		// Heating goes in first and cooling second; each result is cast to a value list, and a
		// null result is added as null.
		listOfValueListResult.add((ValueListResult) calculation_heat_net_needs.evaluate(fz));
		listOfValueListResult.add((ValueListResult) calculation_cool_net_needs.evaluate(fz));

		// Collapses both value lists into a single summed value before the unit change.
		ValueResult total = ResultHandler.getTotal(listOfValueListResult);

		// The unit conversion is applied last, so the sum is taken in MJ; at 3.6 MJ per kWh, a
		// total of 360 MJ becomes 100 kWh.
		return ResultHandler.convertMJTokWh(total);
	}

}
