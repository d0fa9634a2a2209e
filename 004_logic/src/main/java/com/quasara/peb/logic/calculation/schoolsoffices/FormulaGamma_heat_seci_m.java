/*
 * Computes the monthly heating gain-to-loss ratio as Qg_heat divided by QL_heat, for an energetic
 * sector or a functional part. When FormulaTracer debugging is on, it traces the resulting node.
 * For example, gains of 500 over losses of 1000 give 0.5. Nothing here is cached.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaGamma_heat_seci_m {

	private static Class FORMULA_CLASS = FormulaGamma_heat_seci_m.class;

	protected static Logger log = LogManager.getLogger(FormulaGamma_heat_seci_m.class);

	public static ASTNode getTree(final EnergeticSector energetic_sector, final int month) {
		ASTNode Qg_heat_sec_i_m = FormulaQg_heat_seci_m.getTree(energetic_sector, month);
		ASTNode QL_heat_sec_i_m = FormulaQL_heat_seci_m.getTree(energetic_sector, month);

		ASTNode node = new ASTDiv(Qg_heat_sec_i_m, QL_heat_sec_i_m);
		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Gamma_heat_seci_m(" + month + ")", node, energetic_sector);
		}
		return node;
	}

	public static ASTNode getTree(final FunctionalPart functionalPart, final int month) {
		ASTNode Qg_heat_fct_f_m = FormulaQg_heat_seci_m.getTree(functionalPart, month);
		ASTNode QL_heat_fct_f_m = FormulaQL_heat_seci_m.getTree(functionalPart, month);

		ASTNode node = null;
		// Evaluates the loss tree up front so that a zero loss yields 0.0 instead of a division
		// node.
		if(QL_heat_fct_f_m.eval() == 0) {
			node = new ASTNumber(0.0);
		} else {
			node = new ASTDiv(Qg_heat_fct_f_m, QL_heat_fct_f_m);
		}
		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Gamma_heat_fct_f_m(" + month + ")", node, functionalPart);
		}
		return node;
	}
}
