/*
 * Computes an amount of renewable energy for a functional zone, choosing the Formula_q_RE variant
 * by zone class. School and office zones use the schoolsoffices class, and residential zones use
 * the residential class, named by its full package. Both hooks run the formula only when the
 * zone's isVL() check is true. Otherwise they return null instead of throwing, so callers must
 * handle a missing result.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.Formula_q_RE;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AMOUNT_OF_RENEWABLE_ENERGY extends AbstractFunctionalZoneCalculationAdapter {
    /**
     * Fixes ValueResult as the result type that both hooks pass into their invoker configurations.
     */
    public Calculation_AMOUNT_OF_RENEWABLE_ENERGY() {
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // Starts as null and stays null when isVL() is false; only the invoker call replaces it.
        Result result = null;
        // The same isVL() gate guards both hooks, so a zone failing it gets null for either zone
        // class.
        if (functionalZone.isVL()) {
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            // Formula_q_RE here is the schoolsoffices class from the imports; the parameter lists
            // pass FunctionalZone.class and the zone at index 0.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formula_q_RE.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

    /**
     * Mirrors the school-and-office hook line for line; only the formula class differs.
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        Result result = null;
        if (functionalZone.isVL()) {
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            // The fully qualified name is needed because the simple name Formula_q_RE is already
            // bound by import to the schoolsoffices class.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.Formula_q_RE.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

}
