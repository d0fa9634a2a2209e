/*
 * Builds the reflected monthly irradiation for a shaded orientation as 0.2 × Is_tot_m_hor × (1 −
 * cos teta) / 2. Teta arrives in degrees, and Is_tot_m_hor is the horizontal monthly value looked
 * up by month. Results go through FormulaResultHolder keyed on all seven arguments, so a change in
 * any one of them, including the four shading angles, misses the cache.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.ref.Is_tot_m_horRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaIs_refl_m_j_shad {
	
	private static Class FORMULA_CLASS = FormulaIs_refl_m_j_shad.class;
	protected static Logger log = LogManager.getLogger(FormulaIs_refl_m_j_shad.class);


	/**
	 * Reflected part of the irradiation (cached result).
	 * 
	 * Is_refl_m_j_shad = 0.2*Is_tot_m_hor*(1-cos(β_j))/2;
	 * 
	 * @return Is_refl_m_j_shad Node
	 */
	public static ASTNode getTree(double phi, double teta, int month, double AlphaH, double AlphaV, double AlphaSR, double AlphaSL){
		
		// Initialisation
		ASTNode Is_refl_m_j_shad = null;
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, phi, teta, month, AlphaH, AlphaV, AlphaSR, AlphaSL)) != null) {
			// On a cache hit only the stored number comes back as a single leaf, so the subtree is
			// neither rebuilt nor traced.
			return new ASTNumber(val);
		}
		
		// Variables (1/2)
		ASTNode Is_tot_m_hor = new ASTNumber(Is_tot_m_horRefData.getIs_tot_m_hor(month));
		
		// Variables (2/2)
		ASTNode Teta_j = new ASTNumber(Math.toRadians(teta));
		
		// Formulas (1/1)
		// Is_refl_m_j_shad = 0.2*Is_tot_m_hor*(1-cos(β_j))/2;
		
		ASTNode term = new ASTSum(new ASTNumber(1.0), new ASTNumber(-Math.cos(Teta_j.eval())));
		// The cosine was evaluated at once and stored as a negated constant. For example, teta =
		// 60° gives cos = 0.5, so (1 − 0.5) / 2 = 0.25 and the result is 0.2 × 0.25 = 0.05 ×
		// Is_tot_m_hor. Teta = 0 gives zero.
		ASTNode fact1 = new ASTDiv(term, new ASTNumber(2.0));
		ASTNode fact2 = new ASTMul(Is_tot_m_hor, fact1);
		Is_refl_m_j_shad = new ASTMul(new ASTNumber(0.2), fact2);

		// Trace (1/2)
		if (FormulaTracer.isDebugEnabled()){
			FormulaTracer.trace(FORMULA_CLASS, "Is_refl_m_j_shad("+month+")", Is_refl_m_j_shad);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, Is_refl_m_j_shad, phi, teta, month, AlphaH, AlphaV, AlphaSR, AlphaSL);
		return Is_refl_m_j_shad;
	}
}
