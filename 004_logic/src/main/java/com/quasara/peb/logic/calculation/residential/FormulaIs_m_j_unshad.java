/*
 * Builds the unshaded monthly irradiation expression for one orientation. It asks three sibling
 * formula classes for the direct, diffuse and reflected parts, passing each the same phi, teta and
 * month, and sums their trees. Nothing is cached here, so each call rebuilds all three subtrees.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaIs_m_j_unshad {
	
	private static Class FORMULA_CLASS = FormulaIs_m_j_unshad.class;
	protected static Logger log = LogManager.getLogger(FormulaIs_m_j_unshad.class);


	/**
	 * Sum of the direct, diffuse and reflected parts.
	 * 
	 * Is_m_j_unshad = Is_dir_m_j_unshad + Is_dif_m_j_unshad  + Is_refl_m_j_unshad;
	 * 
	 * @return  Is_m_j_unshad ASTNode
	 */
	public static ASTNode getTree(double phi, double teta, int month){
		
		
		// Initialisation
		ASTNode Is_m_j_unshad = null;
		
		// Formulas (1/3)
		ASTNode Is_dir_m_j_unshad = FormulaIs_dir_m_j_unshad.getTree(phi,teta, month);
		ASTNode Is_dif_m_j_unshad = FormulaIs_dif_m_j_unshad.getTree(phi,teta, month);
		ASTNode Is_refl_m_j_unshad = FormulaIs_refl_m_j_unshad.getTree(phi,teta, month);
		
		// Computed formula
		// Is_m_j_unshad = Is_dir_m_j_unshad + Is_dif_m_j_unshad  + Is_refl_m_j_unshad;
		
		ASTNode term = new ASTSum(Is_dir_m_j_unshad, Is_dif_m_j_unshad);
		// The parts are nested as (direct + diffuse) + reflected. Addition does not depend on
		// order, so this nesting only shapes the traced tree, not the value.
		Is_m_j_unshad = new ASTSum(term, Is_refl_m_j_unshad);
		
		// Trace (1/2) - Formula
		if (FormulaTracer.isDebugEnabled()){
			FormulaTracer.trace(FORMULA_CLASS, "Is_m_j_unshad("+month+")", Is_m_j_unshad);
		}

		return Is_m_j_unshad;
	}
}
