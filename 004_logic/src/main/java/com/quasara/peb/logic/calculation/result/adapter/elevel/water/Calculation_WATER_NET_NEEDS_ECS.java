/*
 * Computes the net hot-water need of one water element under the ECS installation adapter base. It
 * uses the same type and residential split as Calculation_WATER_NET_NEEDS, but chooses only a
 * formula class in the branches. One configuration is built afterwards and evaluated through the
 * FormulaInvoker singleton, and the result is cast to ValueListResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.result.adapter.AbstractInstalltionECSCalculationAdapter;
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

public class Calculation_WATER_NET_NEEDS_ECS extends AbstractInstalltionECSCalculationAdapter
{

    @Override
    protected ValueListResult evaluateWaterElement(WaterElement waterElement) throws CalculationException
    {
        List<Class> classList = new ArrayList<>();
        classList.add(WaterElement.class);

        List<Object> objectList = new ArrayList<>();
        objectList.add(waterElement);

        // Each branch of the chain below assigns this, including the final else, so the
        // configuration is never built with a null formula class.
        Class formulaClass = null;

        ElementAttributes waterElementAttributeValue = waterElement.getAttributeValue(
                ElementAttributes.WATER_TYPE,
                ElementAttributes.class);

        // Sinks and kitchen sinks share a formula; isResidential decides whether the residential
        // or the imported schoolsoffices package supplies it.
        if (waterElementAttributeValue == ElementAttributes.WATER_SINK
                || waterElementAttributeValue == ElementAttributes.WATER_KITCHEN_SINK)
        {
            if (waterElement.isResidential())
            {
                formulaClass = com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_net_m.class;
            }
            else
            {
                formulaClass = FormulaQwater_sinki_net_m.class;
            }
        }
        else if (waterElementAttributeValue == ElementAttributes.WATER_OTHER)
        {
            // WATER_OTHER uses the schoolsoffices formula whether or not the element is
            // residential.
            formulaClass = FormulaQwater_other_net_m.class;
        }
        else
        {
            // Baths, and any type not matched above including an unset one, fall here and use the
            // bath formula.
            if (waterElement.isResidential())
            {
                formulaClass = com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_net_m.class;
            }
            else
            {
                formulaClass = FormulaQwater_bathi_net_m.class;
            }
        }

        // Building the configuration once after the selection keeps the argument lists in one
        // place, so a parameter change needs only this call.
        FormulaInvokerConfiguration formulaInvokerConfiguration =
                new FormulaInvokerConfiguration(
                        formulaClass,
                        formulaInvokerResultClass,
                        classList,
                        objectList,
                        waterElement);

        return (ValueListResult) FormulaInvoker
                .getInstance()
                .evaluate(formulaInvokerConfiguration);
    }
}
