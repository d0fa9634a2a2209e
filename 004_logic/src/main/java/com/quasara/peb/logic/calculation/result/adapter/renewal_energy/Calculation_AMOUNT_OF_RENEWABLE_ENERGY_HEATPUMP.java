/*
 * Computes a renewable-energy amount with the FormulaQ_RE_hp formulas. The schoolsoffices class
 * serves school and office zones, and the residential class, referenced by its full package,
 * serves residential zones. Both hooks run the formula through the FormulaInvoker singleton only
 * when isVL() is true and return null otherwise. The constructor must have set the ValueResult
 * type before either hook runs.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQ_RE_hp;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AMOUNT_OF_RENEWABLE_ENERGY_HEATPUMP extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_AMOUNT_OF_RENEWABLE_ENERGY_HEATPUMP() {
        // Both hooks pass this inherited field as the expected result type of their
        // configurations.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // A false result short-circuits to the else branch and its null return, with no invoker
        // call.
        if (functionalZone.isVL()) {
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            // Refers to the schoolsoffices FormulaQ_RE_hp brought in by the import.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaQ_RE_hp.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        } else {
            return null;
        }
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        // Null default, replaced only by the invoker result in the guarded branch.
        Result result = null;
        if (functionalZone.isVL()) {
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            // Written with its full package so the residential FormulaQ_RE_hp is chosen over the
            // imported schoolsoffices class of the same simple name.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.FormulaQ_RE_hp.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

}
