/*
 * Gives the parent building-level adapter a Calculation_COOL_NET_NEEDS_FZ delegate, which itself
 * wraps Calculation_COOL_NET_NEEDS. Together they form a building, zone, sector chain of adapters.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractBuildingSumFZValueListResultCalculationAdapter;

/**
 * Class Calculation_COOL_NET_NEEDS_BUILDING adapter.
 *
 */
public class Calculation_COOL_NET_NEEDS_BUILDING extends AbstractBuildingSumFZValueListResultCalculationAdapter {

    /**
     * Instantiates a new Calculation_COOL_NET_NEEDS_BUILDING adapter.
     */
    public Calculation_COOL_NET_NEEDS_BUILDING() {
        super();
        calculationAdapter = new Calculation_COOL_NET_NEEDS_FZ();
    }

}
