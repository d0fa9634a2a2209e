package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMin;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Angle gamma_s en fonction de l'orientation omega et du mois
 * 
 */
public class Formulagamma_s {
	// Pour les logs
	protected static Logger log = LogManager.getLogger(Formulagamma_s.class);

	/** Classe pour la formule utilisee pour la indexation des resultats */
	private static Class FORMULA_CLASS = Formulagamma_s.class;

	/**
	 * Retourne l'arbre de calcul
	 * 
	 * @param omega
	 * @param month
	 * @return Retourne l'arbre de calcul
	 * 
	 */
	public static ASTNode getTree(double omega, int month) {

		Double val = null;

		// Si la valeur a déjà été calculée, on la retourne
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, omega, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode gamma_s = null;

		// omega 0 gives 0 directly. The sign formula would otherwise divide by zero.
		if (omega == 0) {

			gamma_s = new ASTNumber(0.0);

		}
		else {

			// Récuperation de l'angle horaire au coucher du soleil
			double Xs_hor = FormulaXs_hor.getTree(month, omega).eval();

			// Latitude de bruxelles

			double Phi = 50.8;

			// Récuperation de la déclinaison du jour
			double Delta = Formuladelta.getTree(month).eval();

			// Calcul du terme à facteroriser cosXs
			double cosXs = Math.cos(Math.toRadians(Xs_hor));

			// Calcul du terme A
			double sinPhi = Math.sin(Math.toRadians(Phi));
			// Input angles are in degrees and are converted before each sin or cos.
			double sinXs = Math.sin(Math.toRadians(Xs_hor));
			double sinDelta = Math.sin(Math.toRadians(Delta));
			double cosPhi = Math.cos(Math.toRadians(Phi));

			ASTNode factT1 = new ASTSub(new ASTMul(cosXs, sinPhi), sinDelta);
			ASTNode factT2 = new ASTMul(sinXs, cosPhi);
			// factAcos = (cosXs*sinPhi - sinDelta) / (sinXs*cosPhi). It is clamped to [-1, 1] just
			// below, so rounding cannot make Math.acos return NaN.
			ASTNode factAcos = new ASTDiv(factT1, factT2);

			// On borne a  1
			factAcos = new ASTMin(1.0, new ASTMax(-1.0, factAcos));

			if (FormulaTracer.isDebugEnabled()) {
				FormulaTracer.trace(FORMULA_CLASS, "gamma_s(" + month + ")- factAcos", factAcos);
			}

			// La valeur vaut soit + soit -
			double fact = Math.acos(factAcos.eval());

			// Math.acos returns radians in [0, pi], so gamma_s is in radians even though omega is
			// in degrees.
			if (FormulaTracer.isDebugEnabled()) {
				FormulaTracer.trace(FORMULA_CLASS, "gamma_s(" + month + ")- fact", fact);
			}
			// The sign is -1 for positive omega and +1 for negative omega. For example, omega 90
			// gives gamma_s = -fact.
			double s = -1 * Math.abs(omega) / omega;

			ASTNode sign = new ASTNumber(s);
			gamma_s = new ASTMul(sign, new ASTNumber(fact));

		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "gamma_s(" + month + ")", gamma_s);
		}
		// The key includes omega as a double, so omega values that differ only slightly are cached
		// as separate entries.
		FormulaResultHolder.setResult(FORMULA_CLASS, gamma_s, omega, month);
		return gamma_s;

	}

}
