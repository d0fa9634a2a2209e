/*
 * Builds the monthly reference ratio of cooling losses to cooling gains, QL / QG, for a functional
 * part. The division is cached per part and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.util.Messages;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gain/perte rapport de reference
 * 
 */
public class FormulaLambda_cool_fctf_m_ref {

	/** The formule class. */
	private static Class FORMULA_CLASS = FormulaLambda_cool_fctf_m_ref.class;

	/** The log. */
	protected static Logger log = LogManager.getLogger(FormulaLambda_cool_fctf_m_ref.class);

	/**
	 * Gets the tree.
	 *
	 * @param functionPart the function part
	 * @param month        the month
	 * @return the tree
	 */
	public static ASTNode getTree(final FunctionalPart functionPart, final int month) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionPart, month)) != null) {
			return new ASTNumber(val);
		}

		final ASTNode Ql_cool = FormulaQL_cool_fctf_m_ref.getTree(functionPart, month);
		// Zero losses return 0 before the gains are built. This early result is not cached, so QL
		// is looked up again on each call.
		if (Ql_cool.eval() == 0) {
			return new ASTNumber(0.0);
		}

		final ASTNode Qg_cool = FormulaQG_cool_fctf_m_ref.getTree(functionPart, month);
		// The gain tree goes to DivisionByZeroChecker, together with the part's spaces handler, a
		// label and a message, before it becomes the divisor.
		DivisionByZeroChecker.checkDivByZero(functionPart.getSpacesHandler(), "FormulaLambda_cool_fct_f_m", Qg_cool,
				Messages.getString("UsageSurface"));
		// With losses of 200 and gains of 400, the ratio is 0.5.
		final ASTDiv res = new ASTDiv(Ql_cool, Qg_cool);

		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionPart, month);
		return res;
	}
}
