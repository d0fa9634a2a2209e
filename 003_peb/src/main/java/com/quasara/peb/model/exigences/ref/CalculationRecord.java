package com.quasara.peb.model.exigences.ref;

import com.quasara.peb.model.result.Calculation;

import java.io.Serializable;

/**
 * basically a tie between the class to be processed for a particular calculation
 */
public class CalculationRecord implements Serializable {

    private Calculation calculation;
    private Class clazz;

    /**
     * Pairs one calculation with the class whose results it covers. Neither argument is checked
     * for null.
     */
    public CalculationRecord(Calculation calculation, Class clazz) {
        this.calculation = calculation;
        this.clazz = clazz;
    }

    public Calculation getCalculation() {
        return calculation;
    }

    public Class getClazz() {
        return clazz;
    }

}
