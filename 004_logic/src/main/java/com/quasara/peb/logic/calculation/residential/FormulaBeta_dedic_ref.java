/*
 * Builds Beta_dedic_ref for a functional zone from its Ach tree, giving a value that falls from
 * 1.05 when Ach is 0 toward 0.3 as Ach grows.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTExp;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.FunctionalZone;

/**
 * <p> Collection of facilities to create the ASTNode corresponding to the Beta_dedic_ref calculation formula. </p>
 */
public class FormulaBeta_dedic_ref {

	private static final Class<?> FORMULA_CLASS = FormulaBeta_dedic_ref.class;

	public static ASTNode getTree(FunctionalZone functionalZone) {

		// Beta_dedic_ref = 1.5 * (0.2 + 0.5 * exp(Ach / -167))
		ASTNode ach = FormulaAch.getTree(functionalZone);

		// Dividing by −167 supplies the negative exponent. For example, Ach 167 gives exp(−1) ≈
		// 0.368, so the result is 1.5 × (0.2 + 0.184) ≈ 0.576.
		ASTNode term1 = new ASTMul(new ASTNumber(0.5),
				new ASTExp(new ASTDiv(ach, new ASTNumber(-167.0))));
		ASTNode beta_dedic = new ASTMul(new ASTNumber(1.5), new ASTSum(new ASTNumber(0.2), term1));

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Beta_dedic_ref(", beta_dedic, functionalZone);
		}
		return beta_dedic;
	}
}
