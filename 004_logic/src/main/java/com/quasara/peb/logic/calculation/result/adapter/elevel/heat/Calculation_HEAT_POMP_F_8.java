/*
 * Evaluates Formulaftheta for a heat production system that has a parent installation and is not
 * set to use the default efficiency; in every other case it returns null. School-and-office zones
 * delegate to the residential method, so both zone classes share one gate and one invocation. The
 * inputs given to FormulaInvoker depend on the VersionDependantValues switch. With isSystems2017,
 * the outgoing InstallationHeating connections of the system's mixed production system are passed
 * and a ResultMap is requested. Otherwise the parent installation is passed and a ValueResult is
 * requested.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.Formulaftheta;
import com.quasara.peb.logic.calculation.result.adapter.ElectricalHeatPumpCalculationAdapter;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvoker;
import com.quasara.peb.logic.calculation.result.adapter.formula_invoker.FormulaInvokerConfiguration;
import com.quasara.peb.logic.calculation.result.exception.CalculationException;
import com.quasara.peb.model.attr.ElementAttributes;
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

public class Calculation_HEAT_POMP_F_8 extends ElectricalHeatPumpCalculationAdapter {
	public Calculation_HEAT_POMP_F_8() {
		// Default result type for the adapter field; the residential method here passes its result
		// class explicitly in both branches instead of reading this field.
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem heatProductionSystem) throws CalculationException {
		// Proceeds only with a parent installation, and then only when the default-efficiency
		// option is hidden or DEFAULT_EFFICIENCY is null or false. For example, a visible option
		// with the attribute TRUE yields null, while a visible option with the attribute null
		// proceeds. The null test comes before the == false comparison, so the Boolean is never
		// unboxed while null.
		if (heatProductionSystem.getParentInstallation() != null
				&& (!SystemServices.isDefaultRendementVisible(heatProductionSystem) || (heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == null
				|| heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == false))) {
			List<Class> classList = new ArrayList<>();
			classList.add(ISystemContainer.class);
			classList.add(HeatProductionSystem.class);

			List<Object> objectList = new ArrayList<>();

			// With the 2017 systems, a List of connected heating installations takes the first
			// object slot and a ResultMap is requested instead of a single value.
			if (VersionDependantValues.getInstance().isSystems2017()) {
				List<InstallationHeating> installationHeatings = heatProductionSystem.getMixedProductionSystem().<InstallationHeating>getProjectConnectionsService().getAllConnectedElementsOut(InstallationHeating.class);
				objectList.add(installationHeatings);
				objectList.add(heatProductionSystem);
				FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulaftheta.class, ResultMap.class, classList, objectList, heatProductionSystem);
				return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			} else {
				objectList.add(heatProductionSystem.getParentInstallation());
				objectList.add(heatProductionSystem);
				FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(Formulaftheta.class, ValueResult.class, classList, objectList, heatProductionSystem);
				return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			}
		}
		return null;
	}


}
