/*
 * Builds the turbulent Nusselt number tree, f·(Re−1000)·Pr divided by 2·(1 + 12.7·√(f/2)·(Pr^(2/3)
 * − 1)), from the friction, Re and Pr trees. It uses the same per-installation caching as the
 * other pre-cooling formulas.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.InstallationPreCooling;

/**
 * Calculation of the Nusselt index turbulent flow
 * <p>
 * Nu_turbulent=((f_turbulent*(Re-1000)*Pr)/(2*(1+12.7*sqrt)(f_turbulent/2)*((Pr^(2/3))-1)))
 */
public class Formula_Nu_turb {
	private static Class FORMULA_CLASS = Formula_Nu_turb.class;

	public static ASTNode getTree(InstallationPreCooling preCooling) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, preCooling)) != null) {
			return new ASTNumber(val);
		}
		// The friction tree is built once, and the same node feeds both the dividend and the
		// square root.
		ASTNode fturb = Formula_f_turb.getTree(preCooling);
		ASTNode re = Formula_Re.getTree(preCooling);
		ASTNode pr = Formula_Pr.getTree(preCooling);
		ASTNode dividend = new ASTMul(fturb, new ASTMul(new ASTSub(re, 1000.), pr));
		ASTNode multiplicator1 = new ASTPow(new ASTDiv(fturb, 2d), Double.valueOf(0.5d));
		ASTNode multiplicator2 = new ASTSub(new ASTPow(pr, new ASTDiv(2d, 3d)), 1d);
		ASTNode multiResult = new ASTMul(12.7, new ASTMul(multiplicator1, multiplicator2));
		ASTNode divisor = new ASTMul(2d, new ASTSum(1d, multiResult));
		// Example: f = 0.02, Re = 11000 and Pr = 7 give 1400 over 2·(1 + 12.7·0.1·2.659) ≈ 8.75,
		// so about 160.
		ASTNode result = new ASTDiv(dividend, divisor);
		FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling);
		return result;
	}
}
