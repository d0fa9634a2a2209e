package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.Volume;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule (D.9.-2 (5) SIA D0236)
 * 
 */
public class FormulaHu {

	private static Class FORMULA_CLASS = FormulaHu.class;

	protected static Logger log = LogManager.getLogger(FormulaHu.class);

	/**
	 * Somme de Hu sur les volumes d'un secteur energetique
	 * 
	 * @param energetic_sector
	 *            secteur energetique
	 * @param heat
	 *            true : calcul en regime de chauffe (false : refroidissement)
	 * @return tree de la somme
	 */
	public static ASTNode getTree(EnergeticSector energetic_sector, boolean heat) {

		// Sector and functional-part totals are neither cached nor traced; only the per-volume Hu
		// is traced.
		List<ASTNode> list_Hu = new ArrayList<ASTNode>();

		// on parcourt tous les volumes du secteur energetique
		for (Volume volume : energetic_sector.getVolumes()) {
			// The heating or cooling choice is passed through so that each wall's b factor uses
			// the same regime.
			list_Hu.add(getTree(volume, heat));
		}

		return new ASTSummation(list_Hu);

	}

	public static ASTNode getTree(FunctionalPart functionalPart, boolean heat) {

		List<ASTNode> list_Hu = new ArrayList<ASTNode>();

		// on parcourt tous les volumes de la partie fonctionnelle
		for (Volume volume : functionalPart.getVolumes()) {
			list_Hu.add(getTree(volume, heat));
		}

		return new ASTSummation(list_Hu);

	}

	/**
	 * Formule (D.9.-2 (5) SIA D0236)
	 * 
	 * Hu depend de Hiu et b
	 * 
	 * @param volume
	 *            volume auquel on rattache les parois
	 * @param heat
	 *            true : calcul en regime de chauffe (false : refroidissement)
	 * @return tree de l'equation
	 */
	public static ASTNode getTree(Volume volume, boolean heat) {

		List<ASTNode> list = new ArrayList<ASTNode>();

		// on parcourt toutes les parois du volume

		for (Paroi paroi : volume.getParois()) {

			// The environment is compared by reference, so only the shared
			// PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE instance counts.
			ElementAttributes paroiEnv = paroi.getAttribute(ElementAttributes.PAROI_ENVIRONMENT,
					ElementAttributes.class);

			// seules les parois en frontière avec un espace non chauffe comptent (sinon hu=0)
			if (paroiEnv == ElementAttributes.PAROI_ENV_ESPACE_ADJACENT_NON_CHAUFFE) {

				// Cas spécial introduit dans le cadre du niveau X :
				if (CalculationContext.getInstance().isConsiderForLevelX(paroi)) {
					// Level X walls contribute their own transmission term in place of Hiu times
					// b, and no b factor is computed for them.
					list.add(FormulaHT_construction_level_X.getTree(paroi));
					// On passe à la paroi suivante :
					continue;
				}

				// Calcul du facteur b de l'espace non chauffe
				ASTNode b = Formulab.getTree(paroi, heat);

				// The same volume is passed for every wall, so each qualifying wall's Hiu includes
				// that volume's Hviu.
				ASTNode hiu = FormulaHiu_seci.getTree(paroi, volume);

				// Hu of one wall is Hiu times b, e.g. Hiu 10 W/K with b 0.8 gives 8 W/K.
				ASTNode hu = new ASTMul(hiu, b);

				list.add(hu);

			}

		}

		ASTNode hu = new ASTSummation(list);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hu", hu, volume);
		}

		return hu;

	}

}
