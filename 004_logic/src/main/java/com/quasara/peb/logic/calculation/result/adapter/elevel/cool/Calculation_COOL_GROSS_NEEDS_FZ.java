/*
 * Raises the sector-level gross cooling need to functional-zone level by giving the parent summing
 * adapter a Calculation_COOL_GROSS_NEEDS delegate. Residential zones are refused outright.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;

/**
 * Class Calculation_COOL_GROSS_NEEDS_FZ adapter.
 *
 */
public class Calculation_COOL_GROSS_NEEDS_FZ extends AbstractFZSumESCalculationAdapter {

    /**
     * Instantiates a new Calculation_COOL_GROSS_NEEDS_FZ adapter.
     */
    public Calculation_COOL_GROSS_NEEDS_FZ() {
        super();
        // The parent uses this field as its delegate; this class has no calculation of its own
        // beyond it.
        calculationAdapter = new Calculation_COOL_GROSS_NEEDS();
    }

    /**
     * A residential zone always ends in NoCalculationApplicableException, never a value, so
     * callers must treat that exception as "not applicable".
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone object) throws CalculationException, NoCalculationApplicableException {
        throw new NoCalculationApplicableException("evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE not implemented for : " + this.getClass().getName());
    }
}
