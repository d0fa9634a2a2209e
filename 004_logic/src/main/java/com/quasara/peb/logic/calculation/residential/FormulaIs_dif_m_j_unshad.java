/*
 * Builds Is_dif_m_j_unshad as Is_dif_m_hor(month) × cm × (1 + cos theta)/2. It has the shaded
 * variant's shape without the cn factor. It neither reads nor writes FormulaResultHolder, so every
 * call builds a new tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.ref.Is_dif_m_horRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaIs_dif_m_j_unshad {

	private static Class FORMULA_CLASS = FormulaIs_dif_m_j_unshad.class;
	
	protected static Logger log = LogManager.getLogger(FormulaIs_dif_m_j_unshad.class);

	public static ASTNode getTree(double phi, double theta, int month) {

		ASTNode Is_dif_m_j_unshad = null;

		ASTNode cm = Formulacm.getTree(phi, theta);
		ASTNode Is_dif_m_hor = new ASTNumber(Is_dif_m_horRefData.getIs_dif_m_hor(month));


		ASTNode theta_j = new ASTNumber(theta);
		// theta is wrapped in a number node and evaluated straight back, so the cosine is taken of
		// theta in degrees. Example: theta 60 gives (1 + 0.5)/2 = 0.75.
		ASTNode factor = new ASTDiv(
			new ASTSum(new ASTNumber(1d), new ASTNumber(Math.cos(Math.toRadians(theta_j.eval())))), new ASTNumber(2d));

		factor = new ASTMul(cm, factor);

		// The horizontal monthly reference value scales the combined cm and angle factor.
		Is_dif_m_j_unshad = new ASTMul(Is_dif_m_hor, factor);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Is_dif_m_j_unshad(" + month + ")", Is_dif_m_j_unshad);
		}

		return Is_dif_m_j_unshad;

	}

}
