/*
 * Gives the parent functional-zone summing adapter a Calculation_COOL_INTERNAL_BENEFITS delegate.
 * This class adds no evaluation logic of its own.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;

/**
 * Class Calculation_COOL_INTERNAL_BENEFITS_FZ adapter.
 *
 */
public class Calculation_COOL_INTERNAL_BENEFITS_FZ extends AbstractFZSumESCalculationAdapter {

    /**
     * Instantiates a new Calculation_COOL_INTERNAL_BENEFITS_FZ adapter.
     */
    public Calculation_COOL_INTERNAL_BENEFITS_FZ() {
        super();
        calculationAdapter = new Calculation_COOL_INTERNAL_BENEFITS();
    }

}
