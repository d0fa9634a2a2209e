/*
 * Computes a value-list result for a functional part of a school-and-office zone by running
 * FormulaN_util_cool_seci_m through the FormulaInvoker singleton. The computation is gated on the
 * isPEN2017 version flag and on the part's service function, and returns null otherwise.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.cool;

import com.quasara.peb.logic.calculation.result.adapter.AbstractFunctionalPartCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaN_util_cool_seci_m;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Calculation_COOL_USE_RATE_FP extends AbstractFunctionalPartCalculationAdapter {

	public Calculation_COOL_USE_RATE_FP() {
		// Sets the inherited result type to ValueListResult, the same class named literally in the
		// configuration below.
		this.formulaInvokerResultClass = ValueListResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(FunctionalPart functionalPart) throws CalculationException {
		Result ret = null;
		// Both conditions must hold. With isPEN2017 false, or with a service whose function is
		// technical spaces or sport sauna, the formula is skipped and ret stays null.
		if (VersionDependantValues.getInstance().isPEN2017() && !functionalPart.getService().isFunctionOfType(Arrays.asList(ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES, ElementAttributesExtend.FP_FUNCTION_SPORT_SAUNA))) {
			// The type list and the value list each hold one entry, in the same order, describing
			// the single FunctionalPart argument handed to the formula.
			List<Class> parametersClass = new ArrayList<Class>();
			parametersClass.add(FunctionalPart.class);
			List<Object> parameters = new ArrayList<Object>();
			parameters.add(functionalPart);
			
			FormulaInvokerConfiguration formulaInvoker = new FormulaInvokerConfiguration(FormulaN_util_cool_seci_m.class,
					ValueListResult.class,
					parametersClass,
					parameters,
					functionalPart);
			
			ret = FormulaInvoker.getInstance().evaluate(formulaInvoker);
		}
		return ret;
	}
}
