/*
 * Builds the monthly heating output tree of a solar energy system as a polynomial in the
 * Yas_heat_m and Xas_heat_m trees, times the heat demand tree, clamped at zero. The demand is
 * evaluated first, and a zero demand returns zero without building X or Y.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSubtraction;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

public class FormulaQas_out_heat_m {

	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {

		ASTNode qas_demand_heat_m = FormulaQas_demand_heat_m.getTree(solarEnergySystem, month);
		if (qas_demand_heat_m.eval() ==0) return new ASTNumber(0.0);

		ASTNode Yas_heat_m = FormulaYas_heat_m.getTree(solarEnergySystem, month);
		ASTNode Xas_heat_m = FormulaXas_heat_m.getTree(solarEnergySystem, month);
		ASTNode termY1 = new ASTMul(1.111,Yas_heat_m);
		ASTNode termX1 = new ASTMul(0.07,Xas_heat_m);
		ASTNode termY2 = new ASTMul(0.265,new ASTPow(Yas_heat_m,2.0));
		ASTNode termX2 = new ASTMul(0.002,new ASTPow(Xas_heat_m,2.0));
		ASTNode termY3 = new ASTMul(0.023,new ASTPow(Yas_heat_m,3.0));
		// The sum reads 1.111Y - 0.07X - 0.265Y² + 0.002X² + 0.023Y³. With Y = 1 and X = 10 it
		// gives 0.369, so a demand of 100 yields 36.9.
		ASTNode term = new ASTSummation(
				new ASTSubtraction(termY1,termX1,termY2),
				termX2,
				termY3);

		return new ASTMax(0.0, new ASTMul(term, FormulaQas_demand_heat_m.getTree(solarEnergySystem, month)));
	}
}
