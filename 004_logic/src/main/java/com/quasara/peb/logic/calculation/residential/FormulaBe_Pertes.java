package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.util.Messages;

/**
 * Collection of facilities to create the ASTNode corresponding to the Be_Pertes calculation formula.
 */
public class FormulaBe_Pertes {

	private static Class FORMULA_CLASS = FormulaBe_Pertes.class;

	public static ASTNode getTree(FunctionalZone functionalZone) {

		// retrieve values
		ASTNode vper = FormulaVper.getTree(functionalZone);
		// Compactness is evaluated before the zero checks run. Double division by zero yields
		// Infinity or NaN instead of throwing.
		ASTNode ate = FormulaAt.getTree(functionalZone);
		ASTNode beta_dedic_ref = FormulaBeta_dedic_ref.getTree(functionalZone);

		// compactness, used to select the branch of the formula
		Double compacite = vper.eval() / ate.eval();

		// check that we don't divide by zero
		DivisionByZeroChecker.checkDivByZero(functionalZone, "Be_Pertes", ate, Messages.getString("ParoiTotalArea"));

		// term1 is the compactness, term2 the term with Beta_dedic_ref
		ASTNode term1 = new ASTDiv(vper, ate);
		ASTNode term2 = new ASTMul(new ASTNumber(248.0), beta_dedic_ref);

		// check that we don't divide by zero
		DivisionByZeroChecker.checkDivByZero(functionalZone, "Be_Pertes", term1, Messages.getString("TotalVolume"));

		// B pertes formula
		ASTNode term4;
		// Branches are 248·β + 407/C, 248·β + 298/C + 109, and 248·β + 735/C. Both lower branches
		// give 407 at C = 1. Example: C = 2, β = 0.6 gives 148.8 + 149 + 109 = 406.8.
		if (compacite <= 1) {
			ASTNode term3 = new ASTDiv(new ASTNumber(407.0), term1);
			term4 = new ASTSum(term2, term3);
		} else if (compacite > 1 && compacite <= 4) {
			ASTNode term3 = new ASTDiv(new ASTNumber(298.0), term1);
			ASTNode term5 = new ASTSum(term3, new ASTNumber(109.0));
			term4 = new ASTSum(term2, term5);
		} else {
			ASTNode term3 = new ASTDiv(new ASTNumber(735.0), term1);
			term4 = new ASTSum(term2, term3);
		}
		return term4;
	}

}
