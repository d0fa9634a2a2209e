/*
 * Computes the without_fas final needs of one water element, choosing the bath or sink formula and
 * evaluating it through the FormulaInvoker singleton. The test here is inverted compared with the
 * other final-needs adapters: only WATER_BATH takes the bath formula. Every other type, including
 * a null type and any type outside the sink family, takes the sink formula.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.water;

import com.quasara.peb.logic.calculation.residential.FormulaQwater_bathi_final_m_withOut_fas;
import com.quasara.peb.logic.calculation.residential.FormulaQwater_sinki_final_m_withOut_fas;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_WATER_FINAL_NEEDS_WITHOUT_FAS extends AbstractWaterElementCalculationAdapter {

	@Override
	protected ValueListResult evaluateWaterElement(WaterElement waterElement)
			throws CalculationException {
		ValueListResult result;
		// Example: a WATER_KITCHEN_SINK element and an element with no WATER_TYPE both fail this
		// test and land in the sink branch.
		if (waterElement.getAttributeValue(ElementAttributes.WATER_TYPE,
				ElementAttributes.class) == ElementAttributes.WATER_BATH) {

			List<Class> classList = new ArrayList<Class>();
			classList.add(WaterElement.class);
			List<Object> objectList = new ArrayList<Object>();
			objectList.add(waterElement);

			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaQwater_bathi_final_m_withOut_fas.class, formulaInvokerResultClass, classList,
					objectList,
					waterElement);

			// Both branches cast to ValueListResult, so the inherited formulaInvokerResultClass
			// must yield that type or a ClassCastException follows.
			result = (ValueListResult)FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		else{

			List<Class> classList = new ArrayList<Class>();
			classList.add(WaterElement.class);
			List<Object> objectList = new ArrayList<Object>();
			objectList.add(waterElement);

			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaQwater_sinki_final_m_withOut_fas.class, formulaInvokerResultClass, classList,
					objectList,
					waterElement);
			result = (ValueListResult) FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return result;
	}
}
