/*
 * Computes Uwall_j* as a fixed number: it uses a-Ueq for ground-environment parois and FormulaUi
 * otherwise, evaluates that tree, and returns 1/(1/U - 0.175).
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.util.ParoiClassifier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaUwall_j_star {
	
	private static Class FORMULA_CLASS = FormulaUwall_j_star.class;
	
	protected static Logger log = LogManager.getLogger(FormulaUwall_j_star.class);
	
	/**
	 * Returns the UWall_j* coefficient
	 * @param paroi The wall
	 * @return Formule Uwall_j*
	 */
	public static ASTNode getTree(Paroi paroi) {
		
		paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT,ElementAttributes.class);
		ASTNode Uwall_j;
		if(ParoiClassifier.isGroundEnvironment(paroi)){
			Uwall_j = Formula_aUeq.getTree(paroi);
		}
		else{
			Uwall_j = FormulaUi.getTree((paroi));
		}
		// The tree is evaluated immediately, so the caller gets a constant with no subtree.
		// Example: U=0.5 gives 2.0-0.175=1.825, so about 0.548.
		double Uwall_j_star = 1.0 / ((1.0 / Uwall_j.eval()) - 0.175);
		return new ASTNumber(Uwall_j_star);
		
	}
	
}
