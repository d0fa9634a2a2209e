/*
 * Builds Is_dir_m_j_unshad as (Is_tot_m_hor − Is_dif_m_hor) × Qs_dir_char_j / Qs_dir_char_hor for
 * a surface given by phi and teta. Results are cached in FormulaResultHolder on phi, teta and
 * month. It mirrors the shaded variant but takes no alpha angles and uses FormulaQs_dir_char_j.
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

public class FormulaIs_dir_m_j_unshad {

	private static Class FORMULA_CLASS = FormulaIs_dir_m_j_unshad.class;
	
	protected static Logger log = LogManager.getLogger(FormulaIs_dir_m_j_unshad.class);

	public static ASTNode getTree(double phi, double teta, int month) {

		final Double val; 
		// A hit returns the stored value as a number node without building either Qs_dir_char
		// subtree.
		if ( ( val = FormulaResultHolder.getResult( FORMULA_CLASS, phi, teta, month ) ) != null )
			return new ASTNumber( val );

		ASTNode Is_tot_m_hor = new ASTNumber(Is_tot_m_horRefData.getIs_tot_m_hor(month));

		ASTNode Is_dif_m_hor = new ASTNumber(Is_dif_m_horRefData.getIs_dif_m_hor(month));

		ASTNode Qs_dir_char_j = FormulaQs_dir_char_j.getTree(phi, teta, month);

		ASTNode Qs_dir_char_hor = FormulaQs_dir_char_hor.getTree(month);


		ASTNode sign = new ASTNumber(-1d);
		// Example: tot 80, dif 30, Qs_dir_char_j 45 and Qs_dir_char_hor 50 give (80 − 30) × 0.9 =
		// 45.
		ASTNode div = new ASTDiv(Qs_dir_char_j, Qs_dir_char_hor);

		final ASTNode term = new ASTSum(Is_tot_m_hor, new ASTMul(sign, Is_dif_m_hor));
		ASTNode Is_dir_m_j_unshad = new ASTMul(term, div);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Is_dir_m_j_unshad(" + month + ")", Is_dir_m_j_unshad);
		}

		// The three-argument key must match the lookup above in order, or later calls will not
		// find this result.
		FormulaResultHolder.setResult( FORMULA_CLASS, Is_dir_m_j_unshad, phi, teta, month );

		return Is_dir_m_j_unshad;

	}

}
