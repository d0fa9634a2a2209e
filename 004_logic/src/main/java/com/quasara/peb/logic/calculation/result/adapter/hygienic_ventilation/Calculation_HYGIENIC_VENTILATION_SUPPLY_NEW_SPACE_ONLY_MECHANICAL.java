/*
 * Computes a supply flow for a space through the mechanical-only supply formula, and records the
 * space on the result. Each functional-zone hook ends in the school-and-office path. Industrial
 * and other zones go there directly. Residential spaces go there only when they are to be treated
 * as non-residential. Common areas go there after a check on whether the space is residential. A
 * residential space that is not treated as non-residential yields null.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_supply_new_only_mech;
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
 * This class calculates the supply V min of a space (of the object Space) where supply is done only mechanically.
 *
 */
public class Calculation_HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE_ONLY_MECHANICAL extends AbstractSpaceCalculationAdapter {

    /**
     * Constructs a new calculation instance.
     */
    public Calculation_HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE_ONLY_MECHANICAL() {
        // Every formula call below asks the invoker for a ValueResult through this field, so the
        // constructor sets it before any hook can run.
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {
        Result result = null;
        // The types list and the values list go to the configuration together and are filled in
        // the same order, with one Space entry each.
        List<Class> paramsTypes = new ArrayList<Class>();
        paramsTypes.add(Space.class);
        List<Object> params = new ArrayList<Object>();
        params.add(space);
        // Invoke the generic formulas provider to execute the V min of supply formula
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                FormulaV_supply_new_only_mech.class,
                this.formulaInvokerResultClass,
                paramsTypes,
                params,
                space);
        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        // Records the evaluated space on the result that is returned to the caller.
        result.setObject(space);
        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
        if (space.shouldBeTreatedAsNonResidentialSpace()) {
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
        }

        return null;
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
        // Example: a residential common area that is not to be treated as non-residential goes to
        // the residential hook and comes back null, while a non-residential common area is
        // computed with the mechanical-only formula.
        if (space.isResidential()) {
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
        }

        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }
}
