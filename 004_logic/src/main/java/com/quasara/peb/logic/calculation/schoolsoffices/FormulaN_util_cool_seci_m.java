package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Computes the n_util_cool_seci_m part of the PEB
 */
public class FormulaN_util_cool_seci_m {
	
	private static Class FORMULA_CLASS = FormulaN_util_cool_seci_m.class; 
	/** Log4j logger */
	protected static Logger log = LogManager.getLogger(FormulaN_util_cool_seci_m.class);

	/**
	 * Returns a node containing a tree decomposed of an expression of N_util_cool_seci_m, based on lambda_cool_seci_m and B
	 * 
	 * @param energeticSector is the current energeticSector to handle 
	 * @param monthIndex is the month to consider for the calculation
	 * @return the AST tree
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, int monthIndex) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, monthIndex)) != null) {
			return new ASTNumber(val);
		}
		ASTNode Lambda_seci_m = FormulaLambda_cool_seci_m.getTree(energeticSector, monthIndex);
		ASTNode B = FormulaB.getTree(energeticSector, monthIndex);
		ASTNode res = null;
		// At lambda exactly 1 the general formula becomes 0/0, so its limit B / (B + 1) is used. B
		// = 3 gives 0.75.
		if (Lambda_seci_m.eval() == 1.0) {
			res = new ASTNumber(B.eval() / (B.eval() + 1.0));
		}
		else if (Lambda_seci_m.eval() < 0) {
			// negative lambda
			res = new ASTNumber(1.0);
		}
		else {
			// General case: (1 - lambda^B) / (1 - lambda^(B+1)). Lambda 0.5 and B 1 give 0.5 /
			// 0.75, about 0.667. The result is stored as an evaluated constant, not a tree.
			res = new ASTNumber((1.0 - Math.pow(Lambda_seci_m.eval(), B.eval())) / (1.0 - Math.pow(Lambda_seci_m.eval(), (B.eval() + 1.0))));
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, monthIndex);
		return res;
	}

	/**
	 * Returns a node containing a tree decomposed of an expression of N_util_cool_seci_m, based on lambda_cool_seci_m and B
	 * 
	 * @param functionalPart is the current functionalPart to handle
	 * @param monthIndex is the month to consider for the calculation
	 * @return the AST tree
	 */
	public static ASTNode getTree(FunctionalPart functionalPart, int monthIndex) {
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, monthIndex)) != null) {
			return new ASTNumber(val);
		}
		ASTNode Lambda_seci_m = FormulaLambda_cool_seci_m.getTree(functionalPart, monthIndex);
		// Zero lambda returns 1.0 before FormulaB is built, and this value is not cached.
		if (Lambda_seci_m.eval() == 0) {
			// lambda is zero: utilisation factor is 1
			return new ASTNumber(1.0);
		}
		ASTNode B = FormulaB.getTree(functionalPart, monthIndex);
		ASTNode res = null;
		
		// Only non-negative lambdas other than 1 use the general formula here. Math.pow of a
		// negative base with a non-integer B would yield NaN.
		if (Lambda_seci_m.eval() >= 0  && Lambda_seci_m.eval() != 1) {
			res = new ASTNumber((1.0 - Math.pow(Lambda_seci_m.eval(), B.eval())) / 
					(1.0 - Math.pow(Lambda_seci_m.eval(), (B.eval() + 1.0))));
		} else 
			if (Lambda_seci_m.eval() == 1) {
			res = new ASTNumber(B.eval() / (B.eval() + 1.0));
		} else {
			// negative lambda
			res = new ASTNumber(1.0);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, monthIndex);
		return res;
	}
	
}
