/*
 * Evaluates Formulafdelta_theta for a heat production system, with school and office zones routed
 * to the residential method. The formula runs only when the system has a parent installation,
 * default efficiency is not in force, and the system is not a gas-engine heat pump; any other case
 * returns null. Inputs and result type follow the VersionDependantValues switch. Under
 * isSystems2017 the formula gets the connected heating installations and returns a ResultMap;
 * otherwise it gets the parent installation and returns a ValueResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulafdelta_theta;
import com.quasara.peb.logic.calculation.result.adapter.HeatPumpCalculationAdapter;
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
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_POMP_F_D8 extends HeatPumpCalculationAdapter {
	public Calculation_HEAT_POMP_F_D8() {
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem heatProductionSystem) throws CalculationException {
		// All three conditions must hold. A system with a parent installation, the option visible,
		// DEFAULT_EFFICIENCY FALSE and no gas engine proceeds; the same system with a gas engine
		// returns null. The null check precedes == false, so the Boolean is not unboxed when it is
		// missing.
		if (heatProductionSystem.getParentInstallation() != null
				&& (!SystemServices.isDefaultRendementVisible(heatProductionSystem) || (heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == null
				|| heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == false)) && !heatProductionSystem.isGazEngineHeatPump(new ServiceOptions[0])) {
			List<Class> classList = new ArrayList<>();
			classList.add(ISystemContainer.class);
			// The second declared type here is IGenerator rather than HeatProductionSystem, while
			// the second object is still the heat production system itself.
			classList.add(IGenerator.class);

			List<Object> objectList = new ArrayList<>();

			// Only this branch asks the mixed production system for connections; the parent
			// installation required by the gate is passed only in the else branch.
			if (VersionDependantValues.getInstance().isSystems2017()) {
				List<InstallationHeating> installationHeatings = heatProductionSystem.getMixedProductionSystem().<InstallationHeating>getProjectConnectionsService().getAllConnectedElementsOut(InstallationHeating.class);
				objectList.add(installationHeatings);
				objectList.add(heatProductionSystem);
				FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulafdelta_theta.class, ResultMap.class, classList, objectList, heatProductionSystem);
				return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			} else {
				objectList.add(heatProductionSystem.getParentInstallation());
				objectList.add(heatProductionSystem);
				FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulafdelta_theta.class, ValueResult.class, classList, objectList, heatProductionSystem);
				return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			}
		}
		return null;
	}


}
