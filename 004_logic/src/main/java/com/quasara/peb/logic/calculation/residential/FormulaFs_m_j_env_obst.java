/*
 * Scales an obstruction factor to the horizon angle AlphaH. The factor is interpolated for a 60°
 * reference from the C0 table, by phi, teta and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.ref.FactorCService;

public class FormulaFs_m_j_env_obst {
	private static Class FORMULA_CLASS = FormulaFs_m_j_env_obst.class;

	/**
	 * Calcul de Fs_m_j_env_obst à partir de la valeur interpolée pour 60°, ramenée à l'angle AlphaH
	 */
	public static ASTNode getTree(double phi, double teta, int month, double AlphaH) {
		ASTNode Fs_m_j_env_obst_60 = new ASTNumber(FactorCService.getInstance().getInterpolateValue(phi, teta, month, FactorCService.Factor.C0));

		// (90 − AlphaH) / 30 equals 1 at AlphaH = 60; for example, a reference value of 0.6 at
		// AlphaH = 45 gives 0.6 · 45 / 30 = 0.9.
		return new ASTDiv(new ASTMul(Fs_m_j_env_obst_60, new ASTSub(90, AlphaH)), 30.0);
	}
}
