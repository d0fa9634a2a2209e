/*
 * Builds the tree for 0.34 times the FormulaVin_exfilt_cool_seci tree, for either an energetic
 * sector or a functional part. Each overload first asks FormulaResultHolder for a stored value
 * under this class and its argument. On a hit it returns that value as a number leaf. Otherwise it
 * builds the product, traces it when debugging is on, stores it and returns it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaHv_in_exfilt_cool_seci {

	/**
	 * Key that ties cached results and trace output to this formula; both overloads use it.
	 */
	private static Class FORMULA_CLASS = FormulaHv_in_exfilt_cool_seci.class;
	protected static Logger         log          = LogManager.getLogger(FormulaHv_in_exfilt_cool_seci.class);

	public static ASTNode getTree(EnergeticSector energeticSector) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) return new ASTNumber(val);
		ASTMul res = new ASTMul(new ASTNumber(0.34), FormulaVin_exfilt_cool_seci.getTree(energeticSector));
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hv_in_exfilt_cool_seci", res, energeticSector);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);
		return res;
	}

	public static ASTNode getTree(FunctionalPart functionalPart) {
		Double val;
		// On a cache hit the caller gets a single number node, not the product tree, so the
		// factors are no longer visible in the result.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) return new ASTNumber(val);
		ASTNode res = new ASTMul(new ASTNumber(0.34), FormulaVin_exfilt_cool_seci.getTree(functionalPart));
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hv_in_exfilt_cool_seci", res, functionalPart);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);
		return res;
	}



}
