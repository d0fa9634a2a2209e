/*
 * Computes the Formulaco2_light CO2 result for school and office zones; this class overrides only
 * that zone-class hook. The method first picks the result class from the current calculation
 * version, then builds a one-argument configuration around the zone and runs it through
 * FormulaInvoker under the CO2_CALCULATION context key.
 */
package com.quasara.peb.logic.calculation.result.adapter.co2_emissions;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulaco2_light;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_CO2_ECLAIRAGE extends AbstractFunctionalZoneCalculationAdapter {
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // No constructor sets the result class, so it is assigned on every call before the
        // configuration reads it. For example, a current version of V2 or later gives
        // ValueListResult, and an earlier version gives ValueResult.
        if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
            formulaInvokerResultClass = ValueListResult.class;
        } else {
            formulaInvokerResultClass = ValueResult.class;
        }

        // Index-aligned lists: the type at position 0 describes the argument at position 0.
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulaco2_light.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        // Any CalculationException raised during evaluation propagates to the caller.
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
    }
}
