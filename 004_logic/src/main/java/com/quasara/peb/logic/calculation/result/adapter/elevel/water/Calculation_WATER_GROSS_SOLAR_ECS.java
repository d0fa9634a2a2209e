/*
 * Computes gross hot water needs with solar for a WaterElement under
 * AbstractInstalltionECSCalculationAdapter. It selects FormulaQwater_sinki_gross_m_FAS for sinks,
 * kitchen sinks and "other" outlets, or FormulaQwater_bathi_gross_m_FAS for every other type. It
 * evaluates the chosen class once through the FormulaInvoker singleton. The argument lists are
 * prepared before the choice because both formulas take the same single WaterElement.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_gross_m_FAS;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_gross_m_FAS;
import com.quasara.peb.logic.calculation.result.adapter.AbstractInstalltionECSCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Numéro : WATER_GROSS_SOLAR_ECS
 * Libellé : besoins bruts d'ECS du poste
 *
 */
public class Calculation_WATER_GROSS_SOLAR_ECS extends AbstractInstalltionECSCalculationAdapter {
    @Override
    protected ValueListResult evaluateWaterElement(WaterElement waterElement) throws CalculationException {
        // One-entry parallel lists: the WaterElement type and the element itself, shared by either
        // formula.
        List<Class> classList = new ArrayList<Class>();
        classList.add(WaterElement.class);

        List<Object> objectList = new ArrayList<Object>();
        objectList.add(waterElement);

        Class formulaClass = null;
        ElementAttributes waterElementAttributeValue;
        waterElementAttributeValue = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE,
                ElementAttributes.class);
        // Identity tests against three constants; anything else, null included, selects the bath
        // formula.
        if (waterElementAttributeValue == ElementAttributes.WATER_SINK
                || waterElementAttributeValue == ElementAttributes.WATER_KITCHEN_SINK
                || waterElementAttributeValue == ElementAttributes.WATER_OTHER) {
            formulaClass = FormulaQwater_sinki_gross_m_FAS.class;
        } else {
            formulaClass = FormulaQwater_bathi_gross_m_FAS.class;
        }

        // formulaClass is assigned on both branches, so it is never null at this point.
        FormulaInvokerConfiguration formulaInvokerConfiguration =
                new FormulaInvokerConfiguration(formulaClass, formulaInvokerResultClass, classList,
                        objectList, waterElement);

        ValueListResult result = (ValueListResult) FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

        // The invoker's ValueListResult is passed back unchanged.
        return result;
    }
}
