/*
 * Evaluates the pref final needs of one water element under the ECS installation adapter base. It
 * picks the sink formula for sink, kitchen sink and other outlets, and the bath formula for any
 * other WATER_TYPE, null included. The chosen class, the inherited result class and one-entry type
 * and argument lists go into a FormulaInvokerConfiguration run by the FormulaInvoker singleton.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_final_m_pref;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_final_m_pref;
import com.quasara.peb.logic.calculation.result.adapter.AbstractInstalltionECSCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_FINAL_NEEDS_PREF_ECS extends AbstractInstalltionECSCalculationAdapter{

	@Override
	protected ValueListResult evaluateWaterElement(final WaterElement waterElement) throws CalculationException {

		// Kept in step with objectList: the single entry declares WaterElement as the type of the
		// one argument, which is the element itself.
		List<Class> classList = new ArrayList<Class>();
		classList.add(WaterElement.class);		
		
		List<Object> objectList = new ArrayList<Object>();
		objectList.add(waterElement);
		
		Class formulaClass = null;
		
		final ElementAttributes waterElementAttributeValue = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class);
		if((waterElementAttributeValue == ElementAttributes.WATER_SINK)
				||(waterElementAttributeValue == ElementAttributes.WATER_KITCHEN_SINK)
				||(waterElementAttributeValue == ElementAttributes.WATER_OTHER)){
			formulaClass =  FormulaQwater_sinki_final_m_pref.class;
		}
		else{
			formulaClass =  FormulaQwater_bathi_final_m_pref.class;
		}
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(formulaClass, formulaInvokerResultClass, classList,
								objectList,
								waterElement);
		
		// The cast fails with ClassCastException if the invoker returns a Result that is not a
		// ValueListResult.
		ValueListResult result = (ValueListResult)FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
				
		return result;
	}

}
