/*
 * Computes the FormulaSCOPinst value for an ET heat production system through the FormulaInvoker,
 * returning a ValueResult. It extends the general heat production system adapter rather than the
 * heat pump one used by the sibling adapters, and checks isHeatPump itself. School-and-office
 * zones reuse the residential path. The formula runs only when four conditions hold together;
 * otherwise the method returns null.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaSCOPinst;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_HeatProductionSystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.GeneratorEcoDesignService;

import java.util.ArrayList;
import java.util.List;

public class Calculation_ET_HEAT_POMP_SCOP_INST extends AbstractET_HeatProductionSystemCalculationAdapter
{
	public Calculation_ET_HEAT_POMP_SCOP_INST()
	{
		super();
		// Assigned before evaluation, since the configuration below passes this field to the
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
		// The raw cast is needed to reach isTestDataUndeterminedAllRegulation; an eco-design
		// service of any other type would make it throw ClassCastException.
		final GeneratorEcoDesignService<ET_HeatProductionSystem> ecoDesignService = (GeneratorEcoDesignService) heatProductionSystem.getEcoDesignService();
		// All four must hold: under eco-design regulation, a heat pump, eta sub-calculations
		// needed, and test data not undetermined. For example, a regulated heat pump whose test
		// data is undetermined gets null.
		if (ecoDesignService.isHeatingUnderEcoDesignRegulation() && heatProductionSystem.isHeatPump() &&
				heatProductionSystem.getService().isEtaSubCalculationsNeeded() &&
				!ecoDesignService.isTestDataUndeterminedAllRegulation())
		{
			final List<Class> classes = new ArrayList<>();
			// The type list and the object list are matched by position, one entry each.
			classes.add(ET_HeatProductionSystem.class); // parameter1

			final List<Object> objects = new ArrayList<>();
			objects.add(heatProductionSystem); // parameter1

			final FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaSCOPinst.class,
					this.formulaInvokerResultClass,
					classes,
					objects,
					heatProductionSystem);

			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return null;
	}
}
