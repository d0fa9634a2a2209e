/*
 * Computes total CO2 per share meter for a functional zone with FormulaCO2byShareMeter_schools or
 * FormulaCO2byShareMeter_residential, depending on the zone class. Each override first sets the
 * result class and prepares a freshly constructed ValueListResult as the default. It runs the
 * formula only when a regulation or zone condition holds, and otherwise returns that default
 * untouched. When the formula runs, it goes through FormulaInvoker under the CO2_CALCULATION
 * context key like the other adapters.
 */
package com.quasara.peb.logic.calculation.result.adapter.co2_emissions;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.residential.FormulaCO2byShareMeter_residential;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaCO2byShareMeter_schools;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListAndTotalResult;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_CO2_TOTAL_BYSURFACE extends AbstractFunctionalZoneCalculationAdapter {
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // The result class is chosen on each call from the current version. For example, V2 or
        // later gives ValueListResult, and an earlier version gives ValueListAndTotalResult.
        if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
            formulaInvokerResultClass = ValueListResult.class;
        } else {
            formulaInvokerResultClass = ValueListAndTotalResult.class;
        }

        // Parallel lists: the single type and the single argument both describe the
        // FunctionalZone.
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        // Default returned when the condition below fails; it is a new ValueListResult whichever
        // result class was chosen above.
        Result result = new ValueListResult();

        // The formula runs if either condition is true. For example, a zone where isRB() returns
        // true is calculated even when isRegulationRWEqualOrAfter2017() is false.
        if (VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2017() || functionalZone.isRB()) {
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaCO2byShareMeter_schools.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);
            result = FormulaInvoker.getInstance().evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
        }

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        // Assigned here because no constructor sets it, and the school-and-office override may
        // have stored a different class in the shared field.
        formulaInvokerResultClass = ValueListResult.class;

        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        // Returned as-is for zones where isVL() is true, since the formula is skipped for them.
        Result result = new ValueListResult();

        // Only zones for which isVL() is false reach the residential share-meter formula.
        if (!(functionalZone.isVL())) {
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaCO2byShareMeter_residential.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);
            result = FormulaInvoker.getInstance().evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
        }

        return result;
    }
}
