/*
 * Runs the FormulaCoolEtaSys formula for a cooling installation through the FormulaInvoker
 * singleton, but only while the 2022 regulation flag is set. Its gate is the reverse of the
 * cooling FormulaCoolEtaInst adapter, so for any flag value only one of the two produces a Result:
 * with the flag set this one runs, and with it cleared that one does. The residential method
 * forwards to the school and office method.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.FormulaCoolEtaSys;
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
 * This class starts the Calculation Formula for Versions with Regulation 2022
 *
 */

public class Calculation_E_ETECH_COOLING_ETA_SYS extends AbstractET_InstallationCoolingCalculationAdapter {
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_InstallationCooling et_installationCooling) throws CalculationException {
		
		//If Regulation 2022 is not active, stop!
		if(!VersionDependantValues.getInstance().isETMC2022Regulation()) {
			// A null return here means no Result for this installation under the older rules.
			return null;
		} else {
			List<Class> classList = new ArrayList<>();
			classList.add(ET_InstallationCooling.class);
			
			List<Object> objectList = new ArrayList<>();
			objectList.add(et_installationCooling);
	
			// Each list holds one entry, the declared type and its instance at the same position,
			// and the installation is also passed as the last argument.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					FormulaCoolEtaSys.class, formulaInvokerResultClass, classList, objectList, et_installationCooling);
	
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_InstallationCooling et_installationCooling) throws CalculationException {
		// The flag check and formula are kept only in the school and office method, so both zone
		// classes follow them.
		return evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(et_installationCooling);
	}
}
