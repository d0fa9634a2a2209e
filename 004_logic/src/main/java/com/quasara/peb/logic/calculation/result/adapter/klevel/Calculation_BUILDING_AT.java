/*
 * Computes a building's At value by passing the building to the FormulaAt formula through
 * FormulaInvoker.getInstance(). evaluate is the entry point. It rejects elements that are not
 * buildings, and it runs the formula only for buildings that are RS_RBC, RL_RBC, or both VL and
 * new.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaAt;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.Building;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to calculate the attribute 'building/At'
 */
public class Calculation_BUILDING_AT extends AbstractCalculationAdapter<Building> {

    /**
     * The formula output is expected as a ValueResult, and the inherited field carries this into
     * each invocation configuration.
     */
    public Calculation_BUILDING_AT() {
        super(Building.class);
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_BUILDING(Building building) throws CalculationException {
        // The type list and the argument list are filled in step, so Building.class at index 0
        // describes the building at index 0.
        List<Class> classList = new ArrayList<>();
        classList.add(Building.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(building);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaAt.class, formulaInvokerResultClass, classList, objectList, building);
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    @Override
    public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
        Result result = null;

        if (abstractElement instanceof Building) {
            Building building = (Building) abstractElement;
            if(building.isRS_RBC() || building.isRL_RBC() ||
                    (building.isVL() && building.isNewBuilding())){
                result = evaluate_BUILDING(building);
            }

            // A building that fails the test above never runs the formula and leaves result null.
            // It ends here as a CalculationException, not as NoCalculationApplicableException.
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            }
            return result;
        } else {
            throw new NoCalculationApplicableException("At must be a RB and building is renovation !");
        }
    }
}
