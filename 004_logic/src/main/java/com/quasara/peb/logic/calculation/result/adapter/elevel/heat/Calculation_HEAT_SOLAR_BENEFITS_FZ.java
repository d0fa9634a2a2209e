/*
 * Sets Calculation_HEAT_SOLAR_BENEFITS as the delegate calculationAdapter of an
 * AbstractFZSumESCalculationAdapter, so the functional-zone result is built from that
 * energetic-sector calculation.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_HEAT_SOLAR_BENEFITS_FZ extends
		AbstractFZSumESCalculationAdapter {

	public Calculation_HEAT_SOLAR_BENEFITS_FZ() {
		calculationAdapter = new Calculation_HEAT_SOLAR_BENEFITS();
	}

}
