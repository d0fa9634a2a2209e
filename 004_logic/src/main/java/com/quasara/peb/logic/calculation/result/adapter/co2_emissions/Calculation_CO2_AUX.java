/*
 * Computes the Formulaco2_aux_m CO2 result for one functional zone, using the schools-and-offices
 * formula class for school and office zones and the residential class of the same name for
 * residential zones. Each override puts the zone into a FormulaInvokerConfiguration and runs it
 * through the shared FormulaInvoker under the CO2_CALCULATION context key. The result class comes
 * from the inherited formulaInvokerResultClass field, which the constructor sets once and both
 * overrides only read.
 */
package com.quasara.peb.logic.calculation.result.adapter.co2_emissions;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulaco2_aux_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_CO2_AUX extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_CO2_AUX() {
        // Set once here because neither override reassigns it; both pass it into the configuration
        // as the result class to produce.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // The type list and the argument list line up by index: entry 0 of each describes the
        // single FunctionalZone argument, so any new argument must be added to both lists in the
        // same position.
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulaco2_aux_m.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        // A CalculationException from the invoker is not caught here and reaches the caller as
        // declared.
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        // Fully qualified because the schools-and-offices class with the same simple name is
        // imported; using the imported name here would run the school formula on residential
        // zones.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.Formulaco2_aux_m.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
    }
}
