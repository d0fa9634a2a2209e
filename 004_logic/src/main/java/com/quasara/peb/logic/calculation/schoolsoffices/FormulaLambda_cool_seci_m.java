/*
 * Builds the monthly ratio of the FormulaQL_cool_seci_m tree to the FormulaQG_cool_seci_m tree,
 * for either an energetic sector or a functional part. Each overload first looks for a cached
 * value keyed by this class, the target and the month, and returns it as a constant node. On a
 * cache miss it builds both trees, runs the division-by-zero check on the denominator, and caches
 * the resulting ASTDiv before returning it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.util.Messages;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula for lambda_cool_seci_m_l = Q_l_cool_seci / Q_g_cool_seci where l = l_seci, l_fct_f
 */
public class FormulaLambda_cool_seci_m {

	/**
	 * Cache key shared by both overloads, so they read and write the same FormulaResultHolder
	 * entries.
	 */
	private static Class FORMULA_CLASS = FormulaLambda_cool_seci_m.class;
	/** Log4j logger */
	protected static Logger log = LogManager.getLogger(FormulaLambda_cool_seci_m.class);

	// energetic sector version
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Ql_cool = FormulaQL_cool_seci_m.getTree(energeticSector, month);
		ASTNode Qg_cool = FormulaQG_cool_seci_m.getTree(energeticSector, month);

		// The check runs on the denominator tree before the division node is built.
		DivisionByZeroChecker.checkDivByZero(energeticSector, "FormulaLambda_cool_seci_m", Qg_cool, Messages.getString("UsageSurface"));

		ASTDiv res = new ASTDiv(Ql_cool, Qg_cool);
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);
		return res;
	}

	// functional part version
	public static ASTNode getTree(FunctionalPart functionPart, int month) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionPart, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode Ql_cool = FormulaQL_cool_seci_m.getTree(functionPart, month);
		// A zero numerator makes the ratio 0 whatever the denominator is, so this overload skips
		// the QG tree and the check. This early zero is not cached.
		if (Ql_cool.eval() == 0) {
			return new ASTNumber(0.0);
		}
		ASTNode Qg_cool = FormulaQG_cool_seci_m.getTree(functionPart, month);

		// The check takes the functional part's spaces handler as context, where the sector
		// overload passes the sector itself.
		DivisionByZeroChecker.checkDivByZero(functionPart.getSpacesHandler(), "FormulaLambda_cool_fct_f_m", Qg_cool, Messages.getString("UsageSurface")); //$NON-NLS-1$ //$NON-NLS-2$

		ASTDiv res = new ASTDiv(Ql_cool, Qg_cool);
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionPart, month);
		return res;
	}
}
