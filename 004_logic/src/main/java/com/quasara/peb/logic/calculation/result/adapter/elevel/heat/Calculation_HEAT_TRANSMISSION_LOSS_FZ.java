/*
 * Puts an energetic-sector transmission-loss adapter into the inherited calculationAdapter field
 * for the functional-zone superclass.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

public class Calculation_HEAT_TRANSMISSION_LOSS_FZ extends AbstractFZSumESCalculationAdapter {

    public Calculation_HEAT_TRANSMISSION_LOSS_FZ() {
        calculationAdapter = new Calculation_HEAT_TRANSMISSION_LOSS();
    }
}
