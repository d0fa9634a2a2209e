/*
 * Computes a heating result for one heat production system by passing it, with its installation
 * context, to the FormulaSGUE_heat formula through the shared FormulaInvoker singleton.
 * School-and-office zones take the residential path, so both zone classes get the same gating and
 * the same result. The formula runs only when the system has a parent installation, its
 * default-efficiency flag is hidden, unset or false, and the eco-design service reports heating
 * under that regulation; in every other case null is returned. The systems-2017 version flag
 * decides both the installation argument and the result class requested.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaSGUE_heat;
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
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_POMP_SGUE_HEAT extends GasHeatPumpCalculationAdapter {

	public Calculation_HEAT_POMP_SGUE_HEAT() {
		// This default is not what the 2017 branch below requests: that branch passes ResultMap
		// explicitly, and only the other branch asks for ValueResult.
		formulaInvokerResultClass = ValueResult.class;
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}
	
	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem heatProductionSystem)
			throws CalculationException {
		// Short-circuiting matters here: the Boolean is unboxed in the third clause only after the
		// second has shown it is non-null. For example, with a parent present, the flag visible
		// and DEFAULT_EFFICIENCY true, the middle group is false and null is returned; with
		// DEFAULT_EFFICIENCY unset, it runs if the eco-design check passes.
		if (heatProductionSystem.getParentInstallation() != null && (!SystemServices.isDefaultRendementVisible(heatProductionSystem)
				|| heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == null
				|| !heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class))
				&& heatProductionSystem.getEcoDesignService().isHeatingUnderEcoDesignRegulation()) {
			// Both lists are filled in the same order, installation first and system second, so
			// each declared type lines up with its argument.
			List<Class> classList = new ArrayList<>();
			classList.add(ISystemContainer.class);
			classList.add(IGenerator.class);
			List<Object> objectList = new ArrayList<>();
			// The version switch changes the first argument from a single parent installation to a
			// list of connected installations.
			if (VersionDependantValues.getInstance().isSystems2017()) {
				// Collects the InstallationHeating elements reached by outgoing connections of the
				// mixed production system, not only the parent installation.
				List<InstallationHeating> installationHeatings = heatProductionSystem.getMixedProductionSystem()
						.getProjectConnectionsService().getAllConnectedElementsOut(InstallationHeating.class);
				objectList.add(installationHeatings);
				objectList.add(heatProductionSystem);
				FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
						FormulaSGUE_heat.class,
						ResultMap.class, classList, objectList, heatProductionSystem);
				return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			} else {
				objectList.add(heatProductionSystem.getParentInstallation());
				objectList.add(heatProductionSystem);
				FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(
						FormulaSGUE_heat.class,
						ValueResult.class, classList, objectList, heatProductionSystem);
				return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			}
		}
		// Reached whenever the gate above fails, including when there is no parent installation.
		return null;
	}
	
}
