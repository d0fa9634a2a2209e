/*
 * Evaluates Formulafpumps for any heat production system that has a parent installation, with
 * school and office zones routed to the residential method. Unlike the other adapters in this
 * package, it applies no default-efficiency or gas-engine gate. With isSystems2017, the formula
 * receives the InstallationHeating elements connected out of the system's mixed production system
 * and returns a ResultMap. Otherwise it receives the parent installation and returns a
 * ValueResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulafpumps;
import com.quasara.peb.logic.calculation.result.adapter.ElectricalHeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.result.Result;
import com.quasara.peb.model.result.ResultMap;
import com.quasara.peb.model.result.ValueResult;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_POMP_F_PUMPS extends ElectricalHeatPumpCalculationAdapter {
	public Calculation_HEAT_POMP_F_PUMPS() {
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem heatProductionSystem) throws CalculationException {
		// A missing parent installation returns null in both branches, including the 2017 one,
		// which does not pass the parent itself.
		if (heatProductionSystem.getParentInstallation() == null) return null;

		// Declared types and objects are added in the same order, container first and system
		// second; keep the two lists aligned when editing either one.
		List<Class> classList = new ArrayList<>();
		classList.add(ISystemContainer.class);
		classList.add(HeatProductionSystem.class);

		List<Object> objectList = new ArrayList<>();

		// Here the first object slot holds a List of installations rather than a single container,
		// and the result class is ResultMap rather than the ValueResult field.
		if (VersionDependantValues.getInstance().isSystems2017()) {
			List<InstallationHeating> installationHeatings = heatProductionSystem.getMixedProductionSystem().<InstallationHeating>getProjectConnectionsService().getAllConnectedElementsOut(InstallationHeating.class);
			objectList.add(installationHeatings);
			objectList.add(heatProductionSystem);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulafpumps.class, ResultMap.class, classList, objectList, heatProductionSystem);
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		} else {
			objectList.add(heatProductionSystem.getParentInstallation());
			objectList.add(heatProductionSystem);
			FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulafpumps.class, ValueResult.class, classList, objectList, heatProductionSystem);
			return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
		}
	}


}
