/*
 * Computes the supply value of a space with the supply formula that covers transfer and recycling.
 * It does so only from the residential functional-zone hook, and only for spaces that
 * SpaceServices classes as non-residential. Every other space leaves this hook with null, and no
 * other zone hook is overridden here.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_supply_with_transfer_and_recycle;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.SpaceServices;

import java.util.ArrayList;
import java.util.List;

/**
 * This class calculates the supply value for the needs of a non-residential space (Space)
 *
 */
public class Calculation_HYGIENIC_VENTILATION_SUPPLY_NON_RESIDENTIAL_SPACE extends AbstractSpaceCalculationAdapter {

    /**
     * Constructs a new calculation instance.
     */
    public Calculation_HYGIENIC_VENTILATION_SUPPLY_NON_RESIDENTIAL_SPACE() {
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException, NoCalculationApplicableException {
        // A residential space that is not classed as non-residential produces no value; returning
        // null here skips the formula call entirely.
        if (!SpaceServices.isEspaceNonResidentiel(space)) {
            return null;
        }

        Result result = null;

        // One parameter of type Space is passed, and the types list and the values list keep the
        // same length and order.
        List<Class> paramsTypes = new ArrayList<Class>();
        paramsTypes.add(Space.class);
        List<Object> params = new ArrayList<Object>();
        params.add(space);

        // Invoke the generic formulas provider to execute the V min of supply formula
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                FormulaV_supply_with_transfer_and_recycle.class, this.formulaInvokerResultClass, paramsTypes,
                params, space);
        // The invoker's result is returned as is, and this adapter makes no setObject call on it.
        result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        return result;
    }
}
