/*
 * Computes a per-space value for residential spaces by running the FormulaV_meas_mech_supply_rm
 * formula through the FormulaInvoker singleton. It runs only when the first ventilation system of
 * the space's ventilation zone passes AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019.
 * The constructor sets the expected result type before any evaluation. The residential override
 * builds matching lists of parameter types and arguments and hands them to the invoker.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_meas_mech_supply_rm;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.systems.VentilationSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.util.AbstractElementUtil;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE extends AbstractSpaceCalculationAdapter {

    public  Calculation_HYGIENIC_VENTILATION_SUPPLY_MEASURED_SPACE(){
        // ValueResult is passed into the FormulaInvokerConfiguration below as the result type the
        // invoker must produce.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
        Result result = null;

        // Only the first system of the space's ventilation zone decides the branch. An empty list
        // yields no result.
        if (space.getVentilationZone().getVentilationSystems().isEmpty()) {
            return result;
        }
        VentilationSystem ventilationSystem = space.getVentilationZone().getVentilationSystems().get(0);

        // When the system fails this check, result stays null, so the method returns null just as
        // it does for an empty system list.
        if (AbstractElementUtil.isWithMeasuredDebitsForRbcBefore2019(ventilationSystem)) {
            // The two lists are built in the same order, pairing one Space type with the space
            // itself. The last configuration argument passes the space again separately.
            List<Class> classList = new ArrayList<>();
            classList.add(Space.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(space);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_meas_mech_supply_rm.class, formulaInvokerResultClass, classList, objectList, space);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
            // Tags the returned result with the space it was computed for.
            result.setObject(space);
        }

        return result;
    }
}
