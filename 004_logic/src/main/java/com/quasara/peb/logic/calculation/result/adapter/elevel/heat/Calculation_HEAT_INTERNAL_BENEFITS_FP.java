/*
 * Evaluates school and office internal heating benefits per functional part by passing the part as
 * the only argument to FormulaQi_heat_seci_m through the FormulaInvoker singleton. It mirrors the
 * energetic sector adapter: it computes only when isPEN2017 is true and returns null otherwise.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQi_heat_seci_m;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_INTERNAL_BENEFITS_FP extends AbstractFunctionalPartCalculationAdapter {

	public Calculation_HEAT_INTERNAL_BENEFITS_FP() {
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalPart functionalPart) throws CalculationException {
		Result result = null;	
		// When the flag is false, this method returns null and the sector-level
		// Calculation_HEAT_INTERNAL_BENEFITS evaluates the formula instead.
		if(VersionDependantValues.getInstance().isPEN2017()) {
			List<Class> classList = new ArrayList<>();
			classList.add(FunctionalPart.class);
	
			List<Object> objectList = new ArrayList<>();
			objectList.add(functionalPart);
	
			// The same formula class is invoked with FunctionalPart as its declared argument type,
			// at the same index as the part in objectList.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaQi_heat_seci_m.class,
					formulaInvokerResultClass, classList, objectList, functionalPart);
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return result;
	}
}
