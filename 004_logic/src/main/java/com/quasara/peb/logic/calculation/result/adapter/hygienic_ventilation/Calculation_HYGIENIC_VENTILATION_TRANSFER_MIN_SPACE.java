/*
 * Computes a minimum transfer flow for residential spaces through FormulaV_req_transfer_min and
 * records the space on the result. The school-and-office hook returns null. Industrial and other
 * zones delegate to it, so they produce nothing either. Common areas use the residential formula
 * when the space is residential and return null otherwise.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_req_transfer_min;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE extends AbstractSpaceCalculationAdapter {

    /**
     * Constructs a new calculation instance.
     */
    public Calculation_HYGIENIC_VENTILATION_TRANSFER_MIN_SPACE() {
        // Every formula call here asks the invoker for a ValueResult through this field.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {
        // This magnitude is useful only for residential space evaluation
        return null;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
        Result result = null;
        // The single Space parameter type lines up by position with the space added to params.
        List<Class> paramsTypes = new ArrayList<Class>();
        paramsTypes.add(Space.class);
        List<Object> params = new ArrayList<Object>();
        params.add(space);

        // Invoke the generic formulas provider to execute the minimum transfer formula
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                FormulaV_req_transfer_min.class,
                this.formulaInvokerResultClass,
                paramsTypes,
                params,
                space);
        result =
                FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        // Records the space on the result before it is handed back.
        result.setObject(space);
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Space space) throws CalculationException {
        // Industrial spaces get null by way of the school-and-office hook.
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Space space) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Space space) throws CalculationException {
        // Example: a residential common area gets the FormulaV_req_transfer_min value, while a
        // non-residential one gets null.
        if (space.isResidential()) {
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
        }

        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }
}
