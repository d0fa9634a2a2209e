/*
 * Computes the Formula_LowTemp value for a heating installation. Residential zones use the same
 * path, because their method delegates to the school-and-office one. The constructor sets the
 * result class to ValueResult before any evaluation, so every configuration asks for that type.
 * The formula runs only when the installation has both a project system and an emission system;
 * otherwise the method returns null. The installation is the single formula argument, with
 * InstallationHeating as its declared type.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.Formula_LowTemp;
import com.quasara.peb.logic.calculation.result.adapter.AbstractInstallationHeatingCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Low temperature calculation for residential and non residential heating installations.
 */
public class Calculation_E_ETECH_LOW_TEMP extends AbstractInstallationHeatingCalculationAdapter
{
	public Calculation_E_ETECH_LOW_TEMP()
	{
		// Set here so that each configuration built by this instance carries ValueResult as the
		// expected result class.
		formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(InstallationHeating installationHeating)
						throws CalculationException
	{
		// Both links are required: an installation with a project system but no emission system
		// returns null without calling the formula.
		if (installationHeating.getProjectSystem() != null && installationHeating.getEmissionSystem() != null)
		{
			List<Class> listOfParameterTypes = new ArrayList<>();
			listOfParameterTypes.add(InstallationHeating.class);
			List<Object> listOfParameterValues = new ArrayList<>();
			listOfParameterValues.add(installationHeating);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formula_LowTemp.class, formulaInvokerResultClass,
							listOfParameterTypes, listOfParameterValues, installationHeating);
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
		return null;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(InstallationHeating installationHeating)
						throws CalculationException
	{
		// Delegating keeps both zone classes on one code path, so a change to the guard or the
		// formula covers both.
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(installationHeating);
	}

}
