/*
 * Computes the FormulafAHU value for an ET heat production system: the system is wrapped as the
 * single argument of a FormulaInvokerConfiguration and evaluated by the shared FormulaInvoker
 * instance, yielding a ValueResult. School-and-office zones delegate to the residential method, so
 * the zone class does not change the outcome. Eco-design regulation is not checked; only the eta
 * sub-calculation flag decides whether anything runs.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulafAHU;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_HeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_ET_HEAT_POMP_F_AHU extends AbstractET_HeatPumpCalculationAdapter
{
	public Calculation_ET_HEAT_POMP_F_AHU()
	{
		super();
		// Fixed here, before any evaluate call, because the configuration below reads this field
		// as the result type.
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
		// A system whose service needs no eta sub-calculations gets null, and the invoker is never
		// reached.
		if (!heatProductionSystem.getService().isEtaSubCalculationsNeeded())
		{
			return null;
		}

		final List<Class> classes = new ArrayList<>();
		// Entry zero of the type list describes entry zero of the object list; the two lists must
		// stay the same length and order.
		classes.add(ET_HeatProductionSystem.class); // parameter1

		final List<Object> objects = new ArrayList<>();
		objects.add(heatProductionSystem); // parameter1

		final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulafAHU.class,
				this.formulaInvokerResultClass,
				classes,
				objects,
				heatProductionSystem);

		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
