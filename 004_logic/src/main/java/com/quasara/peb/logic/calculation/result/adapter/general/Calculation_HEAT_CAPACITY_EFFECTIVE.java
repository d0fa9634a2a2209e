/*
 * Computes the effective heat capacity of a residential functional part with the residential
 * FormulaC_seci, through the shared FormulaInvoker. The formula receives the energetic sector of
 * the part that owns the thermal capacity. The capacity object itself goes only as the last
 * configuration argument. One value is expected, and any CalculationException from the invoker
 * reaches the caller.
 */
package com.quasara.peb.logic.calculation.result.adapter.general;

import com.quasara.peb.logic.calculation.residential.FormulaC_seci;
import com.quasara.peb.logic.calculation.result.adapter.AbstractThermalCapacityCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.ThermalCapacity;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapteur.
 */
public class Calculation_HEAT_CAPACITY_EFFECTIVE extends AbstractThermalCapacityCalculationAdapter {

	/**
	 * Create an instance of this adapter.
	 */
	public Calculation_HEAT_CAPACITY_EFFECTIVE() {
		// Set before evaluate runs, because the hook passes this result type to the invoker.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * Only the residential zone class is handled here; Calculation_HEAT_CAPACITY_EFFECTIVE_SO
	 * covers schools and offices.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final ThermalCapacity parameter)
			throws CalculationException
				{

		// Classes of parameters passed to the formula.
		final List<Class> classList = new ArrayList<>();
		// The formula is declared to take an EnergeticSector, not the thermal capacity.
		classList.add(EnergeticSector.class);

		// Values of the parameters.
		final List<Object> objectList = new ArrayList<>();
		// Two unchecked steps: a capacity without a functional part throws here, and a part
		// without a sector passes null to the formula.
		objectList.add(parameter.getFunctionalPart().getEnergeticSector());

		// The corresponding formulas Invoker parameter.
		final FormulaInvokerConfiguration formulaInvokerConfiguration =
				new FormulaInvokerConfiguration(FormulaC_seci.class, this.formulaInvokerResultClass, classList,
						objectList, parameter);

		// Call the generic formulas Invoker.
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			}

}
