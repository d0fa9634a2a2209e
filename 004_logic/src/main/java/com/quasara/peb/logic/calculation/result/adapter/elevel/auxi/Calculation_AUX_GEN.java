/*
 * Picks which FormulaWaux_gen_m formula to run for a functional zone: the schoolsoffices class for
 * school and office zones, the residential class for residential zones. Each path evaluates its
 * formula through the FormulaInvoker singleton using a configuration with one type and one
 * argument. Both paths run only when the current version is V3 or later and return null otherwise.
 * The constructor fixes the requested result type to ValueListResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.auxi;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWaux_gen_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AUX_GEN extends AbstractFunctionalZoneCalculationAdapter {

    public  Calculation_AUX_GEN() {
        // Sets the inherited result type that both evaluate methods put into their configuration.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // Remains null for versions before V3, for example V2, which is what the caller receives
        // then.
        Result result = null;

        if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V3)) {
            // Builds the type list and the argument list in matching order: the FunctionalZone
            // type, then the zone itself.
            List<Class> classList = new ArrayList<>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(functionalZone);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWaux_gen_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            // Exceptions from the invoker are not caught and reach the caller.
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        Result result = null;

        if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V3)) {
            List<Class> classList = new ArrayList<>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(functionalZone);

            // Fully qualified because the imported FormulaWaux_gen_m is the schoolsoffices class
            // of the same simple name; this selects the residential variant.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.FormulaWaux_gen_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        return result;
    }
}
