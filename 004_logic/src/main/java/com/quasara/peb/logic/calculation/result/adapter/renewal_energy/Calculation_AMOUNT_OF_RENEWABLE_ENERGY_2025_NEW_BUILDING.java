/*
 * Computes a renewable-energy amount for functional zones through the Formula_q_RE_sun formulas.
 * School and office zones use the schoolsoffices class, and residential zones use the residential
 * class, written with its full package. Each hook builds a one-argument FormulaInvoker
 * configuration only when isVL() is true and otherwise yields null. The two hooks reach the same
 * outcome by different shapes: an early return with an explicit else in one, and a result variable
 * in the other.
 */
package com.quasara.peb.logic.calculation.result.adapter.renewal_energy;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.Formula_q_RE_sun;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING extends AbstractFunctionalZoneCalculationAdapter {
    /**
     * Sets the inherited expected result type to ValueResult before either hook builds a
     * configuration.
     */
    public Calculation_AMOUNT_OF_RENEWABLE_ENERGY_2025_NEW_BUILDING() {
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // When this check is false the else branch returns null; no exception is raised for zones
        // outside the condition.
        if (functionalZone.isVL()) {
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            // Uses the imported schoolsoffices Formula_q_RE_sun; the zone is passed both as the
            // argument at index 0 and as the configuration's last parameter.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formula_q_RE_sun.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        } else {
            return null;
        }
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        // Null is the default result, returned unchanged whenever isVL() is false.
        Result result = null;
        if (functionalZone.isVL()) {
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            // The residential Formula_q_RE_sun must be named by its full package because the
            // imported simple name points to the schoolsoffices class.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.Formula_q_RE_sun.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }

}
