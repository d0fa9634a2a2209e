/*
 * Builds the tree for TL from a month and an angle omega, using the solar angle beta plus a cosine
 * term in the month. Each new result is evaluated and stored in FormulaResultHolder under (omega,
 * month). A later call with the same pair then gets a plain number node instead of a rebuilt tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaTL {
	private static Class FORMULA_CLASS = FormulaTL.class;
	
	protected static Logger log = LogManager.getLogger(FormulaTL.class);
	
	public static ASTNode getTree(double omega, int month) {

		Double val = null;
		
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, omega, month)) != null) {
			return new ASTNumber(val);
		}
		
		// Solar angle beta
		ASTNode beta = Formulabeta.getTree(month, omega);
		ASTNode TL;
		// From MC2019 on, beta is evaluated at once and turned into degrees, so the tree holds a
		// constant. Before that, the beta subtree stays in the tree unconverted.
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2019())
		{
			// mc2019: beta is converted to degrees

			TL = new ASTSub(new ASTSum(3.372, new ASTMul(0.053, Math.toDegrees(beta.eval().doubleValue()))), new ASTMul(0.296, Math.cos(Math.toRadians(30 * month))));
		}
		else
		{
			// The month term is cos(30 × month degrees). For month 6 it is cos 180° = −1, so TL =
			// 3.372 + 0.053 × beta + 0.296.
			TL = new ASTSub(new ASTSum(3.372, new ASTMul(0.053, beta)), new ASTMul(0.296, Math.cos(Math.toRadians(30 * month))));
		}
		
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "TL(" + month + ")," + omega + "\u00b0", TL);
		}
		
		// This evaluation runs on every cache miss, whether or not tracing is on.
		FormulaResultHolder.setResult(FORMULA_CLASS, TL.eval(), Double.valueOf(omega), Integer.valueOf(month));
		
		return TL;
	}
}
