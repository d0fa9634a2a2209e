/*
 * Decides whether a gas heat pump gets an F-theta-source value and, if so, evaluates
 * FormulaF_theta_source_gas_HP on the pump alone through the FormulaInvoker singleton. The result
 * is typed by the ValueResult set in the constructor. School and office zones reuse the
 * residential path. To qualify, the pump must be unshared or fall under the MC2018 rules, must be
 * under eco-design heating regulation, and must not have its efficiency forced to the default. No
 * parent installation is required, and null is returned when any check fails.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaF_theta_source_gas_HP;
import com.quasara.peb.logic.calculation.result.adapter.GasHeatPumpCalculationAdapter;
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
 * Allows to evaluate one instance for each formula defined for the GAS HEAT PUMP based on :
 * F-THETA-SOURCE
 */
public class Calculation_HEAT_POMP_F_THETA_SOURCE_GAS extends GasHeatPumpCalculationAdapter {

	/**
	 * This result type is read back as formulaInvokerResultClass when the configuration is built.
	 */
	public Calculation_HEAT_POMP_F_THETA_SOURCE_GAS() {
		formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * Non-residential zones delegate to the residential evaluation unchanged.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem gasHeatPump) throws CalculationException {
		EcoDesignService service = gasHeatPump.getEcoDesignService();
		// The null check on DEFAULT_EFFICIENCY precedes its negation so that a missing flag counts
		// as not forced rather than failing on unboxing. Example: an unshared pump under
		// regulation with the flag null qualifies.
		if ((!gasHeatPump.isShared() || VersionDependantValues.getInstance().isEqualOrAfterMC2018()) && service.isHeatingUnderEcoDesignRegulation()
				&& (!SystemServices.isDefaultRendementVisible(gasHeatPump)
						|| gasHeatPump.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == null
						|| !gasHeatPump.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class))
		) {

			// Build the list of parameters classes
			List<Class> listClazz = new ArrayList<Class>();
			// A single parameter type pairs with the single pump value added below.
			listClazz.add(IGenerator.class);

			// Build the list of parameters instances
			List<Object> listParams = new ArrayList<Object>();
			listParams.add(gasHeatPump);

			// Generate the adapter configuration to invoke the formula
			FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaF_theta_source_gas_HP.class,
					formulaInvokerResultClass, listClazz, listParams, gasHeatPump);
			// Invoke the formula
			return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
		}
		// Returned whenever the eligibility test fails, without invoking the formula.
		return null;
	}

}
