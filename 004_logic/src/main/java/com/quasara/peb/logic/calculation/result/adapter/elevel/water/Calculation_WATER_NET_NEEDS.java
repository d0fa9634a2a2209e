/*
 * Computes the net hot-water need of one water element as a value list. The method selects one of
 * five formula classes from the element's water type and from whether the element is residential.
 * It then builds a single-argument configuration around the element and evaluates it through the
 * FormulaInvoker singleton.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_bathi_net_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_other_net_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQwater_sinki_net_m;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_NET_NEEDS extends AbstractWaterElementCalculationAdapter
{

    @Override
    protected ValueListResult evaluateWaterElement(WaterElement waterElement) throws CalculationException
    {
        List<Class> classList = new ArrayList<>();
        classList.add(WaterElement.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(waterElement);

        // Every branch of the type check below assigns this, so evaluate never receives the
        // initial null.
        FormulaInvokerConfiguration formulaInvokerConfiguration = null;

        // A null or unlisted water type matches none of the explicit checks and ends in the final
        // else, which uses the bath formulas.
        ElementAttributes waterElementType = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class);

        // Kitchen sinks share the sink formulas with ordinary sinks; WATER_OTHER is handled
        // separately here, unlike in the gross solar adapter where it joins the sinks.
        if (waterElementType == ElementAttributes.WATER_SINK || waterElementType == ElementAttributes.WATER_KITCHEN_SINK)
        {
            if (waterElement.isResidential())
            {
                // The residential variant is written with its full package name because the
                // imported simple name FormulaQwater_sinki_net_m refers to the schoolsoffices
                // class.
                formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                        com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_net_m.class,
                        formulaInvokerResultClass,
                        classList,
                        objectList,
                        waterElement);
            }
            else
            {
                formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                        FormulaQwater_sinki_net_m.class,
                        formulaInvokerResultClass,
                        classList,
                        objectList,
                        waterElement);

            }

        }
        else if (waterElementType == ElementAttributes.WATER_OTHER)
        {
            // WATER_OTHER ignores isResidential and always uses the schoolsoffices formula, so
            // residential and non-residential elements of this type get the same calculation.
            formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaQwater_other_net_m.class,
                    formulaInvokerResultClass,
                    classList,
                    objectList,
                    waterElement);
        }
        else
        {

            if (waterElement.isResidential())
            {
                // As for sinks, the full package name is needed to reach the residential bath
                // formula instead of the imported schoolsoffices one.
                formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                        com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_net_m.class,
                        formulaInvokerResultClass,
                        classList,
                        objectList,
                        waterElement);
            }
            else
            {
                formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                        FormulaQwater_bathi_net_m.class,
                        formulaInvokerResultClass,
                        classList,
                        objectList,
                        waterElement);
            }

        }

        // The cast assumes formulaInvokerResultClass, inherited from the base adapter, yields a
        // ValueListResult.
        return (ValueListResult) FormulaInvoker
                .getInstance()
                .evaluate(formulaInvokerConfiguration);
    }
}
