/*
 * Returns the largest angle from +180° down to 0° in 15° steps at which Xs_hor for the month has a
 * cosine above cos(90°). It needs no phi or teta and uses no result cache.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaOmega3 {

	@SuppressWarnings("rawtypes")
	private static Class FORMULA_CLASS = FormulaOmega3.class;

	protected static Logger log = LogManager.getLogger(FormulaOmega3.class);

	/**
	 * 
	 * <code>
	 *   Omega_3 = max (angle az), pour angle az = 0° à +180° 
	 *         Avec Xs_hor < 90°          
	 * </code> <br>
	 * <br>
	 */
	public static ASTNode getTree(int month) {

		double result = 180.0;

		// Because result is itself the loop counter, break leaves it on the first passing angle,
		// the maximum since the scan descends.
		for (; result >= 0; result -= 15.0) {

			ASTNode Xs_hor = FormulaXs_hor.getTree(month, result);

			double cosXs_hor = Math.cos(Math.toRadians(Xs_hor.eval()));

			if (cosXs_hor > Math.cos(Math.toRadians(90.0))) {
				break;
			}
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Omega3(" + month + ")", result);
		}

		return new ASTNumber(result);
	}
}
