/*
 * Mirrors the HEAT reference adapter but uses the ecs reference formula. Residential zones that
 * are RW get FormulaEcharannprimencons_ref_ecs evaluated through the invoker, and all other zones
 * get null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimencons_ref_ecs;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_CHAR_REF_WATER extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_E_CHAR_REF_WATER() {
		// Sets the inherited field that is read when the configuration is built; it is ValueResult
		// here.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		Result result = null;
		
		// The input lists are filled before the RW check, so they are built even for zones that
		// end up with no result. Only the configuration and the evaluation are gated.
		List<Class> classList = new ArrayList<>();
		classList.add(FunctionalZone.class);
		
		List<Object> objectList = new ArrayList<>();
		objectList.add(functionalZone);
		
		if (functionalZone.isRW()) {// ref sur hot water only if RW
		
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaEcharannprimencons_ref_ecs.class, formulaInvokerResultClass,
					classList, objectList, functionalZone);
			// The result is assigned only when evaluation succeeds; a CalculationException
			// propagates instead.
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return result;
	}

}
