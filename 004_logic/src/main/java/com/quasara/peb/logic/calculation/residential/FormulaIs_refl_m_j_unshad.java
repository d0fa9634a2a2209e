/*
 * Builds the reflected monthly irradiation for an unshaded orientation with the same 0.2 ×
 * Is_tot_m_hor × (1 − cos teta) / 2 expression as the shaded variant. It has no result cache, so
 * each call rebuilds the tree. Teta stays in degrees in its leaf and is converted to radians only
 * inside the cosine.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.ref.Is_tot_m_horRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaIs_refl_m_j_unshad {
	private static Class FORMULA_CLASS = FormulaIs_refl_m_j_unshad.class;
	protected static Logger log = LogManager.getLogger(FormulaIs_refl_m_j_unshad.class);


	/**
	 * Reflected part of the irradiation.
	 * 
	 * Is_refl_m_j_unshad = 0.2*Is_tot_m_hor*(1-cos(β_j))/2;
	 * 
	 * @return Is_refl_m_j_unshad Node
	 */
	public static ASTNode getTree(double phi, double teta, int month){
		
		// Initialisation
		ASTNode Is_refl_m_j_unshad = null;
		
		// Variables (1/2)
		ASTNode Is_tot_m_hor = new ASTNumber(Is_tot_m_horRefData.getIs_tot_m_hor(month));
		
		// Variables (2/2)
		ASTNode theta_j = new ASTNumber(teta);
		
		// Formulas (1/1)
		// Is_refl_m_j_unshad = 0.2*Is_tot_m_hor*(1-cos(β_j))/2;
		ASTNode term = new ASTSum(new ASTNumber(1.0), new ASTNumber(-Math.cos(Math.toRadians(theta_j.eval()))));
		// The term above holds the cosine as an already evaluated negated constant, so the tree
		// shows 1 + (−cos) rather than the angle. For teta = 90° the term is about 1, halved here
		// to 0.5, giving 0.1 × Is_tot_m_hor.
		ASTNode fact1 = new ASTDiv(term, new ASTNumber(2.0));
		ASTNode fact2 = new ASTMul(Is_tot_m_hor, fact1);
		Is_refl_m_j_unshad = new ASTMul(new ASTNumber(0.2), fact2);

		// Trace (1/2)
		if (FormulaTracer.isDebugEnabled()){
			FormulaTracer.trace(FORMULA_CLASS, "Is_refl_m_j_unshad("+month+")", Is_refl_m_j_unshad);
		}

		return Is_refl_m_j_unshad;
	}

}
