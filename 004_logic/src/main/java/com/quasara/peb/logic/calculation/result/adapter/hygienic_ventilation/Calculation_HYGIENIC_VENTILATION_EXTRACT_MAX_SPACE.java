/*
 * Adds no formula logic of its own: all evaluation is inherited from
 * AbstractSpaceCalculationAdapter, and only the formula result type is fixed to ValueResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.model.result.ValueResult;

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_MAX_SPACE extends AbstractSpaceCalculationAdapter {
	
	public Calculation_HYGIENIC_VENTILATION_EXTRACT_MAX_SPACE() {
		// this is the default behavior of the adapter
		formulaInvokerResultClass = ValueResult.class;
	}
}
