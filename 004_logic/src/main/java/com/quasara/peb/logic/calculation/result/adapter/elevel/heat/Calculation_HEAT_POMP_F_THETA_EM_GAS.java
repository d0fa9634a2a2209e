/*
 * Decides whether a gas heat pump gets an F-theta-em value and, if so, evaluates
 * FormulaF_theta_em_gas_HP through the shared FormulaInvoker singleton. School and office zones
 * take the same path as residential zones. To qualify, the pump needs a parent installation, must
 * be unshared or fall under the MC2018 rules, must be under eco-design heating regulation, and
 * must not have its efficiency forced to the default; otherwise the method returns null. Under the
 * 2017 systems rules the formula receives every heating installation connected out of the mixed
 * production system and yields a ResultMap; otherwise it receives the single parent installation
 * and yields a ValueResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaF_theta_em_gas_HP;
import com.quasara.peb.logic.calculation.result.adapter.GasHeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ResultMap;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.EcoDesignService;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows to evaluate one instance for each formula defined for the GAS HEAT PUMP based on :
 * F-THETA-EM
 */
public class Calculation_HEAT_POMP_F_THETA_EM_GAS extends GasHeatPumpCalculationAdapter {

	/**
	 * Sets the inherited result type to ValueResult, but the residential method below names its
	 * result types directly rather than reading this field.
	 */
	public Calculation_HEAT_POMP_F_THETA_EM_GAS() {
		formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * Non-residential zones reuse the residential evaluation unchanged, so both zone classes give
	 * the same result for one pump.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem gazHeatPump) throws CalculationException {
		EcoDesignService service = gazHeatPump.getEcoDesignService();
		// DEFAULT_EFFICIENCY is read twice, and the null test runs first so the negation never
		// unboxes a null Boolean. Example: a shared pump before MC2018 fails at once, and an
		// unshared pump whose visible default-efficiency flag is true also fails.
		if (gazHeatPump.getParentInstallation() != null
				&& (!gazHeatPump.isShared() || VersionDependantValues.getInstance().isEqualOrAfterMC2018()) && service.isHeatingUnderEcoDesignRegulation()
				&& (!SystemServices.isDefaultRendementVisible(gazHeatPump)
						|| gazHeatPump.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == null
						|| !gazHeatPump.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class))
		) {

			// Build the list of parameters classes
			List<Class> listClazz = new ArrayList<Class>();
			// The order of these parameter types must match the order of the values added to
			// listParams below.
			listClazz.add(ISystemContainer.class);
			listClazz.add(IGenerator.class);

			// Build the list of parameters instances
			List<Object> listParams = new ArrayList<Object>();
			// Under the 2017 rules the first argument is the list of connected heating
			// installations, which may hold several, so the formula is asked for a ResultMap
			// rather than a single value.
			if (VersionDependantValues.getInstance().isSystems2017()) {
				List<InstallationHeating> installations = gazHeatPump.getMixedProductionSystem().getProjectConnectionsService()
						.getAllConnectedElementsOut(InstallationHeating.class);
				listParams.add(installations);
				listParams.add(gazHeatPump);

				// Generate the adapter configuration to invoke the formula
				FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaF_theta_em_gas_HP.class, ResultMap.class,
						listClazz, listParams, gazHeatPump);
				// Invoke the formula
				return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
			}

			// Outside the 2017 rules only the direct parent installation is passed, and the guard
			// above has already checked that it is non-null.
			listParams.add(gazHeatPump.getParentInstallation());
			listParams.add(gazHeatPump);

			// Generate the adapter configuration to invoke the formula
			FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaF_theta_em_gas_HP.class, ValueResult.class,
					listClazz, listParams, gazHeatPump);
			// Invoke the formula
			return FormulaInvoker.getInstance().evaluate(invokerConfiguration);

		}
		// Reached when any eligibility check fails, in which case no formula is invoked.
		return null;
	}

}
