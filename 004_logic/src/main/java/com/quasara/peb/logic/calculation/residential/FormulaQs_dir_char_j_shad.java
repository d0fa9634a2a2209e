package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculation module - Sheet: EPBD2007 - Formula: Qs,dir,char,j,shad
 */
public class FormulaQs_dir_char_j_shad {
	/** Class reference used by log and result */
	private static Class FORMULA_CLASS = FormulaQs_dir_char_j_shad.class;
	/** Logging support */
	protected static Logger log = LogManager.getLogger(FormulaQs_dir_char_j_shad.class);

	/**
	 * @param phi
	 * @param teta
	 * @param month
	 * @return the result
	 */
	public static ASTNode getTree(final double phi, final double teta, final int month, final double alphaH,
			final double alphaV, final double alphaSR, final double alphaSL)

	{
		Double val;
		// On a cache hit only the stored number is returned, not the tree. The key covers all
		// seven inputs, so any change in an angle or the month is a separate entry.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, phi, teta, month, alphaH, alphaV, alphaSR, alphaSL)) != null)
			return new ASTNumber(val);

		// ω de +180 à -180 par pas de 15 degrés (un pas horaire)
		double delta_w = 15;
		List<ASTNode> list = new ArrayList<ASTNode>();
		// There are 24 hourly steps: 180, 165, …, -165. Stopping before -180 avoids counting the
		// hour at +180 twice, since both are the same hour angle.
		for (double omega = 180; omega > -180; omega -= delta_w) {
			// Xs_j
			ASTNode Xs_j = FormulaXs_j.getTree(phi, teta, month, omega);

			// cos(Xs_j)
			double cosXs = Math.cos(Math.toRadians(Xs_j.eval()));

			// if (cos(xs_j)>0) (uniquement si l'angle d'incidence est < à 90 )
			if (cosXs > 0) {
				// qs_dir_n
				ASTNode qs_dir_n = Formulaqs_dir_n.getTree(omega, month);

				// F_visible
				ASTNode qs_dir_n_shad = new ASTMul(
						qs_dir_n,
						FormulaFactorVisible.getTree
								(phi, teta, month, alphaH, alphaV, alphaSR, alphaSL, omega, cosXs));


				// qs_dir_n * cos(Xs_j)
				ASTNode fact1 = new ASTMul(qs_dir_n_shad, new ASTNumber(cosXs));

				// * 3600 (secondes par pas horaire)
				ASTNode fact2 = new ASTMul(fact1, 3600.0);

				// Only hours with cos(Xs_j) > 0 are added. Hours where the sun is behind the
				// surface contribute nothing, so the list can hold fewer than 24 terms.
				list.add(fact2);
			}
		}

		ASTNode Qs_dir_char_j_shad = new ASTSummation(list);

		// Results
		double value = Qs_dir_char_j_shad.eval();
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qs_dir_char_j_shad(" + month + ")", value);
		}

		// The evaluated value is cached under the same seven keys read above. The next call with
		// these inputs returns a plain number.
		FormulaResultHolder.setResult(FORMULA_CLASS, value, phi, teta, month, alphaH, alphaV, alphaSR, alphaSL);

		return Qs_dir_char_j_shad;
	}

}
