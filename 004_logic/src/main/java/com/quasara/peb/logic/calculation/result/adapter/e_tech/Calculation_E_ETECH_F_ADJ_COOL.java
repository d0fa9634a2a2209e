/*
 * Runs the Formulaf_adj formula, the same formula class used for heat production systems, for a
 * cooling installation through the FormulaInvoker singleton. It does this only while the 2022
 * regulation flag is set. The school and office method forwards to the residential method, and
 * unlike the heat production variant there is no check on the service here.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.Formulaf_adj;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_InstallationCoolingCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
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

public class Calculation_E_ETECH_F_ADJ_COOL extends AbstractET_InstallationCoolingCalculationAdapter {

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_InstallationCooling et_installationCooling) throws CalculationException, NoCalculationApplicableException {
		// Forwarding puts the flag check and formula call in the residential method alone.
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(et_installationCooling);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_InstallationCooling et_installationCooling) throws CalculationException, NoCalculationApplicableException {

		// The flag is read on every call. With it cleared, the method returns null for both zone
		// classes.
		if(!VersionDependantValues.getInstance().isETMC2022Regulation()) {
			return null;
		} else {
			List<Class> classList = new ArrayList<>();
			classList.add(ET_InstallationCooling.class);
			
			List<Object> objectList = new ArrayList<>();
			objectList.add(et_installationCooling);
		
			// Here the declared type in the class list is ET_InstallationCooling, paired by
			// position with the installation in the object list, and the installation is also the
			// last argument.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					Formulaf_adj.class, formulaInvokerResultClass, classList, objectList, et_installationCooling);
		
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
	}
}
