/*
 * Computes a functional zone's S-level, (Qheat_envelope_a + Qcool_envelope_a)/A_bol scaled by
 * 1/3.6. The sub-formulas are built while the S_LEVEL context flag is switched on, and the result
 * is cached per zone.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * S-Level formula for each functional zone
 */
public class Formula_S {
	private static final Class FORMULA_CLASS = Formula_S.class;

	protected static final Logger log = LogManager.getLogger(FORMULA_CLASS);

	/**
	 * (1/3.6) (Qheat_envelope_a + Qcool_envelope_a) / A_bol
	 * <p>
	 * The S_LEVEL context flag is set during the calculation and restored afterwards.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		// The previous flag value is saved before the flag is forced to true and is written back
		// on both return paths, so callers see the context unchanged.
		Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.S_LEVEL);
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.S_LEVEL, true);
		Double val;
		// Even a cache hit passes through the flag switch; the restore just before returning keeps
		// the context balanced.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			CalculationContext.getInstance().addBoolean(CalculationContext.Key.S_LEVEL, initialContextValue);
			return new ASTNumber(val);
		}
		ASTNode Qheat_envelope_a = FormulaQheat_envelope_a.getTree(functionalZone);
		ASTNode Qcool_envelope_a = FormulaQcool_envelope_a.getTree(functionalZone);
		ASTNode A_sphere_EPR = FormulaA_bol.getTree(functionalZone);
		// Example: heating 3000 and cooling 600 over an area of 100 give 36, and 36/3.6 = 10.
		ASTNode result = new ASTMultiplication(new ASTDiv(1.0, 3.6), new ASTDiv(new ASTSum(Qheat_envelope_a, Qcool_envelope_a), A_sphere_EPR));
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "S_Level", result, functionalZone);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.S_LEVEL, initialContextValue);
		return result;
	}

}
