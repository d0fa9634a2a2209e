/*
 * Evaluates the _MJ variant of the per-surface primary energy formula for RB zones through the
 * formula invoker and returns null for every other zone. Like the plain RB surface adapter, it
 * overrides the general evaluate_FUNCTIONALZONE entry point, so the isRB check is the method's
 * only gate.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimenParUniteSurface_MJ;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_CHAR_SURFACE_RB_MJ extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_E_CHAR_SURFACE_RB_MJ() {
		// ValueResult is the result type sent with the configuration built below.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	public Result evaluate_FUNCTIONALZONE(FunctionalZone functionalZone) throws CalculationException {

		Result result = null;

		//this calculation is made only for RB zones
		if (functionalZone.isRB()){
			
			List<Class> classList = new ArrayList<>();
			classList.add(FunctionalZone.class);

			List<Object> objectList = new ArrayList<>();
			objectList.add(functionalZone);

			// Only the formula class differs from the plain RB surface adapter; the input is the
			// same single zone.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaEcharannprimenParUniteSurface_MJ.class, formulaInvokerResultClass,
					classList, objectList, functionalZone);
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}

		return result;
	}
}
