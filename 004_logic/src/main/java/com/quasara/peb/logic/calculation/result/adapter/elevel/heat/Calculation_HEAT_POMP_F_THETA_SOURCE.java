/*
 * Decides whether an electrical heat pump gets an F-theta-source value and, if so, evaluates
 * FormulaF_theta_source on the pump alone through the FormulaInvoker singleton, returning a
 * ValueResult. School and office zones take the residential path. Unlike the gas F-theta-em check,
 * no parent installation is needed. The pump must be unshared or fall under the MC2018 rules, must
 * be under eco-design heating regulation, and must not have its efficiency forced to the default;
 * otherwise null is returned.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaF_theta_source;
import com.quasara.peb.logic.calculation.result.adapter.ElectricalHeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows to evaluate one instance for each formula defined for the electrical HEAT PUMP based on :
 * F-THETA-SOURCE
 */
public class Calculation_HEAT_POMP_F_THETA_SOURCE extends ElectricalHeatPumpCalculationAdapter {

	/**
	 * The result type set here is passed on as formulaInvokerResultClass when the invoker
	 * configuration is built below.
	 */
	public Calculation_HEAT_POMP_F_THETA_SOURCE() {
		formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * School and office zones reuse the residential evaluation, so both give the same value for
	 * one pump.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem electricalHeatPump) throws CalculationException {
		EcoDesignService service = electricalHeatPump.getEcoDesignService();
		// The null test on DEFAULT_EFFICIENCY guards the unboxing in the negated call that
		// follows. A visible default-efficiency flag set to true blocks the formula, while a null
		// or false flag lets it run.
		if ((!electricalHeatPump.isShared() || VersionDependantValues.getInstance().isEqualOrAfterMC2018()) && service.isHeatingUnderEcoDesignRegulation()
				&& (!SystemServices.isDefaultRendementVisible(electricalHeatPump)
						|| electricalHeatPump.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == null
						|| !electricalHeatPump.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class))
		) {

			// Build the list of parameters classes
			List<Class> listClazz = new ArrayList<Class>();
			// There is one parameter type, IGenerator, which pairs with the single pump added to
			// listParams.
			listClazz.add(IGenerator.class);

			// Build the list of parameters instances
			List<Object> listParams = new ArrayList<Object>();
			listParams.add(electricalHeatPump);

			// Generate the adapter configuration to invoke the formula
			FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaF_theta_source.class, formulaInvokerResultClass,
					listClazz, listParams, electricalHeatPump);
			// Invoke the formula
			return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
		}
		// No formula is run when the eligibility test fails.
		return null;
	}

}
