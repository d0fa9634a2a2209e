/*
 * Computes a per-space value by running FormulaV_extract_transfer_not_capped through the shared
 * FormulaInvoker, with the space as the only formula argument. The school-and-office override does
 * the work, and the other hooks route to it. Industrial and other classes delegate to it directly.
 * Residential spaces delegate only when the space says it should be treated as non-residential.
 * Common areas route by whether the space is residential. Each evaluated result has the space
 * recorded on it via setObject.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_extract_transfer_not_capped;
import com.quasara.peb.logic.calculation.result.adapter.AbstractSpaceCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE_NOT_CAPPED extends AbstractSpaceCalculationAdapter {

	/**
	 * Sets ValueResult as the result type before any evaluation, because the configuration built
	 * below passes formulaInvokerResultClass to the invoker.
	 */
	public Calculation_HYGIENIC_VENTILATION_EXTRACT_TRANSFER_SPACE_NOT_CAPPED() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Space space) throws CalculationException {
		Result result = null;
		// The type list and value list are filled in step, so position 0 of each describes the
		// same argument: Space.class and the space.
		List<Class> parametersType = new ArrayList<Class>();
		parametersType.add(Space.class);

		List<Object> parametersValue = new ArrayList<Object>();
		parametersValue.add(space);

		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_extract_transfer_not_capped.class,
				this.formulaInvokerResultClass, parametersType, parametersValue, space);

		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		// Records the space on the returned result after evaluation.
		result.setObject(space);
		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Space space) throws CalculationException{
		// A residential space runs the formula only when it asks to be handled as non-residential;
		// otherwise null is returned and no formula runs.
		if(space.shouldBeTreatedAsNonResidentialSpace()) {
			return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
		}
		return null;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Space space) throws CalculationException{
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Space space) throws CalculationException{
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_COMMON_AREA(Space space) throws CalculationException{
		// Residential common areas go through the residential rule and so can still end with null;
		// all other common areas go straight to the school-and-office evaluation.
		if(space.isResidential()) {
			return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(space);
		}

		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(space);
	}

}
