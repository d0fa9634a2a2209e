/*
 * Evaluates the residential FormulaEcharannprimencons_ref_chauffage reference formula for
 * residential zones, but only when the zone is RW. Any other zone falls through with the initial
 * null, so the caller gets no result rather than a zero.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel;

import com.quasara.peb.logic.calculation.residential.FormulaEcharannprimencons_ref_chauffage;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalZoneCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_CHAR_REF_HEAT extends AbstractFunctionalZoneCalculationAdapter {

	public Calculation_E_CHAR_REF_HEAT() {
		// Sets the inherited result type to ValueResult for the configuration built below.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(FunctionalZone functionalZone) throws CalculationException {
		// Null remains the answer for any zone whose isRW() is false, because such a zone skips
		// the block and this value is returned untouched.
		Result result = null;
		
		if (functionalZone.isRW()) {// ref sur heat uniquement si RW
			List<Class> classList = new ArrayList<>();
			classList.add(FunctionalZone.class);
			
			List<Object> objectList = new ArrayList<>();
			objectList.add(functionalZone);
			
			// The zone is used twice: as the only formula input and as the configuration's last
			// argument.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaEcharannprimencons_ref_chauffage.class, formulaInvokerResultClass,
					classList, objectList, functionalZone);
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return result;
	}

}
