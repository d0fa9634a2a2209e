package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSub;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This function gives the related value of Y 2 formula
 * 
 * @see FormulaXs_hor
 *
 */
public class FormulaY2 {
	private static Class FORMULA_CLASS = FormulaY2.class;
	protected static Logger log = LogManager.getLogger(FormulaY2.class);

	/**
	 * Calculates the value of Y 2 given the parameters
	 * 
	 * @param phi
	 *            Theta Phi
	 * @param month
	 *            Month number (1 - 12)
	 * @param omega
	 *            latitude (ω) in degrees
	 * @return the related value
	 * 
	 * @see FormulaXs_hor
	 */
	public static ASTNode getTree(double omega, double theta, double phi, int month) {
		ASTNode result = null;
		ASTNode gamma_s = Formulagamma_s.getTree(omega, month);
		ASTNode beta = Formulabeta.getTree(month, omega);
		// beta and gamma_s go straight into Math.cos and Math.sin, so they must be in radians,
		// while phi is in degrees and converted below.
		ASTNode cosBetaCosGamma = new ASTMul(Math.cos(beta.eval()), Math.cos(gamma_s.eval()));
		ASTNode cosBetaSinGamma = new ASTMul(Math.cos(beta.eval()), Math.sin(gamma_s.eval()));
		// Gives cos(beta) * (sin(gamma_s) * cos(phi) - cos(gamma_s) * sin(phi)) = cos(beta) *
		// sin(gamma_s - phi), which is 0 when gamma_s equals phi.
		result = new ASTSub(//
				new ASTMul(cosBetaSinGamma, Math.cos(Math.toRadians(phi))), //
				new ASTMul(cosBetaCosGamma, Math.sin(Math.toRadians(phi))));

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Y2(" + month + ")", result);
		}
		return result;
	}

}
