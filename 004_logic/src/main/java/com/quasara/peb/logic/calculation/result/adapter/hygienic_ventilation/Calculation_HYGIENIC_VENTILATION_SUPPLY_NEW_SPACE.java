/*
 * Computes a per-space value with FormulaV_supply_new for school-and-office, industrial, other and
 * non-residential common-area spaces. Residential spaces, including residential common-area ones,
 * get it only when shouldBeTreatedAsNonResidentialSpace holds. One boolean on the space's service
 * decides whether the FormulaInvoker runs plainly or with the BAD_AIR_QUALITY_REGULATION
 * calculation context. Every computing path goes through the school-and-office method, which
 * builds the configuration, picks the invocation mode and tags the result with the space.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.residential.FormulaV_supply_new;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE extends AbstractSpaceCalculationAdapter {

    public Calculation_HYGIENIC_VENTILATION_SUPPLY_NEW_SPACE() {
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {
        Result result = null;
        List<Class> classList = new ArrayList<>();
        classList.add(Space.class);
        List<Object> objectList = new ArrayList<>();
        objectList.add(space);
        // The configuration is the same in both invocation modes; only the call made on the
        // invoker differs.
        FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_supply_new.class, formulaInvokerResultClass, classList, objectList, space);

        // When isPenC1OrC2QualityAirMC2022 is true, the formula is evaluated with the
        // BAD_AIR_QUALITY_REGULATION context key; otherwise no context key is passed.
        if (space.getService().isPenC1OrC2QualityAirMC2022())
            result = FormulaInvoker.getInstance().evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.BAD_AIR_QUALITY_REGULATION);
        else
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

        result.setObject(space);

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
        // Example: a residential space treated as non-residential gets the school-and-office
        // value, while an ordinary residential space returns null.
        if (space.shouldBeTreatedAsNonResidentialSpace())
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
        else
            return null;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Space space) throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Space space)  throws CalculationException {
        return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Space space) throws CalculationException {
        // A residential common-area space therefore computes only if it is treated as
        // non-residential, while a non-residential one always goes straight to the
        // school-and-office computation.
        if (space.isResidential())
            return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
        else
            return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
    }
}
