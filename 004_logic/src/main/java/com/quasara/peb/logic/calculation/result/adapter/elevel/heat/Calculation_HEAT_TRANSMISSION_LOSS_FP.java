/*
 * Computes a heat result for one functional part of a school or office zone by passing the part to
 * FormulaQT_heat_seci_m through the shared FormulaInvoker singleton. The constructor sets the
 * inherited result class to ValueListResult before any evaluation runs. The override builds an
 * invocation configuration only while the PEN2017 version flag is set and returns null otherwise.
 * No state is kept between calls.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQT_heat_seci_m;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_TRANSMISSION_LOSS_FP extends AbstractFunctionalPartCalculationAdapter {

    public Calculation_HEAT_TRANSMISSION_LOSS_FP() {
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalPart functionalPart) throws CalculationException {

        Result result = null;
        // When the PEN2017 flag is off, nothing is invoked and the initial null is returned.
        if (VersionDependantValues.getInstance().isPEN2017()) {
            List<Class> classList = new ArrayList<Class>();
            classList.add(FunctionalPart.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(functionalPart);

            // The type list and the argument list are filled in step, so position 0 pairs
            // FunctionalPart.class with this part; the part is also passed as the final argument.
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaQT_heat_seci_m.class, formulaInvokerResultClass, classList, objectList, functionalPart);

            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        return result;
    }
}
