/*
 * Runs the FormulaEtaInst formula for a heat production system through the FormulaInvoker
 * singleton, but only while the 2022 regulation flag is off. The school and office method forwards
 * to the residential one, so both functional-zone classes take the same path and give the same
 * result.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.FormulaEtaInst;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_HeatProductionSystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * Special calculation for eta_inst with BOILER
 *
 */

public class Calculation_E_ETECH_BOILER_ETA_INST extends AbstractET_HeatProductionSystemCalculationAdapter {

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_HeatProductionSystem et_heatProductionSystem)
			throws CalculationException {
		// Forwarding keeps both zone classes on a single body, so any change to the residential
		// branch also changes school and office.
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(et_heatProductionSystem);
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_HeatProductionSystem et_heatProductionSystem)
			throws CalculationException {
		// The flag is read from the VersionDependantValues singleton on every call. When it is
		// set, the method returns null instead of a Result, so under the 2022 regulation no value
		// comes from this adapter.
		if(VersionDependantValues.getInstance().isETMC2022Regulation()) {
			return null;
		} else {
			List<Class> classList = new ArrayList<>();
			classList.add(ET_HeatProductionSystem.class);
			
			List<Object> objectList = new ArrayList<>();
			objectList.add(et_heatProductionSystem);
	
			// Each list holds one entry, the declared type and its instance at the same position,
			// and the same system is also passed as the last argument.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaEtaInst.class, formulaInvokerResultClass, classList, objectList, et_heatProductionSystem);
	
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
	}
}
