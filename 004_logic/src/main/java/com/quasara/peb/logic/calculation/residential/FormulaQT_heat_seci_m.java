/*
 * Computes the monthly transmission heat loss of an energetic sector for heating. It multiplies
 * the transmission coefficient by the gap between the fixed interior temperature and the monthly
 * exterior temperature, and by the month length term. The tree then passes through concept
 * innovation adjustment before being traced and cached together with the innovation that was
 * applied.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.ref.Theta_e_mRefData;

public class FormulaQT_heat_seci_m  {
	private static Class FORMULA_CLASS = FormulaQT_heat_seci_m.class;
	/**
	 * Fixed interior heating set temperature used for every sector and month.
	 */
	public static final double theta_i_heat = 18.0;

	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		ASTNode res;
		Double val;
		// The cache key includes the month, so each month is computed once per sector; a hit
		// returns a bare number and skips tracing.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		// theta_i_heat
		ASTNode theta_i_heat_node = new ASTNumber(theta_i_heat);

		// HT_seci_m
		ASTNode HT_seci_m = FormulaHT_seci_m.getTree(energeticSector, true);

		// theta_e_m
		ASTNode theta_e_m = new ASTNumber(Theta_e_mRefData.getTheta_e_m(month));

		// tm
		ASTNode tm = Formulatm.getTree(month);

		// Example: an exterior temperature of 3.0 gives a difference of 18.0 - 3.0 = 15.0.
		ASTSub tmpSub = new ASTSub(theta_i_heat_node, theta_e_m);

		// QT_heat_seci_m
		res = new ASTMul(HT_seci_m, new ASTMul(tmpSub, tm));
		// The concept innovation step may replace the plain product, so everything after it works
		// on the adjusted tree.
		res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.HEAT_TRANSMISSION_LOSS_FZ);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "QT_heat_seci_m(" + month + ")", res, energeticSector);
		}
		// This runs after the adjustment so the most recently applied concept innovation can be
		// read and stored together with the result.
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);
		return res;
	}
}
