/*
 * Lifts sector-level heating net needs to a functional zone by placing the per-sector adapter in
 * the inherited calculationAdapter field.
 */
package com.quasara.peb.logic.calculation.result.adapter.slevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_HEAT_NET_NEEDS_S_LEVEL_FZ extends AbstractFZSumESCalculationAdapter {
	public Calculation_HEAT_NET_NEEDS_S_LEVEL_FZ() {
		super();
		calculationAdapter = new Calculation_HEAT_NET_NEEDS_S_LEVEL();
	}
}
