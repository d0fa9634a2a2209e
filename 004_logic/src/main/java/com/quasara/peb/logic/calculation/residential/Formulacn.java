/*
 * Builds an expression tree for the coefficient cn from an angle teta and four shading angles
 * given in degrees. Results are memoised in FormulaResultHolder, keyed by this class and all five
 * arguments, so a repeated call gets the stored value back as a plain number node instead of the
 * tree.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSubtraction;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Formulacn {

	private static Class FORMULA_CLASS = Formulacn.class;

	protected static Logger log = LogManager.getLogger(FormulaIs_dif_m_j_shad.class);

	/**
	 * Computes cn from the angle teta and the shading angles (in degrees).
	 * The result is never negative and is 0 when teta equals 180.
	 */
	public static ASTNode getTree(double teta, double alphaH, double alphaV, double alphaSR, double alphaSL) {

		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, teta, alphaH, alphaV, alphaSR, alphaSL)) != null) {
			return new ASTNumber(val);
		}

		ASTNode cn = null;

		double alpha_h = alphaH;
		double alpha_v = alphaV;
		double alpha_sR = alphaSR;
		double alpha_sL = alphaSL;

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, " alpha_h = ", alpha_h);
			FormulaTracer.trace(FORMULA_CLASS, " alphaV  = ", alphaV);
			FormulaTracer.trace(FORMULA_CLASS, " alphaSR = ", alphaSR);
			FormulaTracer.trace(FORMULA_CLASS, " alphaSL = ", alphaSL);
		}

		double Teta_j = teta;

		// Exits early because the divisor built below is 2 × (180 − teta), which would be zero
		// here; this zero result is returned without being stored in the cache.
		if (Teta_j == 180) {
			cn = new ASTNumber(0.0);
			if (FormulaTracer.isDebugEnabled()) {
				FormulaTracer.trace(FORMULA_CLASS, "cn", cn);
			}
			return cn;
		}

		double sinalpha_h = Math.sin(Math.toRadians(alpha_h));
		double cosalpha_v = Math.cos(Math.toRadians(alpha_v));

		// aFact1 = ((180 − teta) / 90) × (1 − sin alpha_h) − (1 − cos alpha_v). For teta = 90,
		// alpha_h = 30 and alpha_v = 0 this gives 1 × 0.5 − 0 = 0.5, and the divisor aFact3 is 2 ×
		// 90 = 180.
		ASTNode aFact1 = new ASTSub( new ASTMul (new ASTDiv (new ASTSub(180.0, Teta_j),
				90.0),
				new ASTSub( 1, sinalpha_h)), new ASTSub(1,cosalpha_v) );
		ASTSubtraction aFact2 = new ASTSubtraction(180.0);
		aFact2.addNode(alpha_sL);
		aFact2.addNode(alpha_sR);
		ASTNode aFact3 = new ASTMul(2.0, new ASTSub( 180.0,Teta_j ));
		final ASTNode adiv1 = new ASTMul(aFact1,aFact2);
	    cn = new ASTDiv(adiv1, aFact3);

		// The whole tree is evaluated once here to clamp negative values. In that case a bare 0
		// node is stored and returned, so the trace shows none of the intermediate terms.
		if(cn.eval() < 0.00) {
			cn = new ASTNumber(0.0);
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "cn", cn);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, cn, teta, alphaH, alphaV, alphaSR, alphaSL);
		return cn;
	}

}
