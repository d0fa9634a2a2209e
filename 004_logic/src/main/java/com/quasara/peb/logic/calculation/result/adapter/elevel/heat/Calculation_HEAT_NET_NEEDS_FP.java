/*
 * Evaluates school and office net heating needs per functional part with
 * FormulaQheat_net_int_fct_f_m, passing the part as the only argument to the FormulaInvoker
 * singleton and asking for a ValueListResult. It returns null unless the eLevel-equivalent
 * exigence applies to the part and isPEN2017 is true.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_net_int_fct_f_m;
import com.quasara.peb.model.administrative.services.ExigenceService;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_NET_NEEDS_FP extends AbstractFunctionalPartCalculationAdapter {

	public Calculation_HEAT_NET_NEEDS_FP() {
		formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalPart funtionalPart) throws CalculationException {
		Result result = null;
		// Both conditions must hold. The applicability check comes first and && short-circuits, so
		// the version singleton is not consulted for parts outside the exigence.
		if(funtionalPart.isExigenceApplicable(ExigenceService.eLevelEquivalentExigence()) && VersionDependantValues.getInstance().isPEN2017()) {
			List<Class> classList = new ArrayList<>();
			classList.add(FunctionalPart.class);

			List<Object> objectList = new ArrayList<>();
			objectList.add(funtionalPart);

			// FunctionalPart is listed as the argument type at the same index as the part in
			// objectList.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaQheat_net_int_fct_f_m.class, formulaInvokerResultClass, classList, objectList,
					funtionalPart);
			result = FormulaInvoker.getInstance()
					.evaluate(formulaInvokerConfiguration);
		}
		return result;
	}
}
