/*
 * Computes annual primary energy per unit of surface for RB zones only; it is the counterpart of
 * the non-RB surface adapter, which skips them. It overrides the general evaluate_FUNCTIONALZONE
 * entry point rather than a per-zone-class hook, so within this method the RB check alone decides
 * whether the formula runs.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimenParUniteSurface;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_CHAR_SURFACE_RB extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_E_CHAR_SURFACE_RB() {
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	public Result evaluate_FUNCTIONALZONE(FunctionalZone functionalZone) throws CalculationException {
		
		// The result stays null for any zone that is not RB.
		Result result = null;
		
		//this calculation is made only for RB zones,
		//for non-RB, see Calculation_E_CHAR_SURFACE
		if (functionalZone.isRB()){
			List<Class> classList = new ArrayList<>();
			classList.add(FunctionalZone.class);

			List<Object> objectList = new ArrayList<>();
			objectList.add(functionalZone);

			// This is the same formula class the non-RB surface adapter uses, but without that
			// adapter's RW rounding step.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaEcharannprimenParUniteSurface.class, formulaInvokerResultClass,classList, objectList, functionalZone);
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return result;
	}


	
}
