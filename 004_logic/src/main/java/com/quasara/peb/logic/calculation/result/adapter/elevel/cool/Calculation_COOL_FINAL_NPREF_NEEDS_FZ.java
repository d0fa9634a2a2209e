/*
 * Lifts the school and office cooling need from Calculation_COOL_FINAL_NPREF_NEEDS to the
 * functional-zone level by setting it as the calculationAdapter inherited from
 * AbstractFZSumESCalculationAdapter.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFZSumESCalculationAdapter;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;

/**
 * Adapter für Berechnung von Ergebnissen: <br>
 * Objekt: FunctionalZone <br>
 * Eigebnis: Endenergiebedarf zur Kühlung unverschoben <br>
 * ohne PEN
 * */
public class Calculation_COOL_FINAL_NPREF_NEEDS_FZ extends AbstractFZSumESCalculationAdapter {

    public Calculation_COOL_FINAL_NPREF_NEEDS_FZ() {
        calculationAdapter = new Calculation_COOL_FINAL_NPREF_NEEDS();
    }

    /**
     * Residential zones are refused with NoCalculationApplicableException, matching the sector
     * adapter, which overrides only the school and office case.
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException, NoCalculationApplicableException {
        throw new NoCalculationApplicableException("evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE not implemented for : " + getClass().getName());
    }

}
