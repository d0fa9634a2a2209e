/*
 * Picks which FormulaWaux_dis_m formula to run for a functional zone: the schoolsoffices class for
 * school and office zones, the residential class for residential zones. Each path wraps the
 * formula in a FormulaInvokerConfiguration and runs it through the shared FormulaInvoker
 * singleton. Both paths run only when the current version from the VersionDependantValues
 * singleton is V3 or later, and return null otherwise. Results are requested as ValueListResult
 * through the inherited formulaInvokerResultClass set in the constructor.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.auxi;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWaux_dis_m;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_AUX_DIS extends AbstractFunctionalZoneCalculationAdapter {

    /**
     * Sets the inherited result type that both evaluate methods pass into their configuration.
     */
    public Calculation_AUX_DIS() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // Stays null when the version gate fails, so a version before V3 gives the caller null and
        // no formula runs.
        Result result = null;

        if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V3)) {
            // The type list and the argument list are filled in matching order with one entry
            // each: the FunctionalZone type, then the zone itself.
            List<Class> classList = new ArrayList<>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(functionalZone);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWaux_dis_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            // A CalculationException thrown by the invoker propagates to the caller unchanged.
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

            // Fully qualified because the imported FormulaWaux_dis_m is the schoolsoffices class
            // with the same simple name; this line selects the residential one.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.FormulaWaux_dis_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        return result;
    }
}
