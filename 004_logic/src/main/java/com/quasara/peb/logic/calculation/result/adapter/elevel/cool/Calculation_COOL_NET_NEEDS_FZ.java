/*
 * Gives the parent functional-zone summing adapter a Calculation_COOL_NET_NEEDS delegate. The
 * building-level net need adapter wraps this class in turn.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

/**
 * Class Calculation_COOL_NET_NEEDS_FZ adapter.
 *
 */
public class Calculation_COOL_NET_NEEDS_FZ extends AbstractFZSumESCalculationAdapter {

    /**
     * Instantiates a new Calculation_COOL_NET_NEEDS_FZ adapter.
     */
    public Calculation_COOL_NET_NEEDS_FZ() {
        super();
        calculationAdapter = new Calculation_COOL_NET_NEEDS();
    }

}
