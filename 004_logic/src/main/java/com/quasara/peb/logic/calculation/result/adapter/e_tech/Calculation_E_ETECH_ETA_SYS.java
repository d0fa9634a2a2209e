/*
 * Runs the FormulaEtaSys formula for a heat production system through the FormulaInvoker
 * singleton. Two conditions must both hold: the 2022 regulation flag is set, and the system's
 * service is not the "other" generator type. The school and office method forwards to the
 * residential method, so both zone classes share the same gate and formula.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.FormulaEtaSys;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_HeatProductionSystemCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class starts the Calculation Formula for Versions with Regulation 2022
 *
 */

public class Calculation_E_ETECH_ETA_SYS extends AbstractET_HeatProductionSystemCalculationAdapter {
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_HeatProductionSystem et_heatProductionSystem) throws CalculationException, NoCalculationApplicableException {
		// Forwarding keeps the gate in one place; the exceptions declared on this method are the
		// same as those on the residential method.
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(et_heatProductionSystem);
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_HeatProductionSystem et_heatProductionSystem) throws CalculationException, NoCalculationApplicableException {
		
		//If ETMC2022 Regulation is not active or GeneratorType is equal to Other, stop!
		if(!VersionDependantValues.getInstance().isETMC2022Regulation() || et_heatProductionSystem.getService().isEqualToGeneratorTypeOther()) {
			// With the flag cleared, || short-circuits, so getService() is never called and null
			// is returned. For example, with the flag set and isEqualToGeneratorTypeOther() true,
			// the result is also null. Only with the flag set and that test false does the formula
			// run.
			return null;
		} else {
			List<Class> classList = new ArrayList<>();
			classList.add(ET_HeatProductionSystem.class);
			
			List<Object> objectList = new ArrayList<>();
			objectList.add(et_heatProductionSystem);
	
			// The system appears once in each list, at matching positions, and again as the last
			// argument.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaEtaSys.class, formulaInvokerResultClass, classList, objectList, et_heatProductionSystem);
	
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
	}
}
