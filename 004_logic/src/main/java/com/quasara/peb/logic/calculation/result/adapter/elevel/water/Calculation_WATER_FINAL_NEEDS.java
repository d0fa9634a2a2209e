/*
 * Chooses the final-needs formula for each water element from its WATER_TYPE attribute. Sinks,
 * kitchen sinks and other outlets go through FormulaQwater_sinki_final_m; every other type goes
 * through FormulaQwater_bathi_final_m. Each call returns a ValueListResult, which
 * AbstractWaterElementCalculationAdapter merges across all water elements of a functional zone.
 * The base constructor sets the invoker's result class, and the casts here depend on it.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_final_m;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_final_m;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_FINAL_NEEDS
        extends AbstractWaterElementCalculationAdapter {
    @Override
    protected ValueListResult evaluateWaterElement(
            WaterElement waterElement
    ) throws CalculationException {
        // The attribute is read as an ElementAttributes value and compared by identity below.
        ElementAttributes waterElementType
                = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE,
                ElementAttributes.class
        );
        ValueListResult result;

        // Any other type, including a null attribute value, takes the else branch and uses the
        // bath formula.
        if ((waterElementType == ElementAttributes.WATER_SINK)
                || (waterElementType == ElementAttributes.WATER_KITCHEN_SINK)
                || (waterElementType == ElementAttributes.WATER_OTHER)) {
            // Both branches build the same parameter lists, the WaterElement type and the element
            // itself; only the formula class differs.
            List<Class> classList = new ArrayList<>();
            classList.add(WaterElement.class);

            List<Object> objectList = new ArrayList<>();
            objectList.add(waterElement);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaQwater_sinki_final_m.class,
                    formulaInvokerResultClass,
                    classList,
                    objectList,
                    waterElement);
            // The cast holds because the base constructor set formulaInvokerResultClass to
            // ValueListResult.
            result = (ValueListResult) FormulaInvoker.getInstance()
                    .evaluate(formulaInvokerConfiguration);
        } else {
            List<Class> classList = new ArrayList<>();
            classList.add(WaterElement.class);

            List<Object> objectList = new ArrayList<>();
            objectList.add(waterElement);

            FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaQwater_bathi_final_m.class,
                    formulaInvokerResultClass,
                    classList,
                    objectList,
                    waterElement);
            result = (ValueListResult) FormulaInvoker.getInstance()
                    .evaluate(formulaInvokerConfiguration);
        }

        // The returned list goes into the zone's result set in the base class and is merged there
        // with the other elements' lists.
        return result;
    }
}
