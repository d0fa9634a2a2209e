package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.TrombeWall;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calculation module - Sheet: EPBD2007 - Formula:
 * 
 * Qs,heat,ps,m,k = geff,t,m,k * Aps,g,k * Is,m,j,shad
 */
public class FormulaQs_heat_ps_m_k {
	/** Class reference used by log and result */
	private static Class	FORMULA_CLASS	= FormulaQs_heat_ps_m_k.class;
	/** Logging support */
	protected static Logger log				= LogManager.getLogger(FormulaQs_heat_ps_m_k.class);

	/**
	 * 
	 * @param trombeWall
	 * @param month
	 * @param heatingType
	 * @return Qs_heat_ps_m_k
	 */
	public static ASTNode getTree(TrombeWall trombeWall, int month, HeatingType heatingType)
	{
		ASTNode geff_t_m_k = Formulageff_t_m_k.getTree(trombeWall, month);
		// The area is unboxed by a cast to double. A value that is not a Double throws here.
		double Aps_g_k = (double) trombeWall.getParoi().getAttribute(ElementAttributes.AREA);

		// Calcul de Is_m_j_shad
		ASTNode Is_m_j_shad = FormulaIs_m_j_shad.getTree(trombeWall, month, heatingType);

		// The result is geff,t,m,k * Aps,g,k * Is,m,j,shad. This method neither reads nor writes
		// the result cache, so each call rebuilds the tree.
		ASTNode fact = new ASTMul(new ASTNumber(Aps_g_k), Is_m_j_shad);
		return new ASTMul(geff_t_m_k, fact);
	}
}
