/*
 * Finds the first angle in a scan from -180° upward in 15° steps at which both Xs_j and Xs_hor
 * have a positive cosine, i.e. the smallest such angle. The value is cached per (phi, teta, month)
 * and traced when debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaOmega2 {

	@SuppressWarnings("rawtypes")
	private static Class FORMULA_CLASS = FormulaOmega2.class;

	protected static Logger log = LogManager.getLogger(FormulaOmega2.class);

	/**
	 * 
	 * <code>
	 *   Omega_2 = min (angle az), pour angle az = -180° à +180° 
	 *         Avec (Xs_j ; Xs_hor) < 90°           
	 * </code> <br>
	 * <br>
	 */
	public static ASTNode getTree(double phi, double teta, int month) {

		double value;

		Double val = null;

		// A cache hit returns a fresh node from the stored value and skips tracing.
		if ((val = FormulaResultHolder.<Double>getResult(FORMULA_CLASS, phi, teta, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Omega2 = new ASTNumber(0.0);
		double delta_w = 15.0;

		// The strict bound Omega < 180 stops at +165°, giving 24 candidates; with no match the
		// result stays 0.
		for (double Omega = -180.0; Omega < 180.0; Omega += delta_w) {
			ASTNode Xs_j = FormulaXs_j.getTree(phi, teta, month, Omega);
			ASTNode Xs_hor = FormulaXs_hor.getTree(month, Omega);

			double cosXs_j = Math.cos(Math.toRadians(Xs_j.eval()));
			double cosXs_hor = Math.cos(Math.toRadians(Xs_hor.eval()));

			// Math.cos(Math.toRadians(90.0)) is a tiny positive double, about 6e-17, not exactly
			// 0, so this is effectively a positive-cosine test.
			if (cosXs_j > Math.cos(Math.toRadians(90.0)) && cosXs_hor > Math.cos(Math.toRadians(90.0))) {
				Omega2 = new ASTNumber(Omega);
				break;
			}
		}

		value = Omega2.eval();

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Omega2(" + month + ")", value);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, value, phi, teta, month);

		return Omega2;
	}
}
