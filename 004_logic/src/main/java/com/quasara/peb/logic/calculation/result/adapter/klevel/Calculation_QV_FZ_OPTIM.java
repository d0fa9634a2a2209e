/*
 * Computes a single-valued result for a FunctionalZone under one of two formulas sharing the
 * simple name Formula_PuissOpti_Qv: the residential one for residential zones and a separate one
 * for school-and-office zones. Both methods run the formula only when isVL() is false and
 * isRegulationRWEqualOrAfter2015() on VersionDependantValues is false, and return null otherwise.
 * Unlike the sibling adapters, the school-and-office method does not delegate, so the skip rule is
 * written twice and a change must be made in both places.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.Formula_PuissOpti_Qv;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_QV_FZ_OPTIM extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_QV_FZ_OPTIM() {
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {

        Result result = null;

        // Example: a residential zone with isVL() false while the regulation check returns true
        // yields null, not an evaluation.
        if (!functionalZone.isVL() && !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            // the parameter
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formula_PuissOpti_Qv.class, formulaInvokerResultClass,
                    classList, objectList, functionalZone);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        return result;

    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {

        Result result = null;

        if (!functionalZone.isVL() && !VersionDependantValues.getInstance().isRegulationRWEqualOrAfter2015()) {
            // the parameter
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            // schools and offices use their own variant of the formula
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.schoolsoffices.Formula_PuissOpti_Qv.class, formulaInvokerResultClass,
                    classList, objectList, functionalZone);

            // The configuration built just before names the school-and-office formula by its full
            // package path, since the import binds the simple name Formula_PuissOpti_Qv to the
            // residential formula.
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        return result;

    }

}
