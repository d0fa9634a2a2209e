/*
 * Computes how far the actual ratio of condenser to evaporator absolute temperature, for the
 * month, lies from the same ratio at nominal conditions, for a cooling generator. The four
 * temperatures come from their own formula classes and are turned into kelvin by adding 273.15.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

public class FormuladeltaTheta_m {

	private static Class<?> FORMULA_CLASS = FormuladeltaTheta_m.class;

	public static ASTNode getTree(ColdProductionSystem coolingSystem, int month) {
		ASTNode Theta_co_m = FormulaTheta_co_m.getTree(coolingSystem, month);
		ASTNode Theta_co_nom = FormulaTheta_co_nom.getTree(coolingSystem);
		ASTNode Theta_ev = FormulaTheta_evrefData.getTree(coolingSystem);
		ASTNode Theta_ev_nom = FormulaTheta_ev_nom.getTree(coolingSystem);

		// Example: condenser 35 and evaporator 5 give 308.15 / 278.15 ≈ 1.1079; nominal 35 and 7
		// give 308.15 / 280.15 ≈ 1.0999; the result is about 0.008.
		ASTNode term1 = new ASTDiv(new ASTSum(Theta_co_m, 273.15), new ASTSum(Theta_ev, 273.15));
		ASTNode term2 = new ASTDiv(new ASTSum(Theta_co_nom, 273.15), new ASTSum(Theta_ev_nom, 273.15));

		return new ASTSub(term1, term2);
	}
}
