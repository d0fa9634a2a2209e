package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calcul W_ct_gen_m 
 * (dans le cas d'une paire unité de refroidissement/générateur de chaleur)
 */
public class FormulaW_ct_gen_m {
	// LOGGER
	private static Class FORMULA_CLASS= FormulaWfans_m.class;
	protected static Logger log = LogManager.getLogger(FormulaWaux_dis_m.class);

	/**
	 * Calcul W_ct_gen_m : somme de W_ct_gen_seci_m sur les secteurs energetiques.
	 * @param functionalZone : la ftionalzone.
	 * @param month : mois
	 * @return l'arbre de calcul W_ct_gen_m .
	 */
	
	public static ASTNode getTree(
			FunctionalZone functionalZone, int month
			) {
		// One term per energetic sector of the zone. Each term is cached by sector and month, so
		// repeated zone sums reuse it.
		List<ASTNode> list = new ArrayList<>();

		for(EnergeticSector energeticSector : functionalZone.getEnergeticSectors()) {
			list.add(FormulaW_ct_gen_seci_m.getTree(energeticSector, month));
		}
		return new ASTSummation(list);
	}	


}
