/*
 * Computes a per-space value for residential spaces with FormulaV_meas_mech_supply_rm, invoked
 * through the FormulaInvoker singleton with no condition. The arguments are the space plus a
 * Boolean true, and the constructor sets ValueResult as the expected result type.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_meas_mech_supply_rm;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_MECH_SPACE extends AbstractSpaceCalculationAdapter {

    public  Calculation_HYGIENIC_VENTILATION_SUPPLY_MECH_SPACE(){
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
        Result result = null;
        // The type and argument lists are filled in the same order, so Space pairs with space and
        // Boolean with true. The invoker gets a two-parameter signature for the same formula class
        // that the measured-space adapter calls with only a Space.
        List<Class> classList = new ArrayList<>();
        classList.add(Space.class);
        classList.add(Boolean.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(space);
        objectList.add(true);
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_meas_mech_supply_rm.class, formulaInvokerResultClass, classList, objectList, space);
        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

        return result;
    }
}
