/*
 * Evaluates the residential formula FormulaEcharannprimencons_m for a functional zone and returns
 * the invoker's ValueListResult. Only the residential zone class is overridden; other zone classes
 * rely on the inherited adapter.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimencons_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_CHAR_M extends AbstractFunctionalZoneCalculationAdapter {

    /**
     * Constructor.
     */
    public Calculation_E_CHAR_M() {
        // A list result class is used here, where the E_CHAR adapter expects a single ValueResult.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final FunctionalZone functionalZone)
            throws CalculationException {
        // The zone is the formula's only argument, typed as FunctionalZone at index 0.
        final List<Class> classList = new ArrayList<>();
        classList.add(FunctionalZone.class);
        final List<Object> objectList = new ArrayList<>();
        objectList.add(functionalZone);
        final FormulaInvokerConfiguration formulaInvokerConfiguration =
                   new FormulaInvokerConfiguration(FormulaEcharannprimencons_m.class, formulaInvokerResultClass, classList, objectList,
                           functionalZone);
        // The invoker's result goes back unchanged, with no null check here.
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

}
