/*
 * Computes the FormulaF_theta_em value for an ET heat production system through the
 * FormulaInvoker, returning a ValueResult. School-and-office zones reuse the residential path. Its
 * gate is the reverse of the FPS adapter's in one respect: the formula runs only when the heating
 * is under eco-design regulation and eta sub-calculations are needed, so for a given system at
 * most one of the two produces a value.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaF_theta_em;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_HeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_ET_HEAT_POMP_F_THETA_EM extends AbstractET_HeatPumpCalculationAdapter
{
	public Calculation_ET_HEAT_POMP_F_THETA_EM()
	{
		super();
		// Assigned in the constructor so that the configuration built below has its result type
		// before any evaluation.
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
		// Example: regulation true and sub-calculations true runs the formula; regulation false,
		// or no sub-calculations needed, skips to the null return.
		if (heatProductionSystem.getEcoDesignService().isHeatingUnderEcoDesignRegulation() && heatProductionSystem.getService().isEtaSubCalculationsNeeded())
		{
			final List<Class> classes = new ArrayList<>();
			// Types and arguments are paired by position, so this single type entry matches the
			// single object added below.
			classes.add(ET_HeatProductionSystem.class); // parameter1

			final List<Object> objects = new ArrayList<>();
			objects.add(heatProductionSystem); // parameter1

			final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaF_theta_em.class,
					this.formulaInvokerResultClass,
					classes,
					objects,
					heatProductionSystem);

			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return null;
	}
}
