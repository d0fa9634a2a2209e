/*
 * Produces the FormulaFPS value for an ET heat production system by passing the system to that
 * formula through the FormulaInvoker, with ValueResult as the result type. School-and-office zones
 * reuse the residential path, so both zone classes give the same result. The formula runs only for
 * heating outside eco-design regulation when eta sub-calculations are needed; in every other case
 * the method returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaFPS;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_HeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_ET_HEAT_POMP_FPS extends AbstractET_HeatPumpCalculationAdapter
{
	public Calculation_ET_HEAT_POMP_FPS()
	{
		super();
		// Set in the constructor, before any evaluate call, because each configuration built below
		// passes this field as the expected result type.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(final ET_HeatProductionSystem heatProductionSystem) throws CalculationException
	{
		return this.evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final ET_HeatProductionSystem heatProductionSystem) throws CalculationException
	{
		// For example, a system under eco-design regulation gives null even when sub-calculations
		// are needed, and so does one that needs none.
		if (!heatProductionSystem.getEcoDesignService().isHeatingUnderEcoDesignRegulation() && heatProductionSystem.getService().isEtaSubCalculationsNeeded())
		{
			final List<Class> classes = new ArrayList<>();
			// The type list and the object list are matched by position, so each declared type
			// must sit at the same index as its argument.
			classes.add(ET_HeatProductionSystem.class); // parameter1

			final List<Object> objects = new ArrayList<>();
			objects.add(heatProductionSystem); // parameter1

			final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaFPS.class,
					this.formulaInvokerResultClass,
					classes,
					objects,
					heatProductionSystem);

			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return null;
	}
}
