/*
 * Runs FormulaNutil_heat_seci_m on a single functional part of a school or office zone through the
 * FormulaInvoker singleton, expecting a ValueListResult set in the constructor. Work is done only
 * when the PEN2017 flag is set; otherwise null is returned. This complements
 * Calculation_HEAT_USE_RATE, which runs the same formula on energetic sectors only when the flag
 * is off.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaNutil_heat_seci_m;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_USE_RATE_FP extends AbstractFunctionalPartCalculationAdapter {

    public Calculation_HEAT_USE_RATE_FP() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalPart functionalPart) throws CalculationException {

        Result result = null;
        // With the flag off, the result stays null.
        if (VersionDependantValues.getInstance().isPEN2017()) {
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalPart.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalPart);

            // The part is both the single argument and the final constructor argument.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaNutil_heat_seci_m.class, formulaInvokerResultClass, classList, objectList, functionalPart);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }
}
