/*
 * Decides whether an electrical heat pump gets a SCOPinst value and, if so, evaluates
 * FormulaSCOPinst through the FormulaInvoker singleton. School and office zones reuse the
 * residential path. The pump must have a parent installation, must not have its efficiency forced
 * to the default, must be under eco-design heating regulation, and must not have its test data
 * undetermined under all regulation; otherwise null is returned. Under the 2017 systems rules the
 * formula receives all heating installations connected out of the mixed production system and
 * returns a ResultMap. Otherwise it receives the parent installation and returns a ValueResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaSCOPinst;
import com.quasara.peb.logic.calculation.result.adapter.ElectricalHeatPumpCalculationAdapter;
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
 * Allows to evaluate one instance for each formula defined for the electrical HEAT PUMP based on :
 * SCOPinst
 */
public class Calculation_HEAT_POMP_SCOP_INST extends ElectricalHeatPumpCalculationAdapter {

	/**
	 * Sets the inherited result type, although both branches below name ResultMap or ValueResult
	 * directly.
	 */
	public Calculation_HEAT_POMP_SCOP_INST() {
		formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * Non-residential zones reuse the residential evaluation unchanged.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem electricalHeatPump) throws CalculationException {
		EcoDesignService<HeatProductionSystem> service = electricalHeatPump.getEcoDesignService();

		// Because the regulation test just before must hold, the last clause comes down to the
		// test data not being undetermined. Example: a pump under regulation whose test data is
		// undetermined is rejected. The null check on DEFAULT_EFFICIENCY again comes before the
		// negation that unboxes it.
		if (electricalHeatPump.getParentInstallation() != null && (!SystemServices.isDefaultRendementVisible(electricalHeatPump)
				|| electricalHeatPump.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == null
				|| !electricalHeatPump.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class))
				&& service.isHeatingUnderEcoDesignRegulation()
				&& (!service.isHeatingUnderEcoDesignRegulation() || !service.isTestDataUndeterminedAllRegulation())) {

			// Build the list of parameters classes
			List<Class> listClazz = new ArrayList<Class>();
			// Types are listed in the same order as the values added in either branch below.
			listClazz.add(ISystemContainer.class);
			listClazz.add(IGenerator.class);

			// Build the list of parameters instances
			List<Object> listParams = new ArrayList<Object>();

			// Under the 2017 rules the first argument is the list of connected heating
			// installations, which may contain several, so a ResultMap is requested.
			if (VersionDependantValues.getInstance().isSystems2017()) {
				List<InstallationHeating> installations = electricalHeatPump.getMixedProductionSystem().getProjectConnectionsService()
						.getAllConnectedElementsOut(InstallationHeating.class);
				listParams.add(installations);
				listParams.add(electricalHeatPump);
				// Generate the adapter configuration to invoke the formula
				FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaSCOPinst.class, ResultMap.class, listClazz,
						listParams, electricalHeatPump);
				// Invoke the formula
				return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
			}

			// Otherwise only the parent installation is passed, which the guard has already
			// checked is non-null.
			listParams.add(electricalHeatPump.getParentInstallation());
			listParams.add(electricalHeatPump);

			// Generate the adapter configuration to invoke the formula
			FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaSCOPinst.class, ValueResult.class, listClazz,
					listParams, electricalHeatPump);
			// Invoke the formula
			return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
		}
		// Reached when any eligibility condition fails, without calling the formula.
		return null;
	}
}
