/*
 * Produces a list result for an energetic sector by running a FormulaQheat_gross_seci_m_FAS
 * formula through the FormulaInvoker singleton. Both zone classes pass the same one-argument lists
 * holding just the sector. They differ only in which package supplies the formula: schoolsoffices
 * for school and office zones, residential otherwise.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.result.adapter.AbstractEnergeticSectorCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueListResult;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_PRODUCTION_SOLAR_THERM extends AbstractEnergeticSectorCalculationAdapter{

	public Calculation_HEAT_PRODUCTION_SOLAR_THERM() {
		// Both evaluate methods pass this field as the requested result class, so both zone
		// classes share one result type.
		formulaInvokerResultClass = ValueListResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector)
			throws CalculationException {
		// The formula receives exactly one argument, the sector, declared as EnergeticSector.
		List<Class> classList = new ArrayList<>();
		classList.add(EnergeticSector.class);
		List<Object> objectList = new ArrayList<>();
		objectList.add(energeticSector);
		// Fully qualified because the schoolsoffices and residential packages each hold a formula
		// with this simple name.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m_FAS.class,
				formulaInvokerResultClass, classList, objectList, energeticSector);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector)
			throws CalculationException {
		List<Class> classList = new ArrayList<>();
		classList.add(EnergeticSector.class);
		List<Object> objectList = new ArrayList<>();
		objectList.add(energeticSector);
		// Identical lists to the school-and-office case; only the residential formula class
		// differs.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.FormulaQheat_gross_seci_m_FAS.class,
				formulaInvokerResultClass, classList, objectList, energeticSector);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
	
	
		
}
