/*
 * Computes an extract value for an Opening by passing it to FormulaV_extr_rmr through the
 * FormulaInvoker singleton and tagging the result with the opening. The public evaluate entry
 * point accepts any AbstractElement, rejects anything that is not an Opening, and hands openings
 * to the inherited evaluate_FUNCTIONALZONE. The residential and school-and-office handlers build
 * the same configuration. Industrial and other reuse the school-and-office handler, and common
 * area chooses between the two by opening.isResidential().
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_extr_rmr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_OPENING extends AbstractCalculationAdapter<Opening> {

	public Calculation_HYGIENIC_VENTILATION_EXTRACT_OPENING() {
		// The base adapter receives Opening.class to match its type parameter, and the result type
		// is then set for every configuration built below.
		super(Opening.class);
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Opening opening) throws CalculationException {
		Result result = null;

		List<Class> formulasArgumentClasses = new ArrayList<Class>();
		// Single-argument formula call: the Opening class and the opening itself sit at the same
		// position in their lists.
		formulasArgumentClasses.add(Opening.class);

		List<Object> formulaArguments = new ArrayList<Object>();
		formulaArguments.add(opening);

		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_extr_rmr.class, formulaInvokerResultClass, formulasArgumentClasses, formulaArguments, opening);
		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);

		result.setObject(opening);
		return result;

	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Opening opening) throws CalculationException {

		Result result = null;

		List<Class> formulasArgumentClasses = new ArrayList<Class>();
		formulasArgumentClasses.add(Opening.class);

		List<Object> formulaArguments = new ArrayList<Object>();
		formulaArguments.add(opening);

		// Same formula, result type and arguments as the school-and-office handler, so both zone
		// classes build an identical configuration for a given opening.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_extr_rmr.class, formulaInvokerResultClass, formulasArgumentClasses, formulaArguments, opening);
		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		result.setObject(opening);
		return result;
	}

	@Override
	public Result evaluate(AbstractElement abstractElement) throws CalculationException, NoCalculationApplicableException {
		Result result = null;
		// Any other element type is refused with NoCalculationApplicableException rather than
		// evaluated.
		if (abstractElement instanceof Opening) {
			Opening opening = (Opening) abstractElement;
			result = evaluate_FUNCTIONALZONE(opening);
			// A null from evaluate_FUNCTIONALZONE is turned into a CalculationException, so this
			// method either returns a non-null result or throws.
			if (result == null) {
				throw new CalculationException("result == null after evaluation");
			}
		} else {
			throw new NoCalculationApplicableException("abstractElement must be of type Opening !");
		}
		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Opening opening) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(opening);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Opening opening) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(opening);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Opening opening) throws CalculationException {
		if (opening.isResidential()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(opening);
		} else {
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(opening);
		}
	}
}
