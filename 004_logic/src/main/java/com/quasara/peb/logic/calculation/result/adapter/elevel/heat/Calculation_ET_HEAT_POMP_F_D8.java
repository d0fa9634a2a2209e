/*
 * Computes the Formulafdelta_theta value for an ET heat production system by passing the system,
 * as the only argument, to that formula through the FormulaInvoker and returning a ValueResult.
 * Both zone classes follow the same residential path. The only precondition is the service's eta
 * sub-calculation flag; eco-design regulation plays no part, in contrast to the FPS, THETA_EM and
 * THETA_SOURCE adapters.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulafdelta_theta;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_HeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_ET_HEAT_POMP_F_D8 extends AbstractET_HeatPumpCalculationAdapter
{
	public Calculation_ET_HEAT_POMP_F_D8()
	{
		super();
		// Assigned before use, since the configuration below hands this field to the invoker as
		// the result type.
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
		// Example: with isEtaSubCalculationsNeeded false, the method returns null whatever the
		// zone class, because school and office routes here too.
		if (!heatProductionSystem.getService().isEtaSubCalculationsNeeded())
		{
			return null;
		}

		final List<Class> classes = new ArrayList<>();
		// Types and arguments are matched by position, so adding a parameter means adding to both
		// lists at the same index.
		classes.add(ET_HeatProductionSystem.class); // parameter1

		final List<Object> objects = new ArrayList<>();
		objects.add(heatProductionSystem); // parameter1

		final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				Formulafdelta_theta.class,
				this.formulaInvokerResultClass,
				classes,
				objects,
				heatProductionSystem);

		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
