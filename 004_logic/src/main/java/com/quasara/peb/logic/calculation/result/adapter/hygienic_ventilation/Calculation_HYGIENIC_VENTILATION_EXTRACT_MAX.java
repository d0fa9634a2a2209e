/*
 * Adds no formula logic of its own: all evaluation is inherited from
 * AbstractVolumeCalculationAdapter, and only the formula result type is fixed to ValueResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.result.adapter.AbstractVolumeCalculationAdapter;
import com.quasara.peb.model.result.ValueResult;

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_MAX extends AbstractVolumeCalculationAdapter {

	public Calculation_HYGIENIC_VENTILATION_EXTRACT_MAX() {
		// this is the default behavior of the adapter
		formulaInvokerResultClass = ValueResult.class;
	}

}
