/*
 * Computes the FormulaF_dim_gen_heat value for an ET heat production system through the
 * FormulaInvoker, returning a ValueResult. School-and-office zones reuse the residential method.
 * As in most sibling adapters, the eta sub-calculation flag is the only gate, but the declared
 * parameter type is IGenerator rather than ET_HeatProductionSystem, while the argument is still
 * the heat production system itself.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaF_dim_gen_heat;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_HeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_ET_HEAT_POMP_F_DIM_GEN_HEAT extends AbstractET_HeatPumpCalculationAdapter
{
	public Calculation_ET_HEAT_POMP_F_DIM_GEN_HEAT()
	{
		super();
		// Set before evaluation, because the configuration below passes this field to the invoker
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
		// Without eta sub-calculations the method returns null and the formula is not invoked.
		if (!heatProductionSystem.getService().isEtaSubCalculationsNeeded())
		{
			return null;
		}

		final List<Class> classes = new ArrayList<>();
		// The declared type is IGenerator, not the concrete class used by most siblings; it is
		// paired by position with the heat production system added to the object list below.
		classes.add(IGenerator.class); // parameter1

		final List<Object> objects = new ArrayList<>();
		objects.add(heatProductionSystem); // parameter1

		final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaF_dim_gen_heat.class,
				this.formulaInvokerResultClass,
				classes,
				objects,
				heatProductionSystem);

		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
