/*
 * Produces a list result for an energetic sector by running a FormulaQheat_gross_seci_m_notFAS
 * formula through the FormulaInvoker singleton. Both zone classes build the same one-argument
 * lists holding just the sector. The only difference is which package the formula comes from:
 * schoolsoffices for school and office zones, residential otherwise.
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

public class Calculation_HEAT_PRODUCTION_BRUT extends AbstractEnergeticSectorCalculationAdapter{

	public Calculation_HEAT_PRODUCTION_BRUT() {
		// Both evaluate methods pass this field as the requested result class, so changing it
		// changes the result type for both zone classes.
		formulaInvokerResultClass = ValueListResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(EnergeticSector energeticSector)
			throws CalculationException {
		
		// The formula gets exactly one argument, the sector itself, declared as EnergeticSector.
		List<Class> classList = new ArrayList<>();	
		classList.add(EnergeticSector.class);
		List<Object> objectList = new ArrayList<>();
		objectList.add(energeticSector);
		// Fully qualified because a class with the same simple name exists in both the
		// schoolsoffices and residential packages.
		FormulaInvokerConfiguration formulaInvokerConfiguration  = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.schoolsoffices.FormulaQheat_gross_seci_m_notFAS.class, formulaInvokerResultClass, classList, objectList, energeticSector);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(EnergeticSector energeticSector)
			throws CalculationException {
		List<Class> classList = new ArrayList<>();
		classList.add(EnergeticSector.class);
		List<Object> objectList = new ArrayList<>();
		objectList.add(energeticSector);
		// Same argument lists as above; only the formula class is the residential variant.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(com.quasara.peb.logic.calculation.residential.FormulaQheat_gross_seci_m_notFAS.class,
				formulaInvokerResultClass, classList, objectList, energeticSector);
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
		
}
