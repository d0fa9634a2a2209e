/*
 * Computes gross hot water needs for baths only. A WaterElement whose WATER_TYPE is WATER_BATH
 * goes through FormulaQwater_bathi_gross_m via the FormulaInvoker singleton. Every other type,
 * including a null type, gets an empty ValueListResult rather than null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_gross_m;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * WATER_GROSS_NEEDS_BATH_ONLY
 * Libellé : Besoins bruts d’ECS du poste bain par bain
 */
public class Calculation_WATER_GROSS_NEEDS_BATH_ONLY extends AbstractWaterElementCalculationAdapter {

    @Override
    protected ValueListResult evaluateWaterElement(WaterElement waterElement) throws CalculationException {
        ElementAttributes waterElementType = waterElement.getAttributeValue(
                ElementAttributes.WATER_TYPE, ElementAttributes.class);
        // Exact identity check: only WATER_BATH qualifies; the sink, kitchen sink and "other"
        // types used elsewhere are excluded.
        if (waterElementType == ElementAttributes.WATER_BATH) {
            // only baths are calculated : FormulaQwater_bathi_gross_m
            List<Class> classList = new ArrayList<Class>();
            classList.add(WaterElement.class);

            List<Object> objectList = new ArrayList<Object>();
            objectList.add(waterElement);

            // The element is both the single formula argument and the last constructor argument;
            // the parameter types list holds WaterElement in the matching position.
            FormulaInvokerConfiguration formulaInvokerConfiguration =
                    new FormulaInvokerConfiguration(
                            FormulaQwater_bathi_gross_m.class,
                            formulaInvokerResultClass,
                            classList, objectList, waterElement);

            return (ValueListResult) FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        } else {
            // An empty list instead of null lets non-bath elements be handled as "no value" by the
            // caller.
            return new ValueListResult();
        }
    }
}
