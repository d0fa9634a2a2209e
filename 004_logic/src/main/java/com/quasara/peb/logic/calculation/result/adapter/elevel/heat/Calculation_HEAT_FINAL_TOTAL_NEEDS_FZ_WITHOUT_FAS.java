/*
 * Plugs the sector-level total heat needs adapter without FAS into
 * AbstractFZSumESCalculationAdapter by assigning it to the inherited calculationAdapter field at
 * construction.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_HEAT_FINAL_TOTAL_NEEDS_FZ_WITHOUT_FAS extends AbstractFZSumESCalculationAdapter {

	public Calculation_HEAT_FINAL_TOTAL_NEEDS_FZ_WITHOUT_FAS() {
		calculationAdapter = new Calculation_HEAT_FINAL_TOTAL_NEEDS_WITHOUT_FAS();
	}
	
}
