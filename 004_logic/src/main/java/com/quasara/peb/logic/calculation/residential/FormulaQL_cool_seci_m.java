/*
 * Builds the monthly cooling heat loss of an energetic sector as ventilation loss plus
 * transmission loss for the given month. It traces the sum under a month-tagged label when
 * debugging is on. Nothing is cached here.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQL_cool_seci_m {
	
	private static Class FORMULA_CLASS = FormulaQL_cool_seci_m.class;
	protected static Logger log = LogManager.getLogger(FormulaQL_cool_seci_m.class);
	
	public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
		ASTNode Qv_cool_seci_m = FormulaQv_cool_seci_m.getTree(energetic_sector, month);
		ASTNode Qt_cool_seci_m = FormulaQt_cool_seci_m.getTree(energetic_sector, month);
		ASTNode res = new ASTSum(Qv_cool_seci_m, Qt_cool_seci_m);
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "QL_cool_seci_m(" + month + ")", res, energetic_sector);
		}
		return res;
	}
}
