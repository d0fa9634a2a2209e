/*
 * Exposes Calculation_HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION at functional-zone level through
 * calculationAdapter; residential handling is left to the parent class.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat.humidification;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION_FZ extends AbstractFZSumESCalculationAdapter {

	public Calculation_HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION_FZ() {

		super();

		calculationAdapter = new Calculation_HEAT_NET_NOSOLAR_FOR_HUMIDIFICATION();
	}

}
