/*
 * Computes the FormulaF_theta_source value for an ET heat production system through the
 * FormulaInvoker, returning a ValueResult. School-and-office zones reuse the residential method.
 * The formula runs only when the heating is under eco-design regulation and eta sub-calculations
 * are needed, the same gate as the THETA_EM adapter. The declared parameter type is IGenerator,
 * while the argument is the heat production system itself.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaF_theta_source;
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

public class Calculation_ET_HEAT_POMP_F_THETA_SOURCE extends AbstractET_HeatPumpCalculationAdapter
{
	public Calculation_ET_HEAT_POMP_F_THETA_SOURCE()
	{
		super();
		// Set before any evaluation, because the configuration below hands this field to the
		// invoker as the result type.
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
		// Both flags must be true; a system outside eco-design regulation, or one needing no
		// sub-calculations, gets the null return below.
		if (heatProductionSystem.getEcoDesignService().isHeatingUnderEcoDesignRegulation() && heatProductionSystem.getService().isEtaSubCalculationsNeeded())
		{
			final List<Class> classes = new ArrayList<>();
			// IGenerator is declared here rather than the concrete class, and it is matched by
			// position with the heat production system in the object list.
			classes.add(IGenerator.class); // parameter1

			final List<Object> objects = new ArrayList<>();
			objects.add(heatProductionSystem); // parameter1

			final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaF_theta_source.class,
					this.formulaInvokerResultClass,
					classes,
					objects,
					heatProductionSystem);

			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return null;
	}
}
