/*
 * Decides whether an electrical heat pump gets a SCOPon value and, if so, evaluates FormulaSCOPon
 * through the FormulaInvoker singleton. School and office zones reuse the residential path. The
 * pump must have a parent installation, must not have its efficiency forced to the default, must
 * be under eco-design heating regulation, and must not have its test data undetermined under all
 * regulation; otherwise null is returned. Under the 2017 systems rules the formula receives every
 * heating installation connected out of the mixed production system and returns a ResultMap.
 * Otherwise it receives the single parent installation and returns a ValueResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaSCOPon;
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
 * SCOPon
 */
public class Calculation_HEAT_POMP_SCOP_ON extends ElectricalHeatPumpCalculationAdapter {

	/**
	 * Sets the inherited result type, though the branches below pass ResultMap or ValueResult
	 * explicitly.
	 */
	public Calculation_HEAT_POMP_SCOP_ON() {
		formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * School and office zones share the residential evaluation.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem electricalHeatPump) throws CalculationException {
		EcoDesignService<HeatProductionSystem> service = electricalHeatPump.getEcoDesignService();

		// With the regulation test required just before, the final clause reduces to test data not
		// being undetermined. Example: a pump under regulation whose default-efficiency flag is
		// null and whose test data is determined qualifies. The null check guards the unboxing
		// negation.
		if (electricalHeatPump.getParentInstallation() != null && (!SystemServices.isDefaultRendementVisible(electricalHeatPump)
				|| electricalHeatPump.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == null
				|| !electricalHeatPump.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class))
				&& service.isHeatingUnderEcoDesignRegulation()
				&& (!service.isHeatingUnderEcoDesignRegulation() || !service.isTestDataUndeterminedAllRegulation())) {

			// Build the list of parameters classes
			List<Class> listClazz = new ArrayList<Class>();
			// The order of these types must match the order of the values added in both branches.
			listClazz.add(ISystemContainer.class);
			listClazz.add(IGenerator.class);

			// Build the list of parameters instances
			List<Object> listParams = new ArrayList<Object>();

			// The 2017 rules pass every connected heating installation, so the formula is asked
			// for a ResultMap that can hold one entry per installation.
			if (VersionDependantValues.getInstance().isSystems2017()) {
				List<InstallationHeating> installations = electricalHeatPump.getMixedProductionSystem().getProjectConnectionsService()
						.getAllConnectedElementsOut(InstallationHeating.class);
				listParams.add(installations);
				listParams.add(electricalHeatPump);
				// Generate the adapter configuration to invoke the formula
				FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaSCOPon.class, ResultMap.class, listClazz,
						listParams, electricalHeatPump);
				// Invoke the formula
				return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
			}

			// Outside the 2017 rules only the parent installation is passed, and the guard above
			// ensures it is non-null.
			listParams.add(electricalHeatPump.getParentInstallation());
			listParams.add(electricalHeatPump);

			// Generate the adapter configuration to invoke the formula
			FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaSCOPon.class, ValueResult.class, listClazz, listParams,
					electricalHeatPump);
			// Invoke the formula
			return FormulaInvoker.getInstance().evaluate(invokerConfiguration);
		}
		// No formula runs when any eligibility condition fails.
		return null;
	}
}
