/*
 * Evaluates FormulaV_supply_rmr for a Volume through FormulaInvoker, passing the volume as the
 * single formula argument and recording it on the result. The residential and school-and-office
 * overrides contain the same steps, so both classes yield the same formula. Industrial and other
 * classes reuse the school-and-office path. Editing only one of the two matching bodies makes
 * residential and non-residential volumes diverge.
 */
package com.quasara.peb.logic.calculation.result.adapter.hygienic_ventilation;

import com.quasara.peb.logic.calculation.residential.FormulaV_supply_rmr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractVolumeCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.Volume;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HYGIENIC_VENTILATION_SUPPLY extends AbstractVolumeCalculationAdapter {

	/**
	 * ValueResult is the result type each configuration in this class asks the invoker for.
	 */
	public Calculation_HYGIENIC_VENTILATION_SUPPLY() {
		super();
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(Volume element) throws CalculationException {
		Result result = null;

		// Type and value lists are built in parallel: Volume.class at index 0 matches the volume
		// at index 0.
		List<Class> parametersType = new ArrayList<Class>();
		parametersType.add(Volume.class);
		List<Object> parametersValue = new ArrayList<Object>();
		parametersValue.add(element);
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_supply_rmr.class, this.formulaInvokerResultClass,
				parametersType, parametersValue, element);
		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		// Attaches the volume to the result after evaluation.
		result.setObject(element);

		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(Volume element) throws CalculationException {
		// Same steps and formula as the school-and-office override; editing only this body changes
		// residential volumes alone.
		Result result = null;

		List<Class> parametersType = new ArrayList<Class>();
		parametersType.add(Volume.class);
		List<Object> parametersValue = new ArrayList<Object>();
		parametersValue.add(element);
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaV_supply_rmr.class, this.formulaInvokerResultClass,
				parametersType, parametersValue, element);
		result = FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		result.setObject(element);

		return result;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_INDUSTRIAL(Volume element) throws CalculationException {
		// Industrial volumes use the school-and-office evaluation unchanged, as do other-class
		// volumes below.
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_OTHER(Volume element) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(element);
	}
}
