/*
 * Builds the monthly tree for a solar energy system as the sum, over its panels, of panel area
 * times the shaded irradiance tree from FormulaIs_m_j_shad. Unlike the sector formulas, this
 * method neither reads nor stores FormulaResultHolder values, so it rebuilds its sum on each call.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;
import com.quasara.peb.model.libraries.systems.SolarPanel;
import com.quasara.peb.model.services.QualitativeRequirementServices;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQas_m {

	private static Class FORMULA_CLASS = FormulaQas_m.class;
	protected static Logger log = LogManager.getLogger(FormulaQas_m.class);


	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {

		List<ASTNode> list = new ArrayList<>();
		List<SolarPanel> listPanels;
		// With RENEWAL_ENERGY_ONLY set, only the panels returned by QualitativeRequirementServices
		// are counted; otherwise every panel of the system is counted.
		if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.RENEWAL_ENERGY_ONLY)) {
			listPanels = QualitativeRequirementServices.getInstance().getRespectedSolarPanels(solarEnergySystem);
		} else {
			listPanels = solarEnergySystem.getSolarPanels();
		}
		for (SolarPanel solarPanel: listPanels) {
			ASTNode Aas_j = new ASTNumber(solarPanel.getAttribute(ElementAttributesExtend.PANEL_AREA));
			ASTNode Ias_m_shad_j = FormulaIs_m_j_shad.getTree(solarPanel, month);

			// Example: panels of area 2 and 3 with irradiance 100 and 50 sum to 2 × 100 + 3 × 50 =
			// 350.
			list.add(new ASTMul(Aas_j, Ias_m_shad_j));
		}
		ASTNode result = new ASTSummation(list);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qas_m(" + month + ")", result, solarEnergySystem);
		}
		return result;
	}

}
