/*
 * Builds Is_dir_m_j_shad for one month as (Is_tot_m_hor − Is_dif_m_hor) × Qs_dir_char_j_shad /
 * Qs_dir_char_hor. The horizontal difference is scaled by the ratio of the shaded surface's value
 * to the horizontal one. Results are cached in FormulaResultHolder keyed on all seven arguments. A
 * horizontal Qs_dir_char of zero short-circuits the result to 0.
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
import com.quasara.peb.model.ref.Is_tot_m_horRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaIs_dir_m_j_shad {

	private static Class FORMULA_CLASS = FormulaIs_dir_m_j_shad.class;
	
	protected static Logger log = LogManager.getLogger(FormulaIs_dir_m_j_shad.class);

	public static ASTNode getTree(double phi, double teta, int month, double AlphaH, double AlphaV, double AlphaSR,
			double AlphaSL) {
		
		final Double val; 
		if ( ( val = FormulaResultHolder.getResult( FORMULA_CLASS, phi, teta, month, AlphaH, AlphaV, AlphaSR, AlphaSL ) ) != null )
			return new ASTNumber( val );


		ASTNode Is_dir_m_j_shad;

		ASTNode Is_tot_m_hor = new ASTNumber(Is_tot_m_horRefData.getIs_tot_m_hor(month));

		ASTNode Is_dif_m_hor = new ASTNumber(Is_dif_m_horRefData.getIs_dif_m_hor(month));

		ASTNode Qs_dir_char_hor = FormulaQs_dir_char_hor.getTree(month);
		// The divisor is evaluated now, so the division below is only built when it is nonzero. In
		// a zero month the result is 0 and FormulaQs_dir_char_j_shad is never called.
		if (Qs_dir_char_hor.eval() == 0) {
			Is_dir_m_j_shad = new ASTNumber(0.0);
			if (FormulaTracer.isDebugEnabled()) {
				FormulaTracer.trace(FORMULA_CLASS, "Is_dir_m_j_shad(" + month + ")", Is_dir_m_j_shad);
			}
			
			// The zero result is cached as well, so repeat calls for that month and geometry
			// return before the check.
			FormulaResultHolder.setResult( FORMULA_CLASS, Is_dir_m_j_shad, phi, teta, month, AlphaH, AlphaV, AlphaSR, AlphaSL );
			return Is_dir_m_j_shad;
		}

		ASTNode Qs_dir_char_j_shad = FormulaQs_dir_char_j_shad.getTree(phi, teta, month, AlphaH, AlphaV, AlphaSR,
				AlphaSL);


		// Subtraction is written as adding −1 × Is_dif_m_hor. Example: tot 100, dif 40 and a ratio
		// of 30/60 give (100 − 40) × 0.5 = 30.
		ASTNode sign = new ASTNumber(-1d);
		ASTNode div = new ASTDiv(Qs_dir_char_j_shad, Qs_dir_char_hor);

		final ASTNode term = new ASTSum(Is_tot_m_hor, new ASTMul(sign, Is_dif_m_hor));
		Is_dir_m_j_shad = new ASTMul(term, div);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Is_dir_m_j_shad(" + month + ")", Is_dir_m_j_shad);
		}
		
		FormulaResultHolder.setResult( FORMULA_CLASS, Is_dir_m_j_shad, phi, teta, month, AlphaH, AlphaV, AlphaSR, AlphaSL );

		return Is_dir_m_j_shad;

	}

}
