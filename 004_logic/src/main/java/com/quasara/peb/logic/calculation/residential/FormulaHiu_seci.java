/*
 * Builds the Hiu tree for one wall in one volume as the sum of the wall's Hd tree and the volume's
 * Hviu tree. FormulaHu multiplies this result by the b factor of the adjacent unheated space, once
 * for each wall that borders such a space.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Volume;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 *         Formula (D.9.-2 (1) SIA D0236)
 * 
 */
public class FormulaHiu_seci {

	private static Class FORMULA_CLASS = FormulaHiu_seci.class;
	protected static Logger log = LogManager.getLogger(FormulaHiu_seci.class);

	/**
	 * Formula (D.9.-2 (1) SIA D0236)
	 * 
	 * @param paroi
	 *            d'un volume
	 * @param volume
	 *            d'un secteur energetique
	 * @return the tree
	 */
	public static ASTNode getTree(Paroi paroi, Volume volume) {
		
		ASTNode htiu = FormulaHd.getTree(paroi);
		ASTNode hviu = FormulaHviu.getTree(volume);
	
		ASTNode res = new ASTSum(htiu, hviu);

		if (FormulaTracer.isDebugEnabled()) {
			// The trace is filed against the volume, not the wall, so traces from several walls of
			// one volume share the same owner.
			FormulaTracer.trace(FORMULA_CLASS, "Hiu_seci", res, volume);
		}

		return res;

	}

}
