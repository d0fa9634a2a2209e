package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.versionning.VersionDependantValues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Facteur m calcule a partir de l'angle beta
 * 
 */
public class Formulam {
	// Pour les logs
	protected static Logger log = LogManager.getLogger(Formulam.class);

	/** Classe pour la formule utilisee pour la indexation des resultats */
	private static Class FORMULA_CLASS = Formulam.class;

	/**
	 * Retourner l'arbre de calcul
	 * 
	 * @param omega
	 * @param month
	 * @return node
	 */
	public static ASTNode getTree (double omega, int month) 
	{

		// La valeur représente la feuille de l'arbre
		Double val = null;

		// Si la valeur a déjà été calculée, on la retourne
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, omega, month)) != null) 
		{
			// The cache key holds omega and month but not the MC2019 flag.
			return new ASTNumber(val);
		}

		ASTNode m =  null;
		// Recuperation de la formule et de l'incidence
		final ASTNode beta = Formulabeta.getTree(month, omega);
		
		ASTNode sub1;
		
		// A partir de MC2019, beta est converti en degres dans le terme de puissance
		if (VersionDependantValues.getInstance().isEqualOrAfterMC2019())
		{
			// sin takes beta in radians, but the power term uses degrees. For beta 30 degrees: 0.5
			// + 0.15*33.885^-1.253, about 0.5018, so m is about 1.977.
			sub1 = new ASTSum(Math.sin(beta.eval()), new ASTMul(0.15, new ASTPow(new ASTSum(Math.toDegrees(beta.eval()), 3.885), -1.253)));
			m = new ASTDiv(0.992, sub1);
		}
		else
		{
			// The same beta is used in radians throughout. For 30 degrees: 0.5 +
			// 0.15*4.4086^-1.253, about 0.5234, so m is about 1.895.
			sub1 = new ASTSum(Math.sin(beta.eval()),new ASTMul(0.15, new ASTPow(new ASTSum(beta.eval(), 3.885), -1.253)));
			m = new ASTDiv(0.992, sub1);
		}

		if (FormulaTracer.isDebugEnabled()) 
		{
			FormulaTracer.trace(FORMULA_CLASS, "m(" + month + ")-" + omega + "\u00b0", m);
		}
		// The evaluated number is cached, not the tree. beta was already evaluated, so m holds
		// only constants.
		FormulaResultHolder.setResult(FORMULA_CLASS, m.eval(), omega, month);

		return m;
	}

}
