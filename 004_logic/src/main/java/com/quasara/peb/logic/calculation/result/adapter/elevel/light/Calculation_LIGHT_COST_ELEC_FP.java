/*
 * Evaluates the FormulaWlight_seci formula once for a functional part of a school-and-office zone
 * and always asks the invoker for a ValueListResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.light;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaWlight_seci;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_LIGHT_COST_ELEC_FP extends AbstractFunctionalPartCalculationAdapter {

    public Calculation_LIGHT_COST_ELEC_FP() {
        // Unlike the space-level cost adapter, the result class is fixed here and does not change
        // with the calculation version.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalPart functionalPart) throws CalculationException {
        Result result = null;

        // The functional part is the formula's only argument and also the configuration's last
        // argument, so the lists each hold one entry.
        List<Class> classList = new ArrayList<>();
        classList.add(FunctionalPart.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(functionalPart);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaWlight_seci.class, formulaInvokerResultClass, classList, objectList, functionalPart);

        // The invoker's result is returned as is, and any CalculationException goes straight to
        // the caller.
        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

        return result;
    }
}
