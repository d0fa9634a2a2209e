/*
 * Computes the Formulaco2_pv_m CO2 result for a functional zone. Unlike the sibling adapters, both
 * overrides use the same formula class, the one imported from the residential package. The
 * constructor fixes the result class to ValueListResult. Each override puts the zone in a
 * FormulaInvokerConfiguration and evaluates it with the FormulaInvoker singleton under the
 * CO2_CALCULATION context key.
 */
package com.quasara.peb.logic.calculation.result.adapter.co2_emissions;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.residential.Formulaco2_pv_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_CO2_PV extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_CO2_PV() {
        // Neither override changes this field, so it is set once here for both zone classes.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // The parameter-type list and the argument list are parallel, with one FunctionalZone
        // entry each, and must stay the same length and order.
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        // School and office zones also get the residential Formulaco2_pv_m, since that is the only
        // Formulaco2_pv_m imported; the two overrides differ only in which zone-class hook calls
        // them.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulaco2_pv_m.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulaco2_pv_m.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        // Same evaluation as the school-and-office path: same formula class, result class and
        // context key.
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
    }
}
