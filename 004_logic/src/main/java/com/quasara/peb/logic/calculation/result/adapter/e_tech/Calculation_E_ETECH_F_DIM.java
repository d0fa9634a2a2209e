/*
 * Produces the f_dim result for a heat production system by checking the regulation and the
 * service, then passing the model to Formulaf_dim through the shared FormulaInvoker. School and
 * office zones delegate to the residential path, so one gate and one formula serve every zone
 * class. A null return means no result for this model.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.Formulaf_dim;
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

public class Calculation_E_ETECH_F_DIM extends AbstractET_HeatProductionSystemCalculationAdapter {

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_HeatProductionSystem model)
			throws CalculationException, NoCalculationApplicableException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(model);
	}

	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_HeatProductionSystem model)
			throws CalculationException, NoCalculationApplicableException {
		// Both conditions must hold for a result. With the 2022 regulation active but a service
		// whose needsFsysCalculation is false, the method returns null. Because of
		// short-circuiting, getService is only consulted once the regulation check has passed.
		if (!VersionDependantValues.getInstance().isETMC2022Regulation()
				|| !model.getService().needsFsysCalculation())
			return null;
		
		// One signature entry and one argument entry are kept in step, and the signature uses the
		// declared type ET_HeatProductionSystem.
		List<Class> methodSigList = new ArrayList<Class>();
		methodSigList.add(ET_HeatProductionSystem.class);
		
		List<Object> methodArgList = new ArrayList<Object>();
		methodArgList.add(model);
		
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				Formulaf_dim.class,
				formulaInvokerResultClass,
				methodSigList,
				methodArgList,
				model);
		
		// Exceptions from the invoker propagate unchanged to the caller.
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
