/*
 * Computes the effective heat capacity for schools and offices with FormulaCseci, through the
 * shared FormulaInvoker. The formula receives the energetic sector of the functional part that
 * owns the thermal capacity. The capacity object goes as the last configuration argument. Unlike
 * Calculation_HEAT_CAPACITY_EFFECTIVE_FP, this adapter runs without a version check and passes the
 * sector instead of the part.
 */
package com.quasara.peb.logic.calculation.result.adapter.general;

import com.quasara.peb.logic.calculation.result.adapter.AbstractThermalCapacityCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaCseci;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapteur.
 */
public class Calculation_HEAT_CAPACITY_EFFECTIVE_SO extends AbstractThermalCapacityCalculationAdapter {

	/**
	 * Create an instance of this adapter.
	 */
	public Calculation_HEAT_CAPACITY_EFFECTIVE_SO() {
		// The single-value result type must be set before evaluate runs.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * Only the school and office zone class is handled; the residential case is in
	 * Calculation_HEAT_CAPACITY_EFFECTIVE.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(final ThermalCapacity parameter)
			throws CalculationException
				{

		// Classes of parameters passed to the formula.
		final List<Class> classList = new ArrayList<>();
		// The type list declares an EnergeticSector argument, matching the value at index 0.
		classList.add(EnergeticSector.class);

		// Values of the parameters.
		final List<Object> objectList = new ArrayList<>();
		// Both steps are unchecked: a capacity without a functional part throws, and a part
		// without a sector passes null to the formula.
		objectList.add(parameter.getFunctionalPart().getEnergeticSector());

		// The corresponding formulas Invoker parameter.
		final FormulaInvokerConfiguration formulaInvokerConfiguration =
				new FormulaInvokerConfiguration(FormulaCseci.class, this.formulaInvokerResultClass, classList,
						objectList, parameter);

		// Call the generic formulas Invoker.
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
  }

}
