package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.FunctionalZone;

public class FormulaEcharannprimencons_ref_aux {
	
	/**
	 * valeur forfaitaire energie primaire pour auxiliaires
	 * @param functionalZone
	 * @return
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		// This is a fixed auxiliaries value, the same for every zone, and the zone argument is not
		// read.
		return  new ASTNumber(53d);
	}

}
