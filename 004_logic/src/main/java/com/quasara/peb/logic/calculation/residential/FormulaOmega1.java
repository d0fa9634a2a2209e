/*
 * Finds, for a given phi, teta and month, the first angle in a scan from +180° down to -180° in
 * 15° steps at which both FormulaXs_j and FormulaXs_hor give an angle whose cosine exceeds
 * 0.000001. The evaluated value is cached per (phi, teta, month) and traced when debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaOmega1 {

	@SuppressWarnings("rawtypes")
	private static Class FORMULA_CLASS = FormulaOmega1.class;

	protected static Logger log = LogManager.getLogger(FormulaOmega1.class);

	/**
	 * 
	 * <code>
	 *   Omega_1 = max (angle az), pour angle az = -180° à +180° 
	 *         Avec cos(Xs_j) ; cos(Xs_hor) > 0.000001          
	 * </code> <br>
	 * <br>
	 */
	public static ASTNode getTree(double phi, double teta, int month) {

		Double val = null;

		// A cache hit returns a fresh node from the stored value and skips tracing.
		if ((val = FormulaResultHolder.<Double>getResult(FORMULA_CLASS, phi, teta, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Omega1 = new ASTNumber(0.0);
		double delta_w = 15.0;

		// The descending scan makes the first match the largest qualifying angle; it covers 25
		// angles, and with no match Omega1 keeps its default 0.
		for (double Omega = 180.0; Omega >= -180.0; Omega -= delta_w) {
			ASTNode Xs_j = FormulaXs_j.getTree(phi, teta, month, Omega);
			ASTNode Xs_hor = FormulaXs_hor.getTree(month, Omega);

			double cosXs_j = Math.cos(Math.toRadians(Xs_j.eval()));
			double cosXs_hor = Math.cos(Math.toRadians(Xs_hor.eval()));

			if (cosXs_j > 0.000001 && cosXs_hor > 0.000001) {
				Omega1 = new ASTNumber(Omega);
				break;
			}
		}

		double value = Omega1.eval();

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Omega1(" + month + ")", value);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, value, phi, teta, month);

		return Omega1;
	}
}
