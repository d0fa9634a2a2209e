/*
 * Computes a building's At value with the FormulaAt_reconst formula, invoked through
 * FormulaInvoker.getInstance(). evaluate accepts only buildings and runs the formula only when the
 * building is RS_RBC or RL_RBC. Every other case becomes an exception, so a call that returns
 * always returns a non-null result.
 */
package com.quasara.peb.logic.calculation.result.adapter.klevel;

import com.quasara.peb.logic.calculation.residential.FormulaAt_reconst;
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
public class Calculation_BUILDING_AT_RECONST extends AbstractCalculationAdapter<Building> {

    public Calculation_BUILDING_AT_RECONST() {
        super(Building.class);
        // ValueResult is the expected formula output type. It is stored in the inherited field and
        // reused by evaluate_BUILDING.
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_BUILDING(Building building) throws CalculationException {
        // The single-entry type list and argument list line up by index: Building.class describes
        // the building passed as the formula's only argument.
        List<Class> classList = new ArrayList<>();
        classList.add(Building.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(building);

        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaAt_reconst.class, formulaInvokerResultClass, classList, objectList, building);
        return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
    }

    @Override
    public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
        Result result = null;

        if (abstractElement instanceof Building) {
            Building building = (Building) abstractElement;
            // Unlike Calculation_BUILDING_AT, this adapter does not accept VL buildings, new or
            // not. Such a building falls through to the null check below.
            if(building.isRS_RBC() || building.isRL_RBC()){
                result = evaluate_BUILDING(building);
            }

            // A null result here means the building failed the RS_RBC/RL_RBC test, and it is
            // reported as CalculationException. NoCalculationApplicableException is kept for
            // elements that are not buildings.
            if (result == null) {
                throw new CalculationException("result == null after evaluation");
            }
            return result;
        } else {
            throw new NoCalculationApplicableException("At must be a RB and building is renovation !");
        }
    }
}
