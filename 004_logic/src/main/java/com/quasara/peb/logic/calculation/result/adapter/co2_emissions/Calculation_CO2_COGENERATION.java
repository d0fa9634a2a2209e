/*
 * Computes the Formulaco2_cogen_m CO2 result for a functional zone, with one formula class for
 * school and office zones and a same-named residential class for residential zones. Each override
 * wraps the zone as the only formula argument in a FormulaInvokerConfiguration and evaluates it
 * via FormulaInvoker.getInstance() under the CO2_CALCULATION context key. Both overrides read the
 * result class set to ValueListResult in the constructor.
 */
package com.quasara.peb.logic.calculation.result.adapter.co2_emissions;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulaco2_cogen_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_CO2_COGENERATION extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_CO2_COGENERATION() {
        // Assigned once because no override reassigns it; both zone-class paths ask for a
        // ValueListResult.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // These two lists are read together: position 0 gives the FunctionalZone type and the zone
        // itself, so their sizes and order must match.
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        // The zone appears twice, as the formula argument and as the last constructor argument of
        // the configuration.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulaco2_cogen_m.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);

    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        // The full package name selects the residential formula; the short name Formulaco2_cogen_m
        // refers to the imported schools-and-offices class.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.Formulaco2_cogen_m.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
    }
}
