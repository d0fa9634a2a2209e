/*
 * Computes the gross domestic hot water needs of one WaterElement. It reads the element's
 * WATER_TYPE attribute and sends sinks, kitchen sinks and "other" outlets to
 * FormulaQwater_sinki_gross_m, and every remaining type to FormulaQwater_bathi_gross_m. Both
 * branches invoke the formula through the FormulaInvoker singleton with the element as the only
 * argument and return its value list unchanged.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_gross_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_gross_m;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * WATER_GROSS_NEEDS
 */
public class Calculation_WATER_GROSS_NEEDS extends AbstractWaterElementCalculationAdapter {

    @Override
    protected ValueListResult evaluateWaterElement(WaterElement waterElement) throws CalculationException {
        // The type is compared by identity against ElementAttributes constants; a null type
        // matches none of them.
        ElementAttributes waterElementType = waterElement.getAttributeValue(
                ElementAttributes.WATER_TYPE, ElementAttributes.class);
        ValueListResult result;

        // Three types take the sink formula; WATER_BATH, any other constant, or a null type fall
        // through to the bath branch.
        if (waterElementType == ElementAttributes.WATER_SINK || waterElementType == ElementAttributes.WATER_KITCHEN_SINK
                || waterElementType == ElementAttributes.WATER_OTHER) {
            // if the waterElementType is of these cases : calculate FormulaQwater_sinki_gross_m
            List<Class> classList = new ArrayList<Class>();
            classList.add(WaterElement.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(waterElement);

            // formulaInvokerResultClass comes from the inherited adapter; the cast below assumes
            // the invoker returns a ValueListResult.
            FormulaInvokerConfiguration formulaInvokerConfiguration =
                    new FormulaInvokerConfiguration(
                            FormulaQwater_sinki_gross_m.class,
                            formulaInvokerResultClass,
                            classList, objectList, waterElement);

            result = (ValueListResult) FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

        } else {
            // else : any other water type uses the bath formula
            List<Class> classList = new ArrayList<Class>();
            classList.add(WaterElement.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(waterElement);

            // Same single-argument setup as the sink branch; only the formula class differs.
            FormulaInvokerConfiguration formulaInvokerConfiguration =
                    new FormulaInvokerConfiguration(
                            FormulaQwater_bathi_gross_m.class,
                            formulaInvokerResultClass,
                            classList, objectList, waterElement);

            result = (ValueListResult) FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        // Whatever the invoker returned is passed through, with no filtering or aggregation.
        return result;
    }

}
