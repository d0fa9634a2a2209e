/*
 * Runs FormulaQV_heat_seci_m on one functional part of a school or office zone through the
 * FormulaInvoker singleton, expecting a ValueListResult set in the constructor. It works only
 * while PEN2017 is set and returns null otherwise. This is the opposite of the sector-level
 * Calculation_HEAT_VENTILATION_LOSS, which uses this formula only when the flag is off.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQV_heat_seci_m;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_VENTILATION_LOSS_FP extends AbstractFunctionalPartCalculationAdapter {

    public Calculation_HEAT_VENTILATION_LOSS_FP() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalPart functionalPart) throws CalculationException {

        Result result = null;
        // With the flag off, no configuration is built and null is returned.
        if (VersionDependantValues.getInstance().isPEN2017()) {
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalPart.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalPart);

            // The part is both the only positional argument and the final constructor argument.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaQV_heat_seci_m.class, formulaInvokerResultClass, classList, objectList, functionalPart);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }
}
