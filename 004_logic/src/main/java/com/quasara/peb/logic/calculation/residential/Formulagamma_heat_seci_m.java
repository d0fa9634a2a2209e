package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Coefficient de chargement des apports de chaleur solaire pour le chauffage
 * 
 */
public class Formulagamma_heat_seci_m {

	// Pour les logs
	protected static Logger log = LogManager.getLogger(Formulagamma_heat_seci_m.class);

	/**
	 * Classe pour la formule utilise pour la mise en cache des resultats
	 * 
	 */
	private static Class FORMULA_CLASS = Formulagamma_heat_seci_m.class;

	/**
	 * Retourne l'arbre de calcul
	 * 
	 * @param le
	 *            secteur energetique
	 * @param le
	 *            mois
	 * @return l'arbre de calcul
	 */
	public static ASTNode getTree(EnergeticSector energetic_sector, int month) {

	  Double val = null;

	  	  // Results are cached per sector and month. A hit returns a number leaf.
	  	  if((val = FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month)) != null)
		  {
		    return new ASTNumber(val);
		  }

		// Si l'arbre n'a pas deja ete intialise dans le cache: on le
		// calcule

		ASTNode QL_heat_seci_m = FormulaQL_heat_seci_m.getTree(energetic_sector, month);
		ASTNode Qg_heat_seci_m = FormulaQg_heat_seci_m.getTree(energetic_sector, month);

		// This is the ratio of gains to losses. For example, Qg 800 and QL 1000 give 0.8.
		ASTNode res = new ASTDiv(Qg_heat_seci_m, QL_heat_seci_m);
		
	if (FormulaTracer.isDebugEnabled())
	{
		FormulaTracer.trace(FORMULA_CLASS, "gamma_heat_seci_m(" + month + ")", res, energetic_sector);
	}
	// The tree is cached only after tracing, so a later call for the same sector and month returns
	// a number.
	FormulaResultHolder.setResult(FORMULA_CLASS, res, energetic_sector, month);
	return res;
    }

}
