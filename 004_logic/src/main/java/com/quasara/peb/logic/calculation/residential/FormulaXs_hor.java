package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This function gives the related value of Xs_hor
 * 
 * @see FormulaY2
 *
 */
public class FormulaXs_hor {
	private static Class FORMULA_CLASS = FormulaXs_hor.class;
	protected static Logger log = LogManager.getLogger(FormulaXs_hor.class);

	/**
	 * Calculates Xs_hor as 90° minus beta, returned in degrees
	 * @param month
	 *            Month number (1 - 12)
	 * @param omega
	 *            latitude (ω)
	 * @return the related value
	 * 
	 * @see FormulaY2
	 */
	public static ASTNode getTree(int month, double omega) {
		// The cache key is (month, omega), and the cached value is already in degrees.
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, month, omega)) != null) {
			return new ASTNumber(val);
		}

		// Calculate beta
		ASTNode beta = Formulabeta.getTree(month, omega);
		// Calculate the expression
		ASTNode Xs_hor = new ASTSub(Math.toRadians(90.), beta);

		// The traced tree is in radians, before the conversion below.
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Xs_hor(" + month + ")", Xs_hor);
		}

		// Converts to degrees; for example, beta = 0.5236 rad gives 1.0472 rad, which is 60
		// degrees.
		ASTNode res = new ASTNumber(Math.toDegrees(Xs_hor.eval()));

		// Caching
		FormulaResultHolder.setResult(FORMULA_CLASS, res, month, omega);

		return res;
	}

}
