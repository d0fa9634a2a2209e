/*
 * Computes the solar heat of a solar energy system by passing the system as the single argument of
 * a FormulaFas_m formula to the shared FormulaInvoker singleton, with a ValueListResult expected
 * back. Three hooks are overridden. The school-and-office hook uses the schoolsoffices variant of
 * FormulaFas_m, while the residential and shared-system hooks both use the residential variant.
 * Each hook returns null without invoking anything when the PER/PEN 2018 text version flag is set.
 */
package com.quasara.peb.logic.calculation.result.adapter.general;

import com.quasara.peb.logic.calculation.result.adapter.AbstractSolarEnergySystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFas_m;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_SOLAR_HEAT_SOLARSYSTEM extends AbstractSolarEnergySystemCalculationAdapter
{

	
	public Calculation_SOLAR_HEAT_SOLARSYSTEM()
	{
		super();
		// This is set after super() so the value is in place before any hook builds its
		// configuration; a list result rather than a single value is expected here.
		formulaInvokerResultClass = ValueListResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE
	(SolarEnergySystem solarEnergySystem) throws CalculationException
	{
		// The check runs on every call, so the outcome follows whatever version the
		// VersionDependantValues singleton reports at evaluation time.
		if(VersionDependantValues.getInstance().isTextPERPEN2018())
		{return null;} // PER2018 :no calculation
		else
		{			
			List<Class> classList = new ArrayList<>();
			classList.add(SolarEnergySystem.class);
			List<Object> objectList = new ArrayList<>();
			objectList.add(solarEnergySystem);
			// The last constructor argument is the system itself, passed alongside the parallel
			// one-entry type and argument lists.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration
			(FormulaFas_m.class, formulaInvokerResultClass, classList, objectList, solarEnergySystem);
			
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}	
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL
	(SolarEnergySystem solarEnergySystem) throws CalculationException
	{
		if(VersionDependantValues.getInstance().isTextPERPEN2018())
		{return null;} // PER2018 :no calculation
		else
		{
			List<Class> classList = new ArrayList<>();
			classList.add(SolarEnergySystem.class);
			List<Object> objectList = new ArrayList<>();
			objectList.add(solarEnergySystem);
			// The fully qualified name selects the residential FormulaFas_m, which shares its
			// simple name with the schoolsoffices class imported above.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration
			(com.quasara.peb.logic.calculation.residential.FormulaFas_m.class, formulaInvokerResultClass, classList, objectList, solarEnergySystem);
			
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
	}


	@Override
	protected Result evaluate_SHARED_SYSTEM
	(SolarEnergySystem solarEnergySystem) throws CalculationException, NoCalculationApplicableException
	{
		
		if(VersionDependantValues.getInstance().isTextPERPEN2018())
		{return null;} // PER2018 :no calculation
		else
		{
			List<Class> classList = new ArrayList<>();
			classList.add(SolarEnergySystem.class);
			List<Object> objectList = new ArrayList<>();
			objectList.add(solarEnergySystem);
			// Shared systems reuse the residential formula, so this body matches the residential
			// hook line for line; keep the two in step when editing either.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration
			(com.quasara.peb.logic.calculation.residential.FormulaFas_m.class, formulaInvokerResultClass, classList, objectList, solarEnergySystem);
			
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
	}

}
