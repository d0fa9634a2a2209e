/*
 * Computes the recycled supply flow of a space with the recycled-supply formula and records the
 * space on the result. Industrial and other zones go straight to the school-and-office hook.
 * Residential spaces reach it only when they are to be treated as non-residential, and common
 * areas reach it after a residential check, so a residential space not treated that way yields
 * null. The one branch point is the space's service: when isPenC1OrC2QualityAirMC2022 holds, the
 * formula runs under a calculation context key instead of a plain evaluation.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.residential.FormulaV_supply_recycled;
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
 * This class calculates the recycled V min of supply of a space (of the object Space).
 *
 */
public class Calculation_HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE extends AbstractSpaceCalculationAdapter {

    /**
     * Constructs a new calculation instance.
     */
    public Calculation_HYGIENIC_VENTILATION_SUPPLY_RECYCLED_SPACE() {
        this.formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {
        Result result = null;
        List<Class> paramsTypes = new ArrayList<Class>();
        paramsTypes.add(Space.class);
        List<Object> params = new ArrayList<Object>();
        params.add(space);

        // Invoke the generic formulas provider to execute the V min of supply formula
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                FormulaV_supply_recycled.class,
                this.formulaInvokerResultClass,
                paramsTypes,
                params,
                space);
        // getService() is dereferenced with no null check, so every space that reaches this hook
        // needs a service. Both branches share one configuration and differ only by the
        // BAD_AIR_QUALITY_REGULATION context key.
        if (space.getService().isPenC1OrC2QualityAirMC2022()) {
            result = FormulaInvoker.getInstance().evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.BAD_AIR_QUALITY_REGULATION);
        } else {
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        // This runs after either branch, so the space is recorded on the result whichever invoker
        // method produced it.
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
        // Example: a residential common area that is not treated as non-residential ends with null
        // from the residential hook, while a non-residential common area takes the recycled
        // formula.
        if (space.isResidential()) {
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
        }

        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }
}
