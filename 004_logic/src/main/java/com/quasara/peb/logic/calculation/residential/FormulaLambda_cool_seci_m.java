/*
 * Builds the monthly ratio of cooling losses to cooling gains for one energetic sector by dividing
 * the FormulaQL_cool_seci_m tree by the FormulaQg_cool_seci_m tree. The result is cached per
 * sector and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaLambda_cool_seci_m {
	
	private static Class FORMULA_CLASS = FormulaLambda_cool_seci_m.class;
	protected static Logger log = LogManager.getLogger(FormulaLambda_cool_seci_m.class);


	/**
	 * Ratio of losses to gains (cached result).
	 * 
	 * Lambda_cool_seci_m = QL_cool_seci_m / Qg_cool_seci_m ;
	 * 
	 * @param  energeticsector an energetic sector.
	 * @param  month the month.
	 * @return Lambda_cool_seci_m ASTNode
	 */
	public static ASTNode getTree(EnergeticSector energeticsector, int month){
		
		// Initialization
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticsector, month)) != null) {
			return new ASTNumber(val);
		}

		// Formulas (1/2)
		ASTNode Qg_cool_seci_m = FormulaQg_cool_seci_m.getTree(energeticsector, month);
		ASTNode QL_cool_seci_m = FormulaQL_cool_seci_m.getTree(energeticsector, month);
		
		// Losses are the numerator and gains the denominator. For example, losses of 400 over
		// gains of 800 give 0.5.
		ASTNode ast = new ASTDiv(QL_cool_seci_m, Qg_cool_seci_m);
		
				
		// Trace (1/1) - Formula
		if (FormulaTracer.isDebugEnabled()){
			FormulaTracer.trace(FORMULA_CLASS, "Gamma_cool_seci_m("+month+")", ast, energeticsector);
		}

		// The result is stored under the same sector-and-month key read at the top, so the next
		// call for that pair returns a number leaf instead of rebuilding both operand trees.
		FormulaResultHolder.setResult(FORMULA_CLASS, ast, energeticsector, month);
		return ast;
	}

	
}
