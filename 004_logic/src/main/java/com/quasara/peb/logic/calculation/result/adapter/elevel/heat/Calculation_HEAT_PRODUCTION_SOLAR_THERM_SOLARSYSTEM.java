/*
 * Produces a list result for a solar energy system by running the same
 * FormulaQheat_gross_seci_m_FAS formulas used for energetic sectors, but with the solar system as
 * their only argument. Both zone classes build identical one-argument lists through the
 * FormulaInvoker singleton. They differ only in whether the formula comes from the schoolsoffices
 * or the residential package.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractSolarEnergySystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_PRODUCTION_SOLAR_THERM_SOLARSYSTEM extends AbstractSolarEnergySystemCalculationAdapter{

	public Calculation_HEAT_PRODUCTION_SOLAR_THERM_SOLARSYSTEM() {
		// Both evaluate methods pass this field as the requested result class, so changing it
		// affects both zone classes.
		formulaInvokerResultClass = ValueListResult.class;
	}

	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(SolarEnergySystem solarEnergySystem)
			throws CalculationException {
		// The argument is declared as SolarEnergySystem, not EnergeticSector, so the formula is
		// matched against the solar system type.
		List<Class> classList = new ArrayList<>();
		classList.add(SolarEnergySystem.class);
		List<Object> objectList = new ArrayList<>();
		objectList.add(solarEnergySystem);
		// Fully qualified because the schoolsoffices and residential packages both define a
		// formula with this simple name.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m_FAS.class,
				formulaInvokerResultClass, classList, objectList, solarEnergySystem);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(SolarEnergySystem solarEnergySystem)
			throws CalculationException {
		List<Class> classList = new ArrayList<>();
		classList.add(SolarEnergySystem.class);
		List<Object> objectList = new ArrayList<>();
		objectList.add(solarEnergySystem);
		// Same lists as the school-and-office case; only the residential formula class is used
		// here.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.FormulaQheat_gross_seci_m_FAS.class,
				formulaInvokerResultClass, classList, objectList, solarEnergySystem);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
	
	


		
}
