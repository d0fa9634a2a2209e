/*
 * Computes the Formulaco2_heat_m CO2 result for a functional zone, picking the schools-and-offices
 * formula class for school and office zones and the residential one for residential zones. Both
 * overrides build the same one-argument configuration around the zone and hand it to the
 * FormulaInvoker singleton with the CO2_CALCULATION key. The expected result class is
 * ValueListResult in both cases, fixed in the constructor.
 */
package com.quasara.peb.logic.calculation.result.adapter.co2_emissions;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulaco2_heat_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_CO2_CHAUFFAGE extends AbstractFunctionalZoneCalculationAdapter {


    public Calculation_CO2_CHAUFFAGE() {
        // Neither override changes this field, so a single assignment at construction covers both
        // zone classes.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // Parameter types and argument values are kept as two index-matched lists, one
        // FunctionalZone entry each; they must stay the same length and order.
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulaco2_heat_m.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        // Evaluation happens inside the CO2_CALCULATION context, and a CalculationException from
        // it propagates to the caller.
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        // The residential Formulaco2_heat_m is written out in full because the import already
        // binds the short name to the schools-and-offices class.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.Formulaco2_heat_m.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
    }
}
