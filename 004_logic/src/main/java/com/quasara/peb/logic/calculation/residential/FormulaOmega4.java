/*
 * Returns the smallest angle from -180° up to 0° in 15° steps at which Xs_hor for the month has a
 * cosine above cos(90°). Like Omega3 it depends only on the month and is not cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaOmega4 {

	@SuppressWarnings("rawtypes")
	private static Class FORMULA_CLASS = FormulaOmega4.class;

	protected static Logger log = LogManager.getLogger(FormulaOmega4.class);

	/**
	 * 
	 * <code>
	 *   Omega_4 = min (angle az), pour angle az = -180° à 0° 
	 *         Avec Xs_hor < 90°         
	 * </code> <br>
	 * <br>
	 */
	public static ASTNode getTree(int month) {

		double result = 0;
		double omega4;

		// The ascending scan makes the first match the minimum; break leaves omega4 on that angle,
		// which is the value the returned node holds.
		for (omega4 = -180.0; omega4 <= 0; omega4 += 15.0) {

			ASTNode Xs_hor = FormulaXs_hor.getTree(month, omega4);

			double cosXs_hor = Math.cos(Math.toRadians(Xs_hor.eval()));

			if (cosXs_hor > Math.cos(Math.toRadians(90.0))) {
				result = omega4;
				break;
			}
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Omega4(" + month + ")", result);
		}

		return new ASTNumber(omega4);
	}
}
