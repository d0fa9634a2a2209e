/*
 * Computes the supply flow of a space and chooses the formula by functional zone. Residential
 * spaces use the new-supply formula, while school-and-office, industrial and other zones use the
 * rmr supply formula. Common areas follow the residential path when the space is residential and
 * the school-and-office path otherwise. Both paths pass the space as the single formula argument,
 * run it through the shared FormulaInvoker and record the space on the returned result.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_supply_new;
import com.quasara.peb.logic.calculation.residential.FormulaV_supply_rmr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * This class calculates Vmin supply of a space (of the object Space).
 *
 */
public class Calculation_HYGIENIC_VENTILATION_SUPPLY_SPACE extends AbstractSpaceCalculationAdapter {

    /**
     * Constructs a new calculation instance.
     */
    public Calculation_HYGIENIC_VENTILATION_SUPPLY_SPACE() {
        // Every hook asks the invoker for a ValueResult through this field.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {
        Result result = null;
        // Space is declared as the only parameter type, in the same position as the space placed
        // in params.
        List<Class> paramsTypes = new ArrayList<Class>();
        paramsTypes.add(Space.class);
        List<Object> params = new ArrayList<Object>();
        params.add(space);
        
        // Invoke the generic formulas provider to execute the V min of supply formula
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                FormulaV_supply_rmr.class,
                this.formulaInvokerResultClass,
                paramsTypes,
                params,
                space);
        // Non-residential zones end here with FormulaV_supply_rmr, the same formula the opening
        // adapter uses for openings.
        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        result.setObject(space);
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
        Result result = null;
        // Uses the same argument shape as the school-and-office hook; only the formula class
        // differs, FormulaV_supply_new instead of FormulaV_supply_rmr.
        List<Class> paramsTypes = new ArrayList<Class>();
        paramsTypes.add(Space.class);
        List<Object> params = new ArrayList<Object>();
        params.add(space);

        // Invoke the generic formulas provider to execute the V min of supply formula
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                FormulaV_supply_new.class,
                this.formulaInvokerResultClass,
                paramsTypes,
                params,
                space);
        result =
                FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        result.setObject(space);
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Space space) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Space space) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Space space) throws CalculationException {
        // Example: a common area whose space reports residential is computed with
        // FormulaV_supply_new; otherwise it falls to FormulaV_supply_rmr.
        if (space.isResidential()) {
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
        }

        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }
}
