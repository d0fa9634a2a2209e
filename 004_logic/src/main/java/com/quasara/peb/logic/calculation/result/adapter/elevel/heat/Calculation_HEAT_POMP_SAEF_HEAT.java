/*
 * Decides whether a gas heat pump gets a SAEF-heat value and, if so, evaluates FormulaSAEF_heat on
 * its parent installation and the pump through the FormulaInvoker singleton. The result is typed
 * by the ValueResult set in the constructor. School and office zones reuse the residential path.
 * Unlike the other gas-pump checks, sharing and rule version play no part here. The pump needs a
 * parent installation, must not have its efficiency forced to the default, and must be under
 * eco-design heating regulation; otherwise null is returned.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaSAEF_heat;
import com.quasara.peb.logic.calculation.result.adapter.GasHeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.IGenerator;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.services.systems.SystemServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows to evaluate one instance for each formula defined for the GAS HEAT PUMP based on :
 * SAEF-HEAT
 */
public class Calculation_HEAT_POMP_SAEF_HEAT extends GasHeatPumpCalculationAdapter {

	/**
	 * The result type set here is used as formulaInvokerResultClass in the configuration below.
	 */
	public Calculation_HEAT_POMP_SAEF_HEAT() {
		formulaInvokerResultClass = ValueResult.class;
	}

	/**
	 * School and office zones get the same evaluation as residential ones.
	 */
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem gazHeatPump) throws CalculationException {
		// The parent-installation test comes first, so the parent passed to the formula below is
		// non-null. The null test on DEFAULT_EFFICIENCY keeps the negation from unboxing a null.
		if (gazHeatPump.getParentInstallation() != null && (!SystemServices.isDefaultRendementVisible(gazHeatPump)
				|| gazHeatPump.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == null
				|| !gazHeatPump.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class))

				&& gazHeatPump.getEcoDesignService().isHeatingUnderEcoDesignRegulation()) {

			// Build the list of parameters classes
			List<Class> listClazz = new ArrayList<Class>();
			// These types must stay in the same order as the parent installation and pump added to
			// listParams.
			listClazz.add(ISystemContainer.class);
			listClazz.add(IGenerator.class);

			// Build the list of parameters instances
			List<Object> listParams = new ArrayList<Object>();
			listParams.add(gazHeatPump.getParentInstallation());
			listParams.add(gazHeatPump);

			// Generate the adapter configuration to invoke the formula
			FormulaInvokerConfiguration invokerConfiguration = new FormulaInvokerConfiguration(FormulaSAEF_heat.class, formulaInvokerResultClass,
					listClazz, listParams, gazHeatPump);
			// Invoke the formula
			return FormulaInvoker.getInstance().evaluate(invokerConfiguration);

		}
		// No formula is invoked when any condition fails.
		return null;
	}

}
