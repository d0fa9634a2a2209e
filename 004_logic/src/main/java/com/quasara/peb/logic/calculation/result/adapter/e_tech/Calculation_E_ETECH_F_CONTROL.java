/*
 * Produces the f_control result for a metered subsystem by first deciding whether the calculation
 * applies, then handing the model to Formulaf_control through the shared FormulaInvoker. The
 * school and office hook delegates to the residential one, so every functional-zone class goes
 * through the same gate and the same formula. A null return means no result is produced for this
 * model.
 */
package com.quasara.peb.logic.calculation.result.adapter.e_tech;

import com.quasara.peb.logic.calculation.residential.Formulaf_control;
import com.quasara.peb.logic.calculation.result.adapter.AbstractET_SubSystemWithMetersCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.logic.calculation.result.exception.NoCalculationApplicableException;
import com.quasara.peb.model.core.systems.tech.ET_HeatProductionSystem;
import com.quasara.peb.model.core.systems.tech.ET_InstallationVentilation;
import com.quasara.peb.model.core.systems.tech.ET_SubSystemWithMeters;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_E_ETECH_F_CONTROL extends AbstractET_SubSystemWithMetersCalculationAdapter {

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(ET_SubSystemWithMeters model)
			throws CalculationException, NoCalculationApplicableException {
		// Delegating here means any change to the residential gate or formula also changes school
		// and office results.
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(model);
	}

	
	/**
	 * Three cases return null: the 2022 regulation is inactive, the model is a heat production
	 * system whose service needs no fsys calculation, or the model is a ventilation installation.
	 * For example, with the regulation active, a heat production system reporting
	 * needsFsysCalculation false returns null before any formula runs. Subsystem types other than
	 * these two skip the service check entirely. The instanceof test short-circuits ahead of the
	 * cast, so getService is only called on heat production systems.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(ET_SubSystemWithMeters model)
			throws CalculationException, NoCalculationApplicableException {
		// Ventilation installations are handled by their own control calculation
		if (!VersionDependantValues.getInstance().isETMC2022Regulation()
				|| ((model instanceof ET_HeatProductionSystem) && !((ET_HeatProductionSystem) model).getService().needsFsysCalculation())
				|| (model instanceof ET_InstallationVentilation))
			return null;
		
		// The signature list names the declared type ET_SubSystemWithMeters rather than the
		// model's runtime class, and it is kept in step with the single-entry argument list.
		List<Class> methodSigList = new ArrayList<Class>();
		methodSigList.add(ET_SubSystemWithMeters.class);
		
		List<Object> methodArgList = new ArrayList<Object>();
		methodArgList.add(model);
		
		FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
				Formulaf_control.class,
				formulaInvokerResultClass,
				methodSigList,
				methodArgList,
				model);
		
		return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
	}
}
