/*
 * Runs the FormulaCoolEtaInst formula for a cooling installation through the FormulaInvoker
 * singleton, but only while the 2022 regulation flag is off. Here the residential method forwards
 * to the school and office method, which is the reverse of the boiler adapter, so both zone
 * classes share one body.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.FormulaCoolEtaInst;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_InstallationCoolingCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.tech.ET_InstallationCooling;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class starts the Calculation Formula for Versions without Regulation 2022
 *
 */

public class Calculation_E_ETECH_COOLING_ETA_INST extends AbstractET_InstallationCoolingCalculationAdapter {
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_InstallationCooling et_installationCooling) throws CalculationException {
		// The flag is read on every call. With the flag set, the method returns null for both zone
		// classes. With it cleared, the formula runs.
		if(VersionDependantValues.getInstance().isETMC2022Regulation()) {
			return null;
		} else {
			List<Class> classList = new ArrayList<>();
			classList.add(ET_InstallationCooling.class);
			
			List<Object> objectList = new ArrayList<>();
			objectList.add(et_installationCooling);
	
			// The installation appears once in the type and object lists, at matching positions,
			// and again as the configuration's last argument.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaCoolEtaInst.class, formulaInvokerResultClass, classList, objectList, et_installationCooling);
	
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_InstallationCooling et_installationCooling) throws CalculationException {
		// Delegating here means the version check and formula choice live only in the school and
		// office method.
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(et_installationCooling);
	}
}
