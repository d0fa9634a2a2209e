/*
 * Computes the effective heat capacity of a residential functional zone with the residential
 * FormulaC_seci, through the shared FormulaInvoker. The formula receives the zone that owns the
 * zone-level thermal capacity, while the capacity object goes as the last configuration argument.
 * This is the zone-level counterpart of Calculation_HEAT_CAPACITY_EFFECTIVE, which uses the same
 * formula class with an energetic sector. One value is expected.
 */
package com.quasara.peb.logic.calculation.result.adapter.general;

import com.quasara.peb.logic.calculation.residential.FormulaC_seci;
import com.quasara.peb.logic.calculation.result.adapter.AbstractFZThermalCapacityCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.FunctionalZoneThermalCapacity;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapteur.
 */
public class Calculation_HEAT_CAPACITY_EFFECTIVE_FZ extends AbstractFZThermalCapacityCalculationAdapter {

	/**
	 * Create an instance of this adapter.
	 */
	public Calculation_HEAT_CAPACITY_EFFECTIVE_FZ() {
		// Set before any evaluate call, since the hook reads it when it builds the configuration.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * Only the residential zone class is handled by this adapter.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final FunctionalZoneThermalCapacity parameter)
			throws CalculationException
				{

		// Classes of parameters passed to the formula.
		final List<Class> classList = new ArrayList<>();
		// The formula is declared to take a FunctionalZone, matching the value at index 0 below.
		classList.add(FunctionalZone.class);

		// Values of the parameters.
		final List<Object> objectList = new ArrayList<>();
		// The zone is read without a null check, so a null parameter throws here and a missing
		// zone reaches the formula as null.
		objectList.add(parameter.getFunctionalZone());

		// The corresponding formulas Invoker parameter.
		final FormulaInvokerConfiguration formulaInvokerConfiguration =
				new FormulaInvokerConfiguration(FormulaC_seci.class, this.formulaInvokerResultClass, classList,
						objectList, parameter);

		// Call the generic formulas Invoker.
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			}

}
