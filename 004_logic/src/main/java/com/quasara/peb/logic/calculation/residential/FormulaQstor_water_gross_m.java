/*
 * Sums the gross hot-water sub-formulas, for one heat production system and month, over the
 * InstallationECS units it is linked to. The public getTree hands off to FormulaVersionHelper,
 * which selects the annotated version method. V1 and V4 differ only in how they gather
 * installations. Both pass each installation through the private getTree, which adds one
 * sub-formula per bath or sink-type water element. Nothing here is cached or traced, so the sums
 * are rebuilt on every call.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.core.systems.AbstractReplicableElement;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.MixedProductionSystem;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import java.util.ArrayList;
import java.util.List;

public class FormulaQstor_water_gross_m {
	/**
	 * Bath elements use the bath formula, while sink, kitchen-sink and other elements share the
	 * sink formula. Any other or missing water type contributes nothing to the sum.
	 */
	private static ASTNode getTree(InstallationECS installationECS, int month) {

		List<ASTNode> Q_stor_water_gross_m = new ArrayList<ASTNode>();

		for (WaterElement waterElement : installationECS.getWaterElements()) {
			ElementAttributes waterType = waterElement.getAttribute(ElementAttributes.WATER_TYPE, ElementAttributes.class);
			if (waterType == ElementAttributes.WATER_BATH) {
				Q_stor_water_gross_m.add(FormulaQwater_bathi_gross_m.getTree(waterElement, month));

			} else if (waterType == ElementAttributes.WATER_SINK || waterType == ElementAttributes.WATER_KITCHEN_SINK || waterType == ElementAttributes.WATER_OTHER) {
				Q_stor_water_gross_m.add(FormulaQwater_sinki_gross_m.getTree(waterElement, month));
			}
		}
		return new ASTSummation(Q_stor_water_gross_m);
	}

	public static ASTNode getTree(HeatProductionSystem heatProductionSystem, int month) {
		return FormulaVersionHelper.invoke(FormulaQstor_water_gross_m.class, heatProductionSystem, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(HeatProductionSystem heatProductionSystem, int month) {

		List<ASTNode> list = new ArrayList<ASTNode>();


		List<AbstractReplicableElement> allSameGen = new ArrayList<>();
		// Combilus connection is tested before the replicator, so a system with both gathers its
		// installations via the combilus. With neither, only the system itself is examined.
		boolean isMixedProductionSystem = heatProductionSystem.hasReplicator();
		Boolean isConnectedToCombilus = heatProductionSystem.isConnectedToCombilus();
		if(isConnectedToCombilus) {
			allSameGen.addAll(heatProductionSystem.getAllAssociatedInstallationsViaCombilus());
		} else if(isMixedProductionSystem) {
			allSameGen.addAll(heatProductionSystem.getAllAssociatedInstallations());
		} else {
			allSameGen.add(heatProductionSystem);
		}

		for (AbstractReplicableElement abstractSystem : allSameGen) {
			// Shared systems are skipped, as are systems with no InstallationECS context holder.
			// Each remaining one adds its installation's water sum.
			if(!abstractSystem.isShared()) {
				InstallationECS contextParentECS = abstractSystem.getOneContextHolder(InstallationECS.class);
				if (contextParentECS != null) {
					list.add(getTree(contextParentECS,  month));
				}
			}
		}

		return new ASTSummation(list);

	}
	@CalculationVersion(version = CalculationsVersion.V4)
	public static ASTNode getTreeV4(HeatProductionSystem heatProductionSystem, int month) {
		List<ASTNode> list = new ArrayList<ASTNode>();

		MixedProductionSystem mixedProductionSystem = heatProductionSystem.getMixedProductionSystem();

		// V4 gathers ECS installations from the outgoing project connections of the mixed
		// production system. Without such a system the list stays empty and an empty summation is
		// still returned.
		if(mixedProductionSystem!=null) {

			for (InstallationECS ecs : mixedProductionSystem.getProjectConnectionsService().getAllConnectedElementsOut(InstallationECS.class)) {
				list.add(getTree(ecs, month));
			}
		}

		return new ASTSummation(list);

	}


}
