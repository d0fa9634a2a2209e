/*
 * Computes V_extract_new for residential spaces only. The residential handler invokes
 * FormulaV_extract_new with the space through the FormulaInvoker singleton and tags the result
 * with the space. The school-and-office handler returns null, and industrial and other delegate to
 * it, so those zones get no result. Common area uses the residential computation when
 * isResidential() is true and returns null otherwise.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_extract_new;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculation adapter for evaluating the extracted debit (V_extract_new) of a residential space
 */

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_SPACE extends AbstractSpaceCalculationAdapter {

	public Calculation_HYGIENIC_VENTILATION_EXTRACT_SPACE() {
		super();
		// Read by the residential handler as the expected result type of its configuration.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {
		// Null here means no value is produced; industrial, other and non-residential common-area
		// spaces all end up here.
		return null;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {
		Result result = null;

		List<Class> formulasArgumentClasses = new ArrayList<Class>();
		// One argument: the Space class and the space itself at matching positions in their lists.
		formulasArgumentClasses.add(Space.class);

		List<Object> formulaArguments = new ArrayList<Object>();
		formulaArguments.add(space);

		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_extract_new.class, formulaInvokerResultClass, formulasArgumentClasses, formulaArguments, space);
		// No air-quality context is applied here, unlike the new-extract space adapter, which uses
		// BAD_AIR_QUALITY_REGULATION when the service flag is set.
		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

		result.setObject(space);
		return result;

	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Space space) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Space space) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Space space) throws CalculationException {
		if (space.isResidential()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
		} else {
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
		}
	}
}
