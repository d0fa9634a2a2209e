/*
 * Runs the FormulaDirectElectricalRatio formula for a heat production system through the
 * FormulaInvoker singleton. Neither method checks the regulation flag or any property of the
 * system, so the formula runs for every system under both regulations. The two functional-zone
 * methods have identical bodies and do not call each other.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.FormulaDirectElectricalRatio;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_HeatProductionSystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Calculation E_ETECH_DIRECT_ELECTRICAL.
 *
 */
public class Calculation_E_ETECH_DIRECT_ELECTRICAL extends AbstractET_HeatProductionSystemCalculationAdapter {
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_HeatProductionSystem et_heatProductionSystem) throws CalculationException {
		// Each list holds one entry, ET_HeatProductionSystem.class and the system at the same
		// position.
		List<Class> classList = new ArrayList<>();
		classList.add(ET_HeatProductionSystem.class);
		
		List<Object> objectList = new ArrayList<>();
		objectList.add(et_heatProductionSystem);

		// The system is also passed separately as the configuration's last argument, next to its
		// place in the object list.
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaDirectElectricalRatio.class, formulaInvokerResultClass, classList, objectList, et_heatProductionSystem);

		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
	
	/**
	 * This body repeats the school and office method, so any change to the formula call must be
	 * made in both places.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_HeatProductionSystem et_heatProductionSystem) throws CalculationException {

		List<Class> classList = new ArrayList<>();
		classList.add(ET_HeatProductionSystem.class);
		
		List<Object> objectList = new ArrayList<>();
		objectList.add(et_heatProductionSystem);

		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				FormulaDirectElectricalRatio.class, formulaInvokerResultClass, classList, objectList, et_heatProductionSystem);

		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
