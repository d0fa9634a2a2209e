/*
 * Computes V_extract_with_transfer_and_recycle for a space, but only through the residential
 * functional-zone handler, the one evaluation method this adapter overrides. When
 * SpaceServices.isEspaceNonResidentiel(space) is true, it invokes the formula through the
 * FormulaInvoker singleton with the space as the sole argument; otherwise it returns null. The
 * result is returned as the invoker produced it.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_extract_with_transfer_and_recycle;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.SpaceServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculation adapter for evaluating the extracted debit (V_extract_with_transfer_and_recycle) for a non-residential space
 */

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_NON_RESIDENTIAL_SPACE extends AbstractSpaceCalculationAdapter {

	public Calculation_HYGIENIC_VENTILATION_EXTRACT_NON_RESIDENTIAL_SPACE() {
		super();
		// Passed to the configuration as the expected result type.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException, NoCalculationApplicableException {

		/*
		 * This formula is only applied for a non-residential space
		 */
		if (SpaceServices.isEspaceNonResidentiel(space)) {
			Result result = null;

			// Argument classes and argument values are paired by position; here each list holds
			// just the space.
			List<Class> formulasArgumentClasses = new ArrayList<Class>();
			formulasArgumentClasses.add(Space.class);
			List<Object> formulaArguments = new ArrayList<Object>();
			formulaArguments.add(space);

			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_extract_with_transfer_and_recycle.class, formulaInvokerResultClass, formulasArgumentClasses,
					formulaArguments, space);
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			return result;
		} else {
			// A space that fails the check produces no result rather than an exception.
			return null;
		}
	}
}
