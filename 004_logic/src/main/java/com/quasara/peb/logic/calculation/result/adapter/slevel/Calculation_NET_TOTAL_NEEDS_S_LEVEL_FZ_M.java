/*
 * Combines the heating and cooling net needs of a functional zone into one value list, keeping the
 * list shape that the separate adapters produce. Both functional-zone sub-adapters are created in
 * the constructor and reused for every zone. Each is evaluated, cast to a value list, and handed
 * in heating-then-cooling order to ResultHandler, which merges them into a single result.
 */
package com.quasara.peb.logic.calculation.result.adapter.slevel;

import com.quasara.peb.logic.calculation.result.ResultHandler;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_NET_TOTAL_NEEDS_S_LEVEL_FZ_M extends AbstractFunctionalZoneCalculationAdapter  {

	/**
	 * Both sub-adapters are created once and hold no zone-specific state between calls.
	 */
	private Calculation_HEAT_NET_NEEDS_S_LEVEL_FZ calculation_heat_net_needs;
	private Calculation_COOL_NET_NEEDS_S_LEVEL_FZ calculation_cool_net_needs;

	public Calculation_NET_TOTAL_NEEDS_S_LEVEL_FZ_M() {
		super();
		calculation_heat_net_needs = new Calculation_HEAT_NET_NEEDS_S_LEVEL_FZ();
		calculation_cool_net_needs = new Calculation_COOL_NET_NEEDS_S_LEVEL_FZ();
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone fz)
			throws CalculationException, NoCalculationApplicableException {

		List<ValueListResult> listOfValueListResult = new ArrayList<ValueListResult>();

		// The list order is heating then cooling; a null from an inapplicable requirement is added
		// as null.
		listOfValueListResult.add((ValueListResult) calculation_heat_net_needs.evaluate(fz));
		listOfValueListResult.add((ValueListResult) calculation_cool_net_needs.evaluate(fz));

		// Returns the merged list directly, with no unit conversion, unlike the kWh total adapter.
		return ResultHandler.mergeValueListResults(listOfValueListResult);
	}

}
