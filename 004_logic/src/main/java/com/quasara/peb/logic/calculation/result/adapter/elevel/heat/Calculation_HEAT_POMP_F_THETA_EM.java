/*
 * Evaluates FormulaF_theta_em for a heat production system under the tightest gate in this group,
 * with school and office zones routed to the residential method. The formula runs only when the
 * system has a parent installation, is not shared or is judged under isEqualOrAfterMC2018, falls
 * under eco-design heating regulation, and is not set to default efficiency. Otherwise null is
 * returned. Inputs and result type then follow the isSystems2017 switch: connected heating
 * installations with a ResultMap, or the parent installation with a ValueResult.
 */
package com.quasara.peb.logic.calculation.result.adapter.elevel.heat;

import com.quasara.peb.logic.calculation.residential.FormulaF_theta_em;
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
import com.quasara.peb.model.services.ServiceOptions;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;

public class Calculation_HEAT_POMP_F_THETA_EM extends ElectricalHeatPumpCalculationAdapter {
	public Calculation_HEAT_POMP_F_THETA_EM() {
		this.formulaInvokerResultClass = ValueResult.class;
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_SCHOOL_AND_OFFICE(HeatProductionSystem heatProductionSystem) throws CalculationException {
		return evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(heatProductionSystem);
	}

	@Override
	protected Result evaluate_FUNCTIONALZONE_CLASS_RESIDENTIAL(HeatProductionSystem heatProductionSystem) throws CalculationException {
		// The eco-design service is fetched before the gate, so it is obtained even for systems
		// the gate rejects. Its regulation check runs only once the parent and sharing conditions
		// hold.
		EcoDesignService ecoDesignService = heatProductionSystem.getEcoDesignService(new ServiceOptions[0]);
		// For example, an unshared system with a parent installation, heating under eco-design
		// regulation and the default option hidden proceeds; the same system made shared under
		// pre-MC2018 rules returns null. The DEFAULT_EFFICIENCY null test precedes == false to
		// avoid unboxing null.
		if (heatProductionSystem.getParentInstallation() != null && (!heatProductionSystem.isShared() || VersionDependantValues.getInstance().isEqualOrAfterMC2018()) &&
				ecoDesignService.isHeatingUnderEcoDesignRegulation() &&
				(!SystemServices.isDefaultRendementVisible(heatProductionSystem) || (heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == null
						|| heatProductionSystem.getAttributeValue(ElementAttributes.DEFAULT_EFFICIENCY, Boolean.class) == false))) {
			List<Class> classList = new ArrayList<>();
			classList.add(ISystemContainer.class);
			classList.add(IGenerator.class);

			List<Object> objectList = new ArrayList<>();

			// Connections are read from the mixed production system, not from the parent
			// installation checked above.
			if (VersionDependantValues.getInstance().isSystems2017()) {
				List<InstallationHeating> installationHeatings = heatProductionSystem.getMixedProductionSystem().<InstallationHeating>getProjectConnectionsService().getAllConnectedElementsOut(InstallationHeating.class);
				objectList.add(installationHeatings);
				objectList.add(heatProductionSystem);
				FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaF_theta_em.class, ResultMap.class, classList, objectList, heatProductionSystem);
				return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			} else {
				objectList.add(heatProductionSystem.getParentInstallation());
				objectList.add(heatProductionSystem);
				FormulaInvokerConfiguration formulaInvokerConfiguration = new FormulaInvokerConfiguration(FormulaF_theta_em.class, ValueResult.class, classList, objectList, heatProductionSystem);
				return FormulaInvoker.getInstance().evaluate(formulaInvokerConfiguration);
			}

		}
		return null;
	}
}
