package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQL_heat_seci_m {
	
	private static Class FORMULA_CLASS = FormulaQL_heat_seci_m.class;
	protected static Logger log = LogManager.getLogger(FormulaQL_heat_seci_m.class);
	
	/**
	 * Adds the cached transmission heating loss to the ventilation heating loss for the given
	 * sector and month. The sum is traced under a month-tagged label when debugging is on; this
	 * class keeps no cache of its own.
	 */
	public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
		  ASTNode QT_heat_seci_m = FormulaQT_heat_seci_m.getTree(energetic_sector, month);
		  ASTNode QV_heat_seci_m = FormulaQv_heat_seci_m.getTree(energetic_sector, month);
		  ASTSum res = new ASTSum(QT_heat_seci_m, QV_heat_seci_m);
		  if (FormulaTracer.isDebugEnabled()) {
			   FormulaTracer.trace(FORMULA_CLASS, "QL_heat_seci_m(" + month + ")", res,
					energetic_sector);
			  }
		  return res;
	}
}
