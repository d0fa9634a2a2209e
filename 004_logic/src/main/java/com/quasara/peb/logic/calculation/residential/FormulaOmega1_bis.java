package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaOmega1_bis {

	@SuppressWarnings("rawtypes")
	private static Class FORMULA_CLASS = FormulaOmega1_bis.class;

	protected static Logger log = LogManager.getLogger(FormulaOmega1_bis.class);

	/**
	 * 
	 * <code>
	 *   Omega_1_bis = min (angle az), pour angle az = -90° à +180° 
	 *         Avec cos(Xs_j) ; cos(Xs_hor) > 0        
	 * </code> <br>
	 * <br>
	 */
	public static ASTNode getTree(double phi, double teta, int month) {

		Double val = null;

		if ((val = FormulaResultHolder.<Double>getResult(FORMULA_CLASS, phi, teta, month)) != null) {
			return new ASTNumber(val);
		}

		// Declared outside the loop because the angle where the loop stops is the result.
		double omega = -90.0;

		// Scanning up from -90 in 15° steps makes the first passing angle the minimum.
		for (; omega <= 180.0; omega += 15.0) {

			ASTNode Xs_hor = FormulaXs_hor.getTree(month, omega);
			ASTNode Xs_j = FormulaXs_j.getTree(phi, teta, month, omega);

			double cosXs_hor = Math.cos(Math.toRadians(Xs_hor.eval()));
			double cosXs_j = Math.cos(Math.toRadians(Xs_j.eval()));

			// The test is strictly > 0, unlike Omega1's 0.000001 threshold. The cosine of exactly
			// 90° is about 6.1e-17 in double, so that angle passes here.
			if (cosXs_hor > 0 && cosXs_j > 0) {
				break;
			}
		}
		// As in Omega1 and Omega2, no passing angle gives 0 rather than the 195 the loop ends on.
		if (omega > 180.0) {
			omega = 0.0;
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, omega, phi, teta, month);

		return new ASTNumber(omega);
	}
}
