/*
 * Computes the Formulaco2_water_m CO2 result, imported from the residential package, for
 * residential zones. The same calculation can also serve non-residential zones: that override
 * hands the zone to the residential method when its condition holds and returns null otherwise.
 * The constructor fixes the result class to ValueListResult, which both paths read.
 */
package com.quasara.peb.logic.calculation.result.adapter.co2_emissions;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.residential.Formulaco2_water_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_CO2_WATER extends AbstractFunctionalZoneCalculationAdapter {
    public Calculation_CO2_WATER() {
        // Both paths end up in the residential method, so one assignment here covers every
        // evaluation this class performs.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        // The type list and the argument list line up by index, with one FunctionalZone entry
        // each.
        List<Class> paramTypesClasses = new ArrayList<>();
        paramTypesClasses.add(FunctionalZone.class);

        List<Object> methodParams = new ArrayList<>();
        methodParams.add(functionalZone);

        // The zone is both the only formula argument and the configuration's final constructor
        // argument.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulaco2_water_m.class, formulaInvokerResultClass, paramTypesClasses, methodParams, functionalZone);

        FormulaInvoker formulaInvoker = FormulaInvoker.getInstance();
        // A CalculationException from the invoker propagates to the caller.
        return formulaInvoker.evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.CO2_CALCULATION);
    }

    @Override
    protected Result evaluate_FUNCTIONAL_ZONE_CLASS_NON_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException, NoCalculationApplicableException {
        // From MC2023 on, RB non-residential zones reuse the residential water calculation
        if (functionalZone.isRB() && VersionDependantValues.getInstance().isEqualOrAfterMC2023()) {
            // Delegates to the residential override, so these zones get the same formula class,
            // result class and context key as residential ones.
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(functionalZone);
        }
        // Returned without calling any formula when the zone is not RB or the MC2023 check is
        // false.
        return null;
    }
}
