/*
 * Evaluates the residential FormulaEcharannprimencons_ref_aux formula for a zone through the
 * shared formula invoker and returns its single value. Only the residential hook is overridden.
 * Unlike the HEAT and WATER reference adapters it applies no zone check, so every residential zone
 * reaching it is evaluated.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimencons_ref_aux;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_CHAR_REF_AUX extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_E_CHAR_REF_AUX() {
		// ValueResult is the result type placed in the configuration, so the invoker is asked for
		// one value.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		List<Class> classList = new ArrayList<>();
		classList.add(FunctionalZone.class);
		
		List<Object> objectList = new ArrayList<>();
		objectList.add(functionalZone);
		
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaEcharannprimencons_ref_aux.class, formulaInvokerResultClass,
				classList, objectList, functionalZone);
		// Returns whatever the invoker yields; exceptions are not caught here.
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}

}
