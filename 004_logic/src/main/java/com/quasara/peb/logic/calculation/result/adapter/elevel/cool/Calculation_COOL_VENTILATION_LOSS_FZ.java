/*
 * Builds the functional-zone variant on AbstractFZSumESCalculationAdapter and hands it a
 * Calculation_COOL_VENTILATION_LOSS instance as its calculationAdapter.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_COOL_VENTILATION_LOSS_FZ extends AbstractFZSumESCalculationAdapter {

	public Calculation_COOL_VENTILATION_LOSS_FZ() {
		this.calculationAdapter = new Calculation_COOL_VENTILATION_LOSS();
	}
}
