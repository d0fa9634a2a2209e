/*
 * Computes a per-space value with FormulaV_supply_natural, but only when
 * ConstructionTypeService.isRWSimpleOrBigRenovation is true for the space's functional zone.
 * Otherwise it returns null. Common-area spaces reuse the residential path unless they report
 * shouldBeTreatedAsNonResidentialSpace, in which case they also get null.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_supply_natural;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.ConstructionTypeService;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY_NATURAL_SPACE extends AbstractSpaceCalculationAdapter {

    public Calculation_HYGIENIC_VENTILATION_SUPPLY_NATURAL_SPACE() {
        formulaInvokerResultClass = ValueResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
        Result result = null;
        // The gate looks at the space's functional zone rather than at the space itself.
        boolean isRWRenovation = ConstructionTypeService.isRWSimpleOrBigRenovation(space.getFunctionalZone());
        if (isRWRenovation) {
            // The invoker receives a single Space argument for the natural supply formula, with
            // its type and object listed in the same order.
            List<Class> classList = new ArrayList<>();
            classList.add(Space.class);
            List<Object> objectList = new ArrayList<>();
            objectList.add(space);
            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_supply_natural.class, formulaInvokerResultClass, classList, objectList, space);
            result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
            result.setObject(space);
        }

        return result;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Space space) throws CalculationException {
        // Example: a common-area space treated as non-residential returns null here without the
        // renovation check being consulted. For any other common-area space, the renovation check
        // in the residential method still decides.
        Result result = null;
        if (!space.shouldBeTreatedAsNonResidentialSpace())
            result = evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
        return result;
    }

}
