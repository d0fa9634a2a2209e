/*
 * Runs the Formulaf_adj formula for a heat production system through the FormulaInvoker singleton.
 * It does this only when the 2022 regulation flag is set and the system's service reports through
 * needsFsysCalculation() that a calculation is needed. The school and office method forwards to
 * the residential method, so one gate serves both zone classes.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.Formulaf_adj;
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
 * This class starts the Calculation Formula Calculation_E_ETECH_F_ADJ
 *
 */

public class Calculation_E_ETECH_F_ADJ extends AbstractET_HeatProductionSystemCalculationAdapter {
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_HeatProductionSystem et_heatProductionSystem) throws CalculationException, NoCalculationApplicableException {
		// Both zone classes go through the residential body, so the flag and service checks are
		// kept in one method.
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(et_heatProductionSystem);
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_HeatProductionSystem et_heatProductionSystem) throws CalculationException, NoCalculationApplicableException {
		
		//If ETMC2022 Regulation is not active or FSysResult does not require a calculation, stop!
		if(!VersionDependantValues.getInstance().isETMC2022Regulation() || !et_heatProductionSystem.getService().needsFsysCalculation()) {
			// Because of short-circuit evaluation, a cleared flag returns null without calling
			// getService(). With the flag set, a service whose needsFsysCalculation() returns
			// false also gives null. The formula runs only when both checks pass.
			return null;
		} else {
			List<Class> classList = new ArrayList<>();
			classList.add(ET_HeatProductionSystem.class);
			
			List<Object> objectList = new ArrayList<>();
			objectList.add(et_heatProductionSystem);
	
			// The type list and object list each hold one matching entry, and the system is passed
			// again as the last argument.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					Formulaf_adj.class, formulaInvokerResultClass, classList, objectList, et_heatProductionSystem);
	
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
	}
}
