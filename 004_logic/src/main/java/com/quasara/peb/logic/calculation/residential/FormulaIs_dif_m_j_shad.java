/*
 * Builds the Is_dif_m_j_shad tree as Is_dif_m_hor(month) × cn × cm × (1 + cos teta)/2, with teta
 * in degrees. cm comes from Formulacm using phi and teta; cn comes from Formulacn using teta and
 * the four alpha angles. Results are cached in FormulaResultHolder keyed on all seven arguments.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.ref.Is_dif_m_horRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaIs_dif_m_j_shad {

	private static Class FORMULA_CLASS = FormulaIs_dif_m_j_shad.class;
	
	protected static Logger log = LogManager.getLogger(FormulaIs_dif_m_j_shad.class);

	public static ASTNode getTree(double phi, double teta, int month, double alphaH, double alphaV, double alphaSR,
			double alphaSL) {

		final Double val; 
		// A hit returns the stored value as a number node and skips Formulacm, Formulacn and the
		// reference lookup.
		if ( ( val = FormulaResultHolder.getResult( FORMULA_CLASS, phi, teta, month, alphaH, alphaV, alphaSR, alphaSL ) ) != null )
			return new ASTNumber( val );

		ASTNode cm = Formulacm.getTree(phi, teta);

		ASTNode cn = Formulacn.getTree(teta, alphaH, alphaV, alphaSR, alphaSL);

		ASTNode Is_dif_m_hor = new ASTNumber(Is_dif_m_horRefData.getIs_dif_m_hor(month));


		// Example: teta 90 gives (1 + cos 90°)/2 = 0.5, and teta 0 gives 1. The cosine is computed
		// now, so the tree holds it as a plain number.
		ASTNode factor = new ASTDiv(
			new ASTSum(new ASTNumber(1d), new ASTNumber(Math.cos(Math.toRadians(teta)))), new ASTNumber(2d));

		// Wrapping with cm and then cn only sets the tree's nesting; the product's value is the
		// same in either order.
		factor = new ASTMul(cm, factor);
		factor = new ASTMul(cn, factor);

		
		ASTNode Is_dif_m_j_shad = new ASTMul(Is_dif_m_hor, factor);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Is_dif_m_j_shad(" + month + ")", Is_dif_m_j_shad);
		}
		
		// The key repeats the seven arguments in the lookup's order; any mismatch would make later
		// lookups miss.
		FormulaResultHolder.setResult( FORMULA_CLASS, Is_dif_m_j_shad, phi, teta, month, alphaH, alphaV, alphaSR, alphaSL );

		return Is_dif_m_j_shad;

	}

}
