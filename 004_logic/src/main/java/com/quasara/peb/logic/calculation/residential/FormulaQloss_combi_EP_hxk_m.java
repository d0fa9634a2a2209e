/*
 * Builds one combilus heat exchanger's monthly loss as (tm − t_heat) × Hhx × (max(60,
 * Theta_combik_m) − theta_amb_m_j). The result is traced when debugging but not cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.systems.Combined.ICombilus;

public class FormulaQloss_combi_EP_hxk_m {

	private static Class FORMULA_CLASS = FormulaQloss_combi_EP_hxk_m.class;

	public static ASTNode getTree(final CombilusHeatExchanger combilusHeatExchanger, final ICombilus combilus, final int month) {

		final ASTNode t_heat = Formulat_heat_hxk_m.getTree(combilus, month);

		final ASTNode tm = Formulatm.getTree(month);

		final ASTNode theta_amb_m_j = Formulatheta_amb_m_j.getTree(combilusHeatExchanger, month);

		final ASTNode hhx = FormulaHhx.getTree(combilusHeatExchanger);

		// The max sets a floor of 60 on the combilus temperature before the ambient value is
		// subtracted. With ambient 20, a combilus temperature of 55 gives 60 − 20 = 40, and one of
		// 70 gives 50.
		final ASTMultiplication res = new ASTMultiplication(new ASTSub(tm, t_heat), hhx, new ASTSub(new ASTMax(60d, FormulaTheta_combik_m.getTree(combilus, month)), theta_amb_m_j));

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Q_loss_combi_EP_hxk_m(" + month + ")", res, combilusHeatExchanger, combilus);
		}
		return res;
	}

}

// end "Qloss_combi_EP_hxk_m"
