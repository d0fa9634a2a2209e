/*
 * Scans from +180° down to -90° in 15° steps for the first angle at which both Xs_hor and Xs_j
 * have a negative cosine, then steps a further 15° below it. The result is cached per (phi, teta,
 * month) without tracing.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaOmega2_bis {

	@SuppressWarnings("rawtypes")
	private static Class FORMULA_CLASS = FormulaOmega2_bis.class;

	protected static Logger log = LogManager.getLogger(FormulaOmega2_bis.class);

	/**
	 * 
	 * <code>
	 *   Omega_2_bis : pour angle az = +180° à -90°, premier angle 
	 *         avec cos(Xs_j) ; cos(Xs_hor) < 0, moins 15°           
	 * </code> <br>
	 * <br>
	 */
	public static ASTNode getTree(double phi, double teta, int month) {

		Double val = null;

		if ((val = FormulaResultHolder.<Double>getResult(FORMULA_CLASS, phi, teta, month)) != null) {
			return new ASTNumber(val);
		}

		double omega = 180.0;
		
		for (; omega >= -90.0;  omega -= 15.0) {
			ASTNode Xs_hor = FormulaXs_hor.getTree(month, omega);
			ASTNode Xs_j = FormulaXs_j.getTree(phi, teta, month, omega);

			double cosXs_hor = Math.cos(Math.toRadians(Xs_hor.eval()));
			double cosXs_j = Math.cos(Math.toRadians(Xs_j.eval()));

			if (cosXs_hor < 0 && cosXs_j < 0) {
				// The extra 15° is taken before break, so it is part of what is stored and
				// returned; e.g. a first match at 150° yields 135°.
				omega -= 15.0;
				break;
			}
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, omega, phi, teta, month);

		return new ASTNumber(omega);
	}
}
