/*
 * Builds a design supply temperature for a generator in a series connection. It is the return
 * design temperature plus a share of the supply-minus-return gap, where the share is the
 * Xm-weighted mean of the first generator's monthly fheat. While the tree is built, the
 * THETA_OUT_DESIGN flag in the shared CalculationContext is true. That makes the
 * FormulaThetaSupplyDesign call below take its plain value instead of recursing back here.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.systems.ISystemContainer;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;

import java.util.ArrayList;

public class FormulaThetaInOutDesign {

	public static ASTNode getTree(ISystemContainer<HeatProductionSystem> parentInstallation, HeatProductionSystem heatProductionSystem, HeatProductionSystem first) {
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.THETA_OUT_DESIGN, true);

		ArrayList<ASTNode> top = new ArrayList<ASTNode>();
		ArrayList<ASTNode> bottom = new ArrayList<ASTNode>();

		for (int i = 1; i < 13; i++) {
			ASTNode xm_first_m = FormulaXm.getTree(first, i);

			top.add(new ASTMul(Formulafheat_m_first.getTree(parentInstallation, first, i), xm_first_m));
			bottom.add(xm_first_m);
		}


		ASTNode thetaSupplyDesign = FormulaThetaSupplyDesign.getTree(parentInstallation, heatProductionSystem);
		ASTNode theta_return_design = FormulaThetaSupplyDesignReturn.getTree(parentInstallation);

		ASTDiv firstSerieGeneratorCalculation = new ASTDiv(new ASTSummation(top), new ASTSummation(bottom));

		// Example: return 30, supply 50 and a share of 0.6 give 30 + 0.6 × (50 − 30) = 42.
		ASTSum result = new ASTSum(theta_return_design, new ASTMul(firstSerieGeneratorCalculation, new ASTSub(thetaSupplyDesign, theta_return_design)));
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.THETA_OUT_DESIGN, false);
		return result;

	}
}
