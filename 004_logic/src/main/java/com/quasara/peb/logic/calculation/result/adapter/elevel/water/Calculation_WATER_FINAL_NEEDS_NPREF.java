/*
 * Computes a water element's final needs with the npref pair of formulas, chosen by the element's
 * WATER_TYPE attribute and evaluated through the FormulaInvoker singleton. Sink, kitchen sink and
 * other outlets take the sink formula. Any other value, null included, drops to the else branch
 * and takes the bath formula. Both branches build the same one-entry argument lists and differ
 * only in the formula class.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_final_m_npref;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_final_m_npref;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the same formula choice as Calculation_WATER_FINAL_NEEDS_NPREF_ECS, but is built on
 * AbstractWaterElementCalculationAdapter instead of the ECS installation adapter base.
 */
public class Calculation_WATER_FINAL_NEEDS_NPREF extends AbstractWaterElementCalculationAdapter{

	@Override
	protected ValueListResult evaluateWaterElement(WaterElement waterElement)
			throws CalculationException {
		
        // The type is compared by identity with ==, which matches enum constants. A null type
        // matches none of the three and so selects the bath formula.
        final ElementAttributes waterElementType = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class);
        ValueListResult result;
        if((waterElementType == ElementAttributes.WATER_SINK)
                || (waterElementType == ElementAttributes.WATER_KITCHEN_SINK)
                || (waterElementType == ElementAttributes.WATER_OTHER)){
                List<Class> classList = new ArrayList<Class>();
                classList.add(WaterElement.class);
                List<Object> objectList = new ArrayList<Object>();
                objectList.add(waterElement);

                FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaQwater_sinki_final_m_npref.class, formulaInvokerResultClass, classList,
                                objectList,
                                waterElement);
                // The cast relies on the inherited formulaInvokerResultClass producing a
                // ValueListResult; any other Result type raises ClassCastException here.
                result = (ValueListResult) FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
        }
        else{
                List<Class> classList = new ArrayList<Class>();
                classList.add(WaterElement.class);
                List<Object> objectList = new ArrayList<Object>();
                objectList.add(waterElement);

                FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaQwater_bathi_final_m_npref.class, formulaInvokerResultClass, classList,
                                objectList,
                                waterElement);
                result = (ValueListResult)FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
                }
        return result;
}
}
