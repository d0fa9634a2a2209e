/*
 * Computes a single-valued result for a FunctionalZone through FormulaPb via the FormulaInvoker
 * singleton, for both the residential and the school-and-office zone classes. Zones whose isVL()
 * is true are skipped and yield null rather than an exception, so a null Result is a normal
 * outcome of this adapter.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaPb;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_POWER_B_FZ extends AbstractFunctionalZoneCalculationAdapter {

    public Calculation_POWER_B_FZ() {
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {

        // Stays null when the zone is skipped, and that null is returned as is.
        Result result = null;

        if (!functionalZone.isVL()) {
            // the parameter
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalZone.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalZone);

            // One parameter type is paired with one argument, and the zone is also passed
            // separately as the last argument.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaPb.class, formulaInvokerResultClass,
                    classList, objectList, functionalZone);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }

        return result;

    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalZone functionalZone) throws CalculationException {

        // School and office zones get exactly the residential treatment, including the isVL()
        // skip, so a change to the residential method changes both.
        return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(functionalZone);
    }
}
