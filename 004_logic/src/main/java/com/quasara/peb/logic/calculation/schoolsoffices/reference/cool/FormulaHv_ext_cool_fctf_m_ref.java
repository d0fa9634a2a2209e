/*
 * Gives the monthly reference exfiltration term for cooling by reusing the month-independent tree
 * from FormulaHv_in_exfilt_cool_fctf_ref. The result is cached per functional part and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaHv_ext_cool_fctf_m_ref {

	/** The formule class. */
	private static Class FORMULA_CLASS = FormulaHv_ext_cool_fctf_m_ref.class;

	/** The log. */
	protected static Logger log = LogManager.getLogger(FormulaHv_ext_cool_fctf_m_ref.class);

	public static ASTNode getTree(final FunctionalPart functionalPart, final int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
			return new ASTNumber(val);
		}

		// The month is not passed on, so every month gets the same tree, which
		// FormulaHv_in_exfilt_cool_fctf_ref fixes at 0.
		final ASTNode result = FormulaHv_in_exfilt_cool_fctf_ref.getTree(functionalPart);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hv_ext_cool_fcf_f_m_ref(" + month + ")", result, functionalPart);
		}
		// The tree is cached under this class's own key, separate from the month-free entry of
		// FormulaHv_in_exfilt_cool_fctf_ref.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);
		return result;

	}
}
