/*
 * Produces the f_dim result for a cooling installation by passing it to Formulaf_dim, the same
 * formula class that the heat production f_dim adapter uses, but with ET_InstallationCooling as
 * the signature type. School and office zones delegate to the residential path. A null return
 * means no result for this model.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.Formulaf_dim;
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

public class Calculation_E_ETECH_F_DIM_COOL extends AbstractET_InstallationCoolingCalculationAdapter {

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_InstallationCooling model)
			throws CalculationException, NoCalculationApplicableException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(model);
	}

	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_InstallationCooling model)
			throws CalculationException, NoCalculationApplicableException {
		// Only the regulation gate applies, with no service fsys check, so once the 2022
		// regulation is active every cooling installation reaches the formula.
		if (!VersionDependantValues.getInstance().isETMC2022Regulation())
			return null;
		
		// Since both f_dim adapters name Formulaf_dim, this signature type is what sets this call
		// apart from the heat production one.
		List<Class> methodSigList = new ArrayList<Class>();
		methodSigList.add(ET_InstallationCooling.class);
		
		List<Object> methodArgList = new ArrayList<Object>();
		methodArgList.add(model);
		
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				Formulaf_dim.class,
				formulaInvokerResultClass,
				methodSigList,
				methodArgList,
				model);
		
		// Exceptions from the invoker are not caught and reach the caller.
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
