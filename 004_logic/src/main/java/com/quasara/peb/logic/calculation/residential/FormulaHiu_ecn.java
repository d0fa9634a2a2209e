package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.Volume;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Heat transfer coefficient towards adjacent unheated spaces (transmission and ventilation).
 */
public class FormulaHiu_ecn {

	private static Class FORMULA_CLASS = FormulaHiu_ecn.class;

	protected static Logger log = LogManager.getLogger(FormulaHiu_ecn.class);

	public static ASTNode getTree(Volume volume_ECN) {

		// Hd, iu, ECN (flag_ECN=oui, Hd'=Hd+Hviu)
		ASTNode htiu_total = FormulaHd.getTree(volume_ECN, true);

		// Hviu_ecn
		ASTNode hviu_total = FormulaHviu.getTree(volume_ECN);

		// Hiu_ecn = Hviu_ecn + Hd, iu, ECN
		ASTSum res = new ASTSum(htiu_total, hviu_total);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hiu_ecn", res, volume_ECN);
		}
		return res;
	}
}
