/*
 * Runs the FormulaFPS formula for a heat production system when it is a heat pump whose service
 * reports that ETA sub calculations are needed, and returns null otherwise. The school-and-office
 * and residential methods have identical conditions and arguments, so a change to one must be
 * copied to the other to keep the two zone classes in agreement. Each call builds a
 * FormulaInvokerConfiguration from FormulaFPS, the inherited result class, and one-entry type and
 * value lists, then passes it to the FormulaInvoker singleton. No regulation version is checked
 * here.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.FormulaFPS;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_HeatProductionSystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * FPS calculation for heat pumps that need ETA sub calculations.
 */
public class Calculation_E_ETECH_HEAT_POMP_FPS extends AbstractET_HeatProductionSystemCalculationAdapter
{
	/**
	 * Leaves formulaInvokerResultClass as the parent class sets it; adapters that need ValueResult
	 * assign it in their own constructor.
	 */
	public Calculation_E_ETECH_HEAT_POMP_FPS()
	{
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_HeatProductionSystem et_HeatProductionSystem)
						throws CalculationException
	{
		// isHeatPump() is tested first, so getService() is only reached for heat pumps.
		if (et_HeatProductionSystem.isHeatPump() && et_HeatProductionSystem.getService().isEtaSubCalculationsNeeded())
		{
			List<Class> listOfParameterTypes = new ArrayList<>();
			listOfParameterTypes.add(ET_HeatProductionSystem.class);
			List<Object> listOfParameterValues = new ArrayList<>();
			listOfParameterValues.add(et_HeatProductionSystem);
			// formulaInvokerResultClass is the inherited value, because this class never assigns
			// it.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaFPS.class, formulaInvokerResultClass,
							listOfParameterTypes, listOfParameterValues, et_HeatProductionSystem);
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return null;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_HeatProductionSystem et_HeatProductionSystem)
						throws CalculationException
	{
		// The test is the same as in the school and office method; the extra parentheses do not
		// change it.
		if (et_HeatProductionSystem.isHeatPump() && ((et_HeatProductionSystem.getService().isEtaSubCalculationsNeeded())))
		{
			List<Class> listOfParameterTypes = new ArrayList<>();
			listOfParameterTypes.add(ET_HeatProductionSystem.class);
			List<Object> listOfParameterValues = new ArrayList<>();
			listOfParameterValues.add(et_HeatProductionSystem);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaFPS.class, formulaInvokerResultClass,
							listOfParameterTypes, listOfParameterValues, et_HeatProductionSystem);
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		// Systems that fail the guard, such as a heat pump that needs no ETA sub calculations,
		// give null.
		return null;
	}

}
