/*
 * Computes a per-space value with FormulaV_req_supply_rmr for residential spaces, gated by two
 * SpaceServices checks. Common-area spaces get it only when the space reports isResidential. The
 * other zone-class hooks are not overridden here, so their behaviour comes from
 * AbstractSpaceCalculationAdapter.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_req_supply_rmr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.SpaceServices;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE extends AbstractSpaceCalculationAdapter {

    public Calculation_HYGIENIC_VENTILATION_SUPPLY_MIN_SPACE() {
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
        Result result = null;
        // The formula runs when the space is not flagged by isEspaceNotTakenIntoAccount, or when
        // isResidentialAndVLSpaceWithoutExigence holds anyway. Example: a flagged space that fails
        // the second check keeps result null and returns null.
        if (!SpaceServices.isEspaceNotTakenIntoAccount(space) || SpaceServices.isResidentialAndVLSpaceWithoutExigence(space)) {
            List<Class> classList = new ArrayList<>();
            classList.add(Space.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(space);
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_req_supply_rmr.class, formulaInvokerResultClass, classList, objectList, space);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
            // Tags the result with the space it was computed for.
            result.setObject(space);
        }

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Space space) throws CalculationException {
        // Non-residential common-area spaces get null rather than any other formula.
        if (space.isResidential())
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
        else
            return null;
    }

}
