/*
 * Computes the total CO2 result for a functional zone, using FormulaCO2_schools for school and
 * office zones and FormulaCO2_residential for residential zones. No constructor sets the result
 * class, so each override assigns the inherited formulaInvokerResultClass field itself before
 * building the configuration. Only the school-and-office path depends on the current calculation
 * version. Both paths then wrap the zone as the single formula argument and evaluate it through
 * FormulaInvoker under the CO2_CALCULATION context key.
 */
package com.quasara.peb.logic.calculation.result.adapter.co2_emissions;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.residential.FormulaCO2_residential;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaCO2_schools;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListAndTotalResult;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_CO2_TOTAL extends AbstractFunctionalZoneCalculationAdapter {

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // The version is read on every call, so changing the current version between calls changes
        // the result type. For example, V2 or later gives ValueListResult, and an earlier version
        // gives ValueListAndTotalResult.
        if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
            formulaInvokerResultClass = ValueListResult.class;
        } else {
            formulaInvokerResultClass = ValueListAndTotalResult.class;
        }

        // The two lists are parallel: index 0 holds the FunctionalZone type and the zone passed to
        // the formula.
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaCO2_schools.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        // Set unconditionally because the field is shared with the school-and-office override,
        // which may have left ValueListAndTotalResult in it on an earlier call.
        formulaInvokerResultClass = ValueListResult.class;

        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        // The residential formula class is imported under its own name, so no qualification is
        // needed.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaCO2_residential.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        // A CalculationException raised while evaluating propagates to the caller.
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
    }
}
