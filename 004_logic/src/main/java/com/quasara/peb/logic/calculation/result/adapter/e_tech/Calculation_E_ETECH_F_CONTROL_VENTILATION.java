/*
 * Produces the f_control result for a ventilation installation by passing it to
 * Formulaf_control_ventilation through the shared FormulaInvoker; the general f_control adapter
 * returns null for ventilation installations, so ventilation goes through this one instead. School
 * and office zones reuse the residential path unchanged. A null return means no result for this
 * model.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.Formulaf_control_ventilation;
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

public class Calculation_E_ETECH_F_CONTROL_VENTILATION extends AbstractET_InstallationVentilationCalculationAdapter {

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_InstallationVentilation model)
			throws CalculationException, NoCalculationApplicableException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(model);
	}

	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_InstallationVentilation model)
			throws CalculationException, NoCalculationApplicableException {
		// Only the 2022 regulation gate applies here. There is no service fsys check, so once the
		// regulation is active every ventilation installation reaches the formula.
		if (!VersionDependantValues.getInstance().isETMC2022Regulation())
			return null;
		
		// The signature and argument lists are built in step with one entry each, and the
		// signature names the declared type ET_InstallationVentilation, not the model's runtime
		// class.
		List<Class> methodSigList = new ArrayList<Class>();
		methodSigList.add(ET_InstallationVentilation.class);
		
		List<Object> methodArgList = new ArrayList<Object>();
		methodArgList.add(model);
		
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				Formulaf_control_ventilation.class,
				formulaInvokerResultClass,
				methodSigList,
				methodArgList,
				model);
		
		// Exceptions raised by the invoker are not caught here and reach the caller as declared.
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
