/*
 * Computes, for one water element in a residential zone, a value list of system values. A bath
 * formula is used for WATER_BATH and a sink formula for every other type. Water elements outside
 * the building produce no formula call and give null. The configuration is evaluated through the
 * FormulaInvoker singleton.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.Formulansys_bathi_m;
import com.quasara.peb.logic.calculation.residential.Formulansys_sinki_m;
import com.quasara.peb.logic.calculation.result.adapter.AbstractWaterElementsCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_SYSTEM_EFFICIENCY extends AbstractWaterElementsCalculationAdapter
{
    public Calculation_WATER_SYSTEM_EFFICIENCY()
    {

        // Unlike the other adapters here, the constructor passes nothing to a super call and sets
        // only the result class.
        formulaInvokerResultClass = ValueListResult.class;
    }

    @Override
    protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(WaterElement waterElement) throws CalculationException
    {
        // An outside water element skips the formula completely and reaches the return null at the
        // end of the method.
        if (!waterElement.isOutSideWaterElement())
        {
            List<Class> classList = new ArrayList<>();
            classList.add(WaterElement.class);

            List<Object> objectList = new ArrayList<>();
            objectList.add(waterElement);

            FormulaInvokerConfiguration formulaInvokerConfiguration;

            // Only WATER_BATH selects the bath formula. An unset type, sinks and WATER_OTHER all
            // use the sink formula, which is the opposite default from the net-needs adapters,
            // where unmatched types fall to baths.
            if (waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class) == ElementAttributes.WATER_BATH)
            {
                formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                        Formulansys_bathi_m.class,
                        formulaInvokerResultClass,
                        classList,
                        objectList,
                        waterElement);
            }
            else
            {
                formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                        Formulansys_sinki_m.class,
                        formulaInvokerResultClass,
                        classList,
                        objectList,
                        waterElement);
            }

            // The invoker's Result is returned without a cast, so the declared ValueListResult
            // class is left to the invoker.
            return FormulaInvoker
                    .getInstance()
                    .evaluate(formulaInvokerConfiguration);
        }

        // Null here is the deliberate result for outside water elements, not a failed calculation.
        return null;
    }
}
