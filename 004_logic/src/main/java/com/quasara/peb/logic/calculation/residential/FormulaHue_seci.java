/*
 * Builds Hue for an unheated-space volume as the sum of two trees: its transmission tree from
 * FormulaHT_seci_m with the flag set to true, and its Hvue ventilation tree. The result is traced
 * against that volume. Nothing is cached, so each call rebuilds both subtrees.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.Volume;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 *         Formula (D.9.-2 (2) SIA D0236)
 * 
 */
public class FormulaHue_seci {

	private static Class FORMULA_CLASS = FormulaHue_seci.class;
	protected static Logger log = LogManager.getLogger(FormulaHue_seci.class);

	/**
	 * Formula (D.9.-2 (2) SIA D0236)
	 * 
	 * @param volume_ECN
	 *            volume de l'espace non chauffe
	 * @return the tree
	 */
	public static ASTNode getTree(Volume volume_ECN) {


		ASTNode htue = FormulaHT_seci_m.getTree(volume_ECN, true);
		
		ASTNode hvue = FormulaHvue.getTree(volume_ECN);
		

		ASTNode res = new ASTSum(htue, hvue);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hue_seci", res, volume_ECN);
		}

		return res;

	}

}
