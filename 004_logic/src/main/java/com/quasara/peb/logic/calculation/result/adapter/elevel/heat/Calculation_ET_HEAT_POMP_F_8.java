/*
 * Computes the Formulaftheta value for an ET heat production system by passing the system to that
 * formula through the FormulaInvoker and returning a ValueResult. School-and-office and
 * residential zones take the same path. Unlike the FPS and THETA_EM adapters, this one does not
 * look at eco-design regulation: the only gate is whether the system's service needs eta
 * sub-calculations.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulaftheta;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_HeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_ET_HEAT_POMP_F_8 extends AbstractET_HeatPumpCalculationAdapter
{
	public Calculation_ET_HEAT_POMP_F_8()
	{
		super();
		// Must be in place before evaluation, since the configuration below sends it to the
		// invoker as the result type.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(final ET_HeatProductionSystem heatProductionSystem) throws CalculationException
	{
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(final ET_HeatProductionSystem heatProductionSystem) throws CalculationException
	{
		// When no eta sub-calculations are needed, the method returns null at once and no formula
		// or invoker call is made.
		if (!heatProductionSystem.getService().isEtaSubCalculationsNeeded())
		{
			return null;
		}

		final List<Class> classes = new ArrayList<>();
		// Declared parameter types and arguments are paired by index, so this list and the object
		// list must grow together.
		classes.add(ET_HeatProductionSystem.class); // parameter1

		final List<Object> objects = new ArrayList<>();
		objects.add(heatProductionSystem); // parameter1

		final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				Formulaftheta.class,
				this.formulaInvokerResultClass,
				classes,
				objects,
				heatProductionSystem);

		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
