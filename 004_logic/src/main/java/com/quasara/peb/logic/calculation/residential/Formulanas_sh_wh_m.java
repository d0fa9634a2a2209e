/*
 * Computes a solar system's monthly value as 0.16, plus 0.2 times the annual ratio of hot-water
 * demand to Qas, plus 0.015 times this month's Qas over its gross heating demand, clamped to the
 * range 0 to 0.8.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.libraries.systems.SolarEnergySystem;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulanas_sh_wh_m {
	private static Class FORMULA_CLASS = Formulanas_sh_wh_m.class;
	protected static Logger log = LogManager.getLogger(Formulanas_sh_wh_m.class);

	public static ASTNode getTree(SolarEnergySystem solarEnergySystem, int month) {

		ASTNode qheat_gross_seci_m = FormulaQheat_gross_seci_m.getTree(solarEnergySystem, month);
		ASTNode term2 = null;

		// term2 is formed only when the heating demand is positive; otherwise it is 0.
		if (qheat_gross_seci_m.eval() > 0f) {
			ASTNode qas_m =
				FormulaQas_m.getTree(solarEnergySystem, month);
			term2 = new ASTDiv(0.015, new ASTDiv(qheat_gross_seci_m, qas_m));
		} else {
			term2 = new ASTNumber(0.0);
		}

		List<ASTNode> qdemandAsWaterList = new ArrayList();
		for (int i = 1; i <= 12; i++) {
			qdemandAsWaterList.add(
				FormulaQdemand_as_water_m.getTree(solarEnergySystem, i));
		}
		ASTNode qdemand_as_water_a = new ASTSummation(qdemandAsWaterList);

		List<ASTNode> qasList = new ArrayList();
		for (int i = 1; i <= 12; i++) {
			qasList.add(
				FormulaQas_m.getTree(solarEnergySystem, i));
		}
		ASTNode qas_a = new ASTSummation(qasList);

		ASTNode term1 = new ASTSum(0.16, new ASTMul(0.2, new ASTDiv(qdemand_as_water_a, qas_a)));

		// Example: an annual demand of 2000 over a Qas of 4000 gives term1 0.26; Qheat 500 and a
		// monthly Qas of 300 give term2 0.009, so the result is 0.269, inside the clamp.
		ASTNode result = new ASTMin(new ASTMax(0.0, new ASTSum(term1, term2)), new ASTNumber(0.8));

		return result;
	}
}
