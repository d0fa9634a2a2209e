/*
 * Wraps the sector-level cooling transmission-loss adapter for functional-zone use by assigning it
 * to the inherited calculationAdapter field.
 */
package com.quasara.peb.logic.calculation.result.adapter.slevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_COOL_TRANSMISSION_LOSS_S_LEVEL_FZ extends AbstractFZSumESCalculationAdapter {
	public Calculation_COOL_TRANSMISSION_LOSS_S_LEVEL_FZ() {
		super();
		calculationAdapter = new Calculation_COOL_TRANSMISSION_LOSS_S_LEVEL();
	}
}
