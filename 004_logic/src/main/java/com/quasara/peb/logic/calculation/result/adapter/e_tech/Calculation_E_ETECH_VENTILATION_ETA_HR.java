/*
 * Evaluates FormulaVentilEtaHr for a ventilation installation. When the VersionDependantValues
 * singleton reports the ETMC2022 regulation, it returns null and the formula is not run. School
 * and office zones delegate to the residential method, so both apply the same version check. No
 * other precondition is tested, so every installation that reaches the residential method outside
 * that regulation goes to the formula invoker. The result class is the inherited one, because this
 * class has no constructor.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.FormulaVentilEtaHr;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_InstallationVentilationCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * E_ETECH_VENTILATION_ETA_HR_i
 *
 *
 */
public class Calculation_E_ETECH_VENTILATION_ETA_HR extends AbstractET_InstallationVentilationCalculationAdapter
{
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_InstallationVentilation et_InstallationVentilation)
						throws CalculationException
	{
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(et_InstallationVentilation);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_InstallationVentilation et_InstallationVentilation)
						throws CalculationException
	{
		// The version check comes before any list is built, so under this regulation no
		// configuration is created at all.
		if (VersionDependantValues.getInstance().isETMC2022Regulation())
		{
			return null;
		}
		// Entry 0 of the type list and entry 0 of the value list together describe the one
		// argument, the installation.
		List<Class> listOfParameterTypes = new ArrayList<>();
		listOfParameterTypes.add(ET_InstallationVentilation.class);
		List<Object> listOfParameterValues = new ArrayList<>();
		listOfParameterValues.add(et_InstallationVentilation);
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaVentilEtaHr.class, formulaInvokerResultClass,
							listOfParameterTypes, listOfParameterValues, et_InstallationVentilation);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
