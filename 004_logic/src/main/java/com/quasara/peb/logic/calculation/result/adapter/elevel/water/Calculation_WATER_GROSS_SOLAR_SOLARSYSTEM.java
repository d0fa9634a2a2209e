/*
 * Computes a gross water value list for one water element paired with one solar energy system. The
 * inherited adapter calls evaluateWaterElement with both objects. The method picks a formula class
 * from the element's water type, then builds matching lists of parameter types and arguments. It
 * hands them to the FormulaInvoker singleton and casts what comes back to ValueListResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_gross_m_FAS;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_gross_m_FAS;
import com.quasara.peb.logic.calculation.result.adapter.AbstractWaterElementSolarSystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_GROSS_SOLAR_SOLARSYSTEM extends AbstractWaterElementSolarSystemCalculationAdapter
{
    @Override
    protected ValueListResult evaluateWaterElement(WaterElement waterElement, SolarEnergySystem solarEnergySystem) throws CalculationException
    {
        // Both branches assign result, so a null is returned only if the invoker itself returns
        // null.
        ValueListResult result = null;

        // WATER_SINK, WATER_KITCHEN_SINK and WATER_OTHER select the sink formula. Baths and an unset
        // type fall through to the bath formula.
        ElementAttributes waterType = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class);
        if (waterType == ElementAttributes.WATER_SINK || waterType == ElementAttributes.WATER_KITCHEN_SINK
                || waterType == ElementAttributes.WATER_OTHER)
        {
            // The type list and the object list are filled in the same order, element first and
            // then solar system, so each declared type sits at the same index as its argument.
            List<Class> classList = new ArrayList<>();
            classList.add(WaterElement.class);
            classList.add(SolarEnergySystem.class);

            List<Object> objectList = new ArrayList<>();
            objectList.add(waterElement);
            objectList.add(solarEnergySystem);

            FormulaInvokerConfiguration formulaInvokerConfiguration;

            // The element appears again after the argument lists, and the configuration is built
            // with a true flag; the bath branch passes the same values and differs only in the
            // formula class.
            formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaQwater_sinki_gross_m_FAS.class,
                    formulaInvokerResultClass,
                    classList,
                    objectList,
                    waterElement,
                    true);

            
            // The cast relies on the invoker returning a ValueListResult; any other Result subtype
            // would throw ClassCastException here rather than later.
            result = (ValueListResult) FormulaInvoker
                    .getInstance()
                    .evaluate(formulaInvokerConfiguration);
                    
            
        }
        else
        {
            // These lists repeat the sink branch exactly, so adding or reordering a parameter must
            // be done in both branches.
            List<Class> classList = new ArrayList<>();
            classList.add(WaterElement.class);
            classList.add(SolarEnergySystem.class);

            List<Object> objectList = new ArrayList<>();
            objectList.add(waterElement);
            objectList.add(solarEnergySystem);

            FormulaInvokerConfiguration formulaInvokerConfiguration;
           
            formulaInvokerConfiguration = new FormulaInvokerConfiguration(
                    FormulaQwater_bathi_gross_m_FAS.class,
                    formulaInvokerResultClass,
                    classList,
                    objectList,
                    waterElement,
                    true); 
            
            result = (ValueListResult) FormulaInvoker
                    .getInstance()
                    .evaluate(formulaInvokerConfiguration);
            
            

        }

        return result;
    }
}
