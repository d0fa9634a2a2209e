/*
 * Runs the Formulaf_adj_ventilation formula for a ventilation installation through the
 * FormulaInvoker singleton, but only while the 2022 regulation flag is set. The school and office
 * method forwards to the residential method, so both zone classes share one gate. There is no
 * further check on the installation before the formula runs.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.Formulaf_adj_ventilation;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_InstallationVentilationCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * This class starts the Calculation Formula Calculation_E_ETECH_F_ADJ_VENTILATION.
 *
 */

public class Calculation_E_ETECH_F_ADJ_VENTILATION extends AbstractET_InstallationVentilationCalculationAdapter {

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_InstallationVentilation et_installationVentilation) throws CalculationException, NoCalculationApplicableException {
		// Delegating keeps the flag check and formula choice in one body for both zone classes.
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(et_installationVentilation);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_InstallationVentilation et_installationVentilation) throws CalculationException, NoCalculationApplicableException {

		// The flag is read on every call. With it cleared, the method returns null and no Result
		// is produced for this installation.
		if(!VersionDependantValues.getInstance().isETMC2022Regulation()) {
			return null;
		} else {
			List<Class> classList = new ArrayList<>();
			classList.add(ET_InstallationVentilation.class);
			
			List<Object> objectList = new ArrayList<>();
			objectList.add(et_installationVentilation);
	
			// Each list holds one entry, ET_InstallationVentilation.class and the installation at
			// the same position, and the installation is also the configuration's last argument.
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
					Formulaf_adj_ventilation.class, formulaInvokerResultClass, classList, objectList, et_installationVentilation);
	
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
	}
}
