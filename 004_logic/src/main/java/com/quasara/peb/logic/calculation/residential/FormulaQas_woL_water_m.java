/*
 * Builds the monthly water tree of a solar energy system with the same polynomial as
 * FormulaQas_out_heat_m. It uses the Yas_water_m and Xas_water_m trees and the water demand,
 * clamped at zero.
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

public class FormulaQas_woL_water_m {

	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {

			// The demand is evaluated up front, and zero returns zero before X and Y are built.
			// Otherwise the demand tree is requested again for the final product.
			if (FormulaQdemand_as_water_m.getTree(solarEnergySystem, month).eval() ==0) return new ASTNumber(0.0);

			ASTNode Yas_water_m = FormulaYas_water_m.getTree(solarEnergySystem, month);
			ASTNode Xas_water_m = FormulaXas_water_m.getTree(solarEnergySystem, month);
			ASTNode termY1 = new ASTMul(1.111,Yas_water_m);
			ASTNode termX1 = new ASTMul(0.07,Xas_water_m);
			ASTNode termY2 = new ASTMul(0.265,new ASTPow(Yas_water_m,2.0));
			ASTNode termX2 = new ASTMul(0.002,new ASTPow(Xas_water_m,2.0));
			ASTNode termY3 = new ASTMul(0.023,new ASTPow(Yas_water_m,3.0));
			ASTNode term = new ASTSummation(
					new ASTSubtraction(termY1,termX1,termY2),
					termX2,
					termY3);

			return new ASTMax(0.0, new ASTMul(term, FormulaQdemand_as_water_m.getTree(solarEnergySystem, month)));
	}
}
