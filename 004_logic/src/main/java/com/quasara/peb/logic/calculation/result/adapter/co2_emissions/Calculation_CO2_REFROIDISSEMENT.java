/*
 * Computes the Formulaco2_cool_m CO2 result for a functional zone, using the schools-and-offices
 * formula class for school and office zones and the residential class of the same name for
 * residential zones. Each override builds a configuration with the zone as its only formula
 * argument and evaluates it through the shared FormulaInvoker under the CO2_CALCULATION context
 * key. The result class is ValueListResult for both, set once in the constructor.
 */
package com.quasara.peb.logic.calculation.result.adapter.co2_emissions;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulaco2_cool_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_CO2_REFROIDISSEMENT extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_CO2_REFROIDISSEMENT() {
        // Set once because both overrides use the same result class and neither reassigns it.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // Types and values are matched by position; the single entry in each list is the
        // FunctionalZone passed to the formula.
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulaco2_cool_m.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        // A CalculationException from the invoker goes to the caller unchanged.
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);

    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        // The fully qualified name is needed because the imported Formulaco2_cool_m is the
        // schools-and-offices class, and it would otherwise be picked.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.Formulaco2_cool_m.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
    }
}
