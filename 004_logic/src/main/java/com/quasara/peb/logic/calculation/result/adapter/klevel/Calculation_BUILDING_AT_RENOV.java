/*
 * Computes a building's At value with the FormulaAt_renov formula, called through
 * FormulaInvoker.getInstance(). evaluate runs the formula only for buildings flagged RS_RBC or
 * RL_RBC. A building without either flag raises CalculationException, and any other element type
 * raises NoCalculationApplicableException.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaAt_renov;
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
public class Calculation_BUILDING_AT_RENOV extends AbstractCalculationAdapter<Building> {

    public Calculation_BUILDING_AT_RENOV() {
        super(Building.class);
        // The expected output type is ValueResult, kept in the inherited field so that
        // evaluate_BUILDING can pass it on.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_BUILDING(Building building) throws CalculationException {
        // Building.class and the building sit at the same index in their lists and describe the
        // formula's only argument. The building is also given as the element the configuration is
        // built for.
        List<Class> classList = new ArrayList<>();
        classList.add(Building.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(building);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaAt_renov.class, formulaInvokerResultClass, classList, objectList, building);
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    @Override
    public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
        Result result = null;

        if (abstractElement instanceof Building) {
            Building building = (Building) abstractElement;
            if(building.isRS_RBC() || building.isRL_RBC()){
                result = evaluate_BUILDING(building);
            }

            // The null check turns a building that fails the flag test into a calculation failure
            // rather than a silent empty result.
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            }
            return result;
        } else {
            throw new NoCalculationApplicableException("At must be a RB and building is renovation !");
        }
    }

}
