/*
 * Computes the ventilation debit required under the two-percent rule for residential functional
 * zones by handing the zone to FormulaRequiredDebitFor2percent through the FormulaInvoker
 * instance. Only the residential branch is overridden here. A zone whose service does not apply
 * the rule gets null and no formula call.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaRequiredDebitFor2percent;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_VENTILATION_DEBIT_REQUIRED_TWO_PERCENT
		extends AbstractFunctionalZoneCalculationAdapter
{	
	public Calculation_VENTILATION_DEBIT_REQUIRED_TWO_PERCENT() {
		formulaInvokerResultClass = ValueResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone fz)
			throws CalculationException
	{
		Result result = null;
		// The result stays null unless the service flag is true. The zone is then both the single
		// formula argument and the element given to the configuration.
		if (fz.getService().isTwoPercentRuleApplicable())
		{
			List<Class> classList = new ArrayList<Class>();
			classList.add(FunctionalZone.class);
			List<Object> objectList = new ArrayList<Object>();
			objectList.add(fz);
			
			FormulaInvokerConfiguration formulaInvokerConfiguration = 
					new FormulaInvokerConfiguration(FormulaRequiredDebitFor2percent.class, formulaInvokerResultClass,
							classList, objectList, fz);
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return result;
	}

}
