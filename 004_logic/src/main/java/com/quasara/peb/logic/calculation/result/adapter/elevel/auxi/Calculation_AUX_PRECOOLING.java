/*
 * Runs the precooling auxiliary formula FormulaWprecool_m for a functional zone, with results
 * typed as ValueListResult. Residential zones use the imported residential class, but only when
 * the current version is V2 or later; below that they get null. School and office zones use the
 * schoolsoffices class of the same simple name with no version check. Both paths build a
 * FormulaInvokerConfiguration with one type and one argument and evaluate it through the
 * FormulaInvoker singleton.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.auxi;

import com.quasara.peb.logic.calculation.residential.FormulaWprecool_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for the PreCOOLING auxiliary energy consumption. It will evaluate the correct formula and return the result or the calculation.
 */
public class Calculation_AUX_PRECOOLING extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_AUX_PRECOOLING() {
        // Sets the inherited result type that both evaluate methods pass into their configuration.
        formulaInvokerResultClass = ValueListResult.class;
    }

    /**
     * Evaluate of the result if the functional zone is Residential.
     *
     * @param functionalZone
     * @return the calculated result or null if no calculation is applicable.
     * @throws CalculationException
     */
    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
        // Stays null when the version is before V2, so residential zones then get no result.
        Result result = null;

        if (VersionDependantValues.getInstance().getCurrentVersion().afterOrEqual(CalculationsVersion.V2)) {
            // The type list and the argument list hold one entry each in matching order: the
            // FunctionalZone type and the zone itself.
            List<Class> classList = new ArrayList<>();
            classList.add(FunctionalZone.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(functionalZone);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWprecool_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
            // A CalculationException from the invoker propagates to the caller.
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {
        // Starts as null, but without a version gate it is replaced by the invoker's result unless
        // the invoker throws.
        Result result = null;
        List<Class> classList = new ArrayList<>();
        classList.add(FunctionalZone.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(functionalZone);

        // Fully qualified because the imported FormulaWprecool_m is the residential class; this
        // selects the schoolsoffices one.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.schoolsoffices.FormulaWprecool_m.class, formulaInvokerResultClass, classList, objectList, functionalZone);
        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

        // Whatever the invoker returned is passed on without a null check.
        return result;
    }
}
