/*
 * Computes a renewable-energy participation value for functional zones by running FormulaP_RE
 * through FormulaInvoker. Unlike the other renewable-energy adapters, both zone-class hooks use
 * the same imported residential formula class, so their bodies are identical. Each hook evaluates
 * only when isVL() is true and returns null otherwise.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.residential.FormulaP_RE;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AMOUNT_OF_RENEWABLE_ENERGY_PARTICIPATION extends AbstractFunctionalZoneCalculationAdapter {
    /**
     * Gives both hooks ValueResult as the expected result type for their configurations.
     */
    public Calculation_AMOUNT_OF_RENEWABLE_ENERGY_PARTICIPATION() {
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // Remains null when isVL() is false, which is what the caller then receives.
        Result result = null;
        if (functionalZone.isVL()) {
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            // FormulaP_RE here is the residential class from the imports, the same class the
            // residential hook uses.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaP_RE.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        // Same null default as the school-and-office hook; the two hooks differ only in which zone
        // class the base adapter routes to them.
        Result result = null;
        if (functionalZone.isVL()) {
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            // The zone is passed both as the single formula argument and as the configuration's
            // final parameter.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaP_RE.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

}
