/*
 * Evaluates a heat production system with the Formulangen_heat formula class, but only when the
 * VersionDependantValues singleton reports isTextPERPEN2018, the system is a heat pump, and its
 * service is not the "other" generator type. The school and office zone class calls the
 * residential method unchanged, so both zone classes give the same result. The system is the
 * single formula argument, paired with ET_HeatProductionSystem at the same index of the parallel
 * type list. When any condition fails, the method returns null instead of a Result.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.Formulangen_heat;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_HeatProductionSystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_ETECH_HEAT_POMP_ETA extends AbstractET_HeatProductionSystemCalculationAdapter
{
	public Calculation_E_ETECH_HEAT_POMP_ETA()
	{
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_HeatProductionSystem et_HeatProductionSystem)
						throws CalculationException
	{
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(et_HeatProductionSystem);

	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_HeatProductionSystem et_HeatProductionSystem)
						throws CalculationException
	{
		// The checks short-circuit left to right, so getService() is called only for heat pumps,
		// and only when isTextPERPEN2018 holds.
		if (VersionDependantValues.getInstance().isTextPERPEN2018() && et_HeatProductionSystem.isHeatPump()
				&& !et_HeatProductionSystem.getService().isEqualToGeneratorTypeOther())
		{
			// The type list and the value list are parallel: entry 0 of each describes the same
			// argument, the heat production system.
			List<Class> listOfParameterTypes = new ArrayList<>();
			listOfParameterTypes.add(ET_HeatProductionSystem.class);
			List<Object> listOfParameterValues = new ArrayList<>();
			listOfParameterValues.add(et_HeatProductionSystem);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulangen_heat.class, formulaInvokerResultClass,
							listOfParameterTypes, listOfParameterValues, et_HeatProductionSystem);
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		// Failing the guard gives null rather than an exception.
		return null;
	}

}
