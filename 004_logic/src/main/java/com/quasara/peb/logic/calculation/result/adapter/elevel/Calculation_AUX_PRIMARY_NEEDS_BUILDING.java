/*
 * Building-level counterpart of the zone auxiliary calculation: the constructor installs a
 * Calculation_AUX_PRIMARY_NEEDS as the delegate adapter the parent class works with.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.result.adapter.AbstractBuildingSumFZValueListResultCalculationAdapter;

public class Calculation_AUX_PRIMARY_NEEDS_BUILDING extends AbstractBuildingSumFZValueListResultCalculationAdapter {
	
	public Calculation_AUX_PRIMARY_NEEDS_BUILDING() {
		super();
		calculationAdapter = new Calculation_AUX_PRIMARY_NEEDS();
	}
	
}
