/*
 * Computes a time-fraction value for residential functional zones by invoking the FormulafcoolEPR
 * formula with the zone as its sole argument. Unlike the overheating-risk adapters, the
 * residential hook runs with no applicability check. The school-and-office hook always throws
 * NoCalculationApplicableException, so only residential zones can yield a ValueResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.overheat_risk;

import com.quasara.peb.logic.calculation.residential.FormulafcoolEPR;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_OVERHEAT_TIME_FRACTION extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_OVERHEAT_TIME_FRACTION() {
        this.formulaInvokerResultClass = ValueResult.class;
    }

    /**
     * Throws for every school or office zone; the message carries this adapter's fully qualified
     * class name from getClass().getName().
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException, NoCalculationApplicableException {
        throw new NoCalculationApplicableException("evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE not implemented for : " + this.getClass().getName());
    }

    /**
     * Does not declare NoCalculationApplicableException, since there is no preliminary test; every
     * residential zone goes straight to the formula.
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        List<Class> classList = new ArrayList<Class>();
        classList.add(FunctionalZone.class);
        List<Object> objectList = new ArrayList<Object>();
        objectList.add(functionalZone);

        // The zone is both the single formula argument and the configuration's final constructor
        // argument.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulafcoolEPR.class, formulaInvokerResultClass, classList, objectList, functionalZone);
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

}
