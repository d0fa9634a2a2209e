/*
 * Computes the V_extract_new_only_mech value of a space by handing it to
 * FormulaV_extract_new_only_mech through the FormulaInvoker singleton and tagging the result with
 * the space. evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE does the work, and industrial and
 * other call it directly. Residential calls it only when shouldBeTreatedAsNonResidentialSpace() is
 * true and otherwise returns null. Common area picks between residential and school-and-office by
 * isResidential().
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_extract_new_only_mech;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE_ONLY_MECHANICAL extends AbstractSpaceCalculationAdapter {

	public Calculation_HYGIENIC_VENTILATION_EXTRACT_NEW_SPACE_ONLY_MECHANICAL() {
		super();
		// Every configuration built in this class passes this value as the expected result type.
		formulaInvokerResultClass = ValueResult.class;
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
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {
		Result result = null;

		/*
		 * V_extract_new_only_mech depends upon : space
		 */
		List<Class> formulasArgumentClasses = new ArrayList<Class>();
		// One Space class and one Space value, added in matching order, form the formula's single
		// argument.
		formulasArgumentClasses.add(Space.class);
		List<Object> formulaArguments = new ArrayList<Object>();
		formulaArguments.add(space);

		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_extract_new_only_mech.class, formulaInvokerResultClass, formulasArgumentClasses, formulaArguments, space);
		// Unlike the other space adapters here that check the service's air-quality flag, this one
		// has no such check: the formula is evaluated without a context key.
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
			// A common-area space flagged residential still yields null unless it should be
			// treated as non-residential, since the residential handler applies that check.
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
		} else {
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
		}
	}
}
