/*
 * Computes the V_extract_transfer value of a space through FormulaV_extract_transfer and the
 * FormulaInvoker singleton, tagging the result with the space.
 * evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE performs the evaluation, and industrial and
 * other call it directly. Residential calls it only when shouldBeTreatedAsNonResidentialSpace() is
 * true and otherwise returns null. Common area routes between those two by isResidential().
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.residential.FormulaV_extract_transfer;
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
 * Calculation adapter for evaluating the transferred extracted debit (V_extract_transfer) of a space
 */

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE extends AbstractSpaceCalculationAdapter {

	public Calculation_HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE() {
		super();
		// Supplies the expected result type for the configuration built in the school-and-office
		// handler.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {
		Result result = null;

		List<Class> formulasArgumentClasses = new ArrayList<Class>();
		// The formula takes a single Space; the class list and the value list carry it at the same
		// position.
		formulasArgumentClasses.add(Space.class);

		List<Object> formulaArguments = new ArrayList<Object>();
		formulaArguments.add(space);

		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_extract_transfer.class, formulaInvokerResultClass, formulasArgumentClasses, formulaArguments, space);

		// When the space's service reports isPenC1OrC2QualityAirMC2022(), the configuration is
		// evaluated with the BAD_AIR_QUALITY_REGULATION context key; otherwise it is evaluated
		// with no context.
		if (space.getService().isPenC1OrC2QualityAirMC2022()) {
			result = FormulaInvoker.getInstance().evaluateWithContext(formulaInvokerConfiguration, CalculationContext.Key.BAD_AIR_QUALITY_REGULATION);
		} else {
			result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}

		// Done after either branch, so results from both paths carry the evaluated space.
		result.setObject(space);
		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException {

		/*
		 * Residential spaces are only evaluated when they are treated as non-residential.
		 */
		if (space.shouldBeTreatedAsNonResidentialSpace()) {
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
		} else {
			return null;
		}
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
		// A residential common area is thus evaluated only when it should be treated as
		// non-residential; otherwise null comes back from the residential handler.
		if (space.isResidential()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
		} else {
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
		}
	}
}
