/*
 * Builds the average loss coefficient of a solar energy system's panels as a1 + 40·a2 + (5 +
 * 0.5·Aas)/Aas. For a1 and a2 it uses the largest value found across the system's panels, and Aas
 * comes from FormulaFas_m. Before any panel is read, the system must pass the
 * heating/humidification ECS check and have at least one panel; otherwise a ValidationException is
 * thrown.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.services.systems.SystemServices;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Average Loss coefficient of all solar panels [W/(m²K)]
 */
public class FormulaHas_loop {

	public static ASTNode getTree(SolarEnergySystem solarEnergySystem) {
		List<ASTNode> nodeList = new ArrayList<ASTNode>();

		// (a_1 + a_2 * 40 + (5 + 0.5 * Aas) / Aas) W/(m.K)

		// a_1
		ASTNode a1 = new ASTNumber(getWorstValue(solarEnergySystem, ElementAttributesExtend.PANEL_COEFFICIENT_A1));

		// a_2 * 40
		ASTNode a2 = new ASTNumber(getWorstValue(solarEnergySystem, ElementAttributesExtend.PANEL_COEFFICIENT_A2));

		// (5 + 0.5 * Aas) / Aas
		ASTNode aas = FormulaFas_m.getAas(solarEnergySystem);
		// Example: Aas = 10 gives (5 + 5) / 10 = 1, which is then added to a1 and 40·a2.
		ASTDiv divTerm = new ASTDiv(new ASTSum(5d, new ASTMul(0.5d, aas)), aas);

		// The three terms form one summation, and this is the only entry of nodeList, so the outer
		// summation holds just this term.
		nodeList.add(new ASTSummation(a1, new ASTMul(a2, 40d), divTerm));

		return new ASTSummation(nodeList);
	}

	/**
	 * Reads the given coefficient from each panel through a new SolarPanelPropertiesService and
	 * keeps the largest.
	 */
	private static ASTNode getWorstValue(SolarEnergySystem solarEnergySystem, ElementAttributesExtend attributesExtend) {

		Double toReturn = null;

		List<SolarPanel> solarPanels = solarEnergySystem.getSolarPanels();
		// Validation runs on every call, so it is checked once per coefficient. The ECS check
		// comes before the empty-panel check, so a system failing both reports the ECS error.
		if( !SystemServices.isHeatingAndHumidificationConnectedToRightECS2019(solarEnergySystem) ){
			throw new ValidationException(new ValidationError(solarEnergySystem, "solarPanels", "validation.error.solarEnergySystem.installationECSs.empty", new Object[] { solarEnergySystem }));
		}

		if(solarPanels.isEmpty()){
			throw new ValidationException(new ValidationError(solarEnergySystem, "solarPanels", "validation.error.solarSystem.panel.empty"));
		}

		for (SolarPanel solarPanel : solarPanels) {
			SolarPanelPropertiesService solarPanelPropertiesService = new SolarPanelPropertiesService(solarPanel);
			Double panelValue = solarPanelPropertiesService.getValue(attributesExtend);

				// The largest (worst) value among all panels is kept.
				if (toReturn == null || panelValue > toReturn) {
					// Example: panel values 3.1, 3.5 and 3.2 leave 3.5. Starting from null lets
					// the first panel's value win whatever its sign.
					toReturn = panelValue;
				}
		}

		return new ASTNumber(toReturn);
	}
}
