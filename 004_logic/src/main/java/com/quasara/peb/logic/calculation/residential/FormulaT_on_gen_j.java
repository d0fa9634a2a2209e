/*
 * Builds the monthly running time of a heat generator as the smaller of tm and its summed gross
 * energies divided by its GENERATOR_POWER times 1000. The HeatProductionSystem overload gathers
 * energies from the generator and its associated installations, choosing one formula per element
 * from the context holders it finds. The MixedProductionSystem overload goes through
 * FormulaVersionHelper to a versioned variant such as getTreeV4. That variant instead walks the
 * installations connected outwards from the mixed system. Both variants end in the same min
 * expression.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEERnom;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQcool_gross_seci_m_k;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaQhum_net_j_m_k;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.HumidificationSystem;
import com.quasara.peb.model.core.systems.InstallationCooling;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.InstallationHeating;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.core.systems2017.ProjectConnectionsService;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FormulaT_on_gen_j {

	public static ASTNode getTree(HeatProductionSystem heatProductionSystem, int month) {

		List<ASTNode> grossEnergy = new ArrayList<ASTNode>();

		ASTNode P_throttle_fans_gen_j = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER));

		// A set, so an element reached both directly and through the associations adds only one
		// energy term.
		Set<AbstractReplicableElement> heatProductionSystemSet = new HashSet<>();
		heatProductionSystemSet.add(heatProductionSystem);
		heatProductionSystemSet.addAll(heatProductionSystem.getAllAssociatedInstallations());

		for(AbstractReplicableElement heatProductionSystemTemp : heatProductionSystemSet) {

			InstallationHeating contextHeating = heatProductionSystemTemp.getOneContextHolder(InstallationHeating.class);
			InstallationECS contextECS = heatProductionSystemTemp.getOneContextHolder(InstallationECS.class);
			InstallationCooling contextCooling = heatProductionSystemTemp.getOneContextHolder(InstallationCooling.class);
			HumidificationSystem contextHumidification = heatProductionSystemTemp.getOneContextHolder(HumidificationSystem.class);

			// Branch order decides the formula. An element with both heating and cooling contexts
			// skips this branch and reaches the last one only if it has no ECS or humidification
			// context. An element that matches no branch adds nothing.
			if (contextHeating != null && contextCooling == null) {
				grossEnergy.add(FormulaQheat_gross_seci_m_j.getTree((HeatProductionSystem)heatProductionSystemTemp, month));
			} else if (contextECS != null) {
				grossEnergy.add(FormulaQwater_gross_m_j.getTree((HeatProductionSystem)heatProductionSystemTemp, month));
			} else if (contextHumidification != null) {
				grossEnergy.add(FormulaQhum_net_j_m_k.getTree((HeatProductionSystem)heatProductionSystemTemp, month));
			} else if (contextHeating != null && contextCooling != null) {
				// Cooling demand is divided by EERnom of the element's ColdProductionSystem
				// context before joining the sum.
				grossEnergy.add(new ASTDiv(FormulaQcool_gross_seci_m_k.getTree((HeatProductionSystem)heatProductionSystemTemp, month), FormulaEERnom.getTree(heatProductionSystemTemp.getOneContextHolder(ColdProductionSystem.class))));
			}

		}

		ASTNode tm = Formulatm.getTree(month);
		// Example: energies summing to 36000 with a power of 20 give 36000 / 20000 = 1.8. If tm is
		// larger, 1.8 is returned, so tm only acts as a cap.
		return new ASTMin(tm, new ASTDiv(new ASTSummation(grossEnergy), new ASTMul(P_throttle_fans_gen_j, 1000.0)));

	}

	public static ASTNode getTree(MixedProductionSystem mixedProductionSystem, int month, HeatProductionSystem heatProductionSystem) {

		// The month is boxed because the helper receives the arguments for the versioned variant
		// as objects.
		return FormulaVersionHelper.invoke(FormulaT_on_gen_j.class, mixedProductionSystem, Integer.valueOf(month), heatProductionSystem);

	}

	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(MixedProductionSystem mixedProductionSystem, int month, HeatProductionSystem heatProductionSystem) {
		List<ASTNode> grossEnergy = new ArrayList<ASTNode>();

		ASTNode P_throttle_fans_gen_j = new ASTNumber(heatProductionSystem.getAttribute(ElementAttributes.GENERATOR_POWER));

		ProjectConnectionsService projectConnectionsService = mixedProductionSystem.getProjectConnectionsService();

		// One list per installation type, each holding only elements connected outwards from the
		// mixed system. Every listed element adds one term in the loops below.
		List<InstallationHeating> installationHeatingList = projectConnectionsService.getAllConnectedElementsOut(InstallationHeating.class);
		List<InstallationECS> installationECSList = projectConnectionsService.getAllConnectedElementsOut(InstallationECS.class);
		List<InstallationCooling> installationCoolings = projectConnectionsService.getAllConnectedElementsOut(InstallationCooling.class);
		List<HumidificationSystem> humidificationList = projectConnectionsService.getAllConnectedElementsOut(HumidificationSystem.class);

		for (InstallationHeating installationHeating : installationHeatingList) {
			grossEnergy.add(FormulaQheat_gross_seci_m_j.getTree(installationHeating, mixedProductionSystem, month));
		}

		for (InstallationECS installationECS : installationECSList) {
			grossEnergy.add(FormulaQwater_gross_m_j.getTree(installationECS,mixedProductionSystem, month));
		}

		for (HumidificationSystem humidificationSystem : humidificationList) {
			grossEnergy.add(FormulaQhum_net_j_m_k.getTree(humidificationSystem, mixedProductionSystem, month));
		}

		for (InstallationCooling installationCooling : installationCoolings) {
			// The cold production system is taken from the mixed system, not from the
			// installation, so every cooling term divides by the same EERnom. Without one, cooling
			// installations add nothing.
			ColdProductionSystem coldProductionSystem = mixedProductionSystem.getOneContextHolder(ColdProductionSystem.class);
			if (coldProductionSystem != null) {
				grossEnergy.add(new ASTDiv(FormulaQcool_gross_seci_m_k.getTree(installationCooling, coldProductionSystem, month), FormulaEERnom.getTree(coldProductionSystem)));
			}
		}

		ASTNode tm = Formulatm.getTree(month);
		return new ASTMin(tm, new ASTDiv(new ASTSummation(grossEnergy), new ASTMul(P_throttle_fans_gen_j, 1000.0)));
	}

}
