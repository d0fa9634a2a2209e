package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.NamedObject;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.TranslucidElement;
import com.quasara.peb.model.libraries.elements.CurtainWall;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.libraries.elements.Protection;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Apports de chaleur solaire
 * 
 */
public class Formulag_heat 
{

	// Pour les logs
	protected static Logger log = LogManager.getLogger(Formulag_heat.class);

	/** Classe pour la formule utilise pour la mise en cache des resultats 
	 * 
	 */
	private static Class FORMULA_CLASS = Formulag_heat.class;

	/**
	 * Retourne l'arbre de calcul
	 * 
	 * @param le translucide
	 * @param le mois
	 * @param chauffage ou refroidissement
	 * @return l'arbre de calcul
	 */
	public static ASTNode getTree(TranslucidElement translucidElement, int month, HeatingType heatingType)
	{

		// Indicateur de contexte G_HEAT, l'ancienne valeur est restituee en fin de calcul
		Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.G_HEAT);
		// Nested formulas can read the G_HEAT flag, which is true only for HEATING. Every return
		// path must put the caller's value back.
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.G_HEAT, heatingType == HeatingType.HEATING);


		Double val = null;

		// The cache key is the class, element, month and heating type. A hit returns a plain
		// number leaf rather than the full tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, translucidElement, month, heatingType)) != null)
		{
		    // This restores the flag before the early return, the same as on the normal exit.
		    CalculationContext.getInstance().addBoolean(CalculationContext.Key.G_HEAT, initialContextValue);
			return new ASTNumber(val);
		}

		// Si l'arbre n'a pas deja ete intialise dans le cache: on le
		// calcule

		// Variable dependantes: prise par defaut

		// 1. Acm
		ASTNode Acm = new ASTNumber(1.0);

		// 2. FC
		ASTNode Fc = new ASTNumber(1.0);

		// Si pas de protection rapportees, on reutilise les protection de la
		// paroi
		List<Protection> protections = translucidElement.getParoi().getProtections();

		// Pour les vitrages, on peut utiliser des protections rapportes au
		// composant si l'options est activees
		if (translucidElement instanceof Glass && translucidElement.getOneContextHolder(CurtainWall.class) != null)
		{
			// This applies only to glass held by a curtain wall. With the separate method, the
			// glass's own protections replace the wall's list, and that list may be null or empty.
			ElementAttributes cwMethod = translucidElement.getParoi().getAttribute(ElementAttributes.CALCULATION_PROTECTION_AND_SHADING, ElementAttributes.class);
			if (cwMethod == ElementAttributes.CALCULATION_PROTECTION_AND_SHADING_SEPARATE)
			{
				protections = translucidElement.getProtections();
			}
		}

		// Example of term1 = (Acm*Fc + 1 - Acm) * Fc_fix: Acm 0.4, Fc 0.5 and Fc_fix 0.8 give (0.2
		// + 0.6) * 0.8 = 0.64.
		ASTNode term1 ;
		// With no protections, Acm and Fc keep their value of 1, so term1 = 1*1 + (1 - 1) = 1.
		if (protections != null && !protections.isEmpty())
		{
			if (heatingType == HeatingType.HEATING)
			{

				// The search for the largest value starts Fc at 0. This counter lets Fc fall back
				// to 1 when no mobile protection exists.
				int protMobile = 0;

				// En hiver, on cherche la protection mobile ayant la plus grande
				// valeur de Fc
				Fc = new ASTNumber(0.0);

				for (Protection protection : protections)
				{
					ElementAttributes protType = protection.getAttribute(ElementAttributes.WINDOW_SOLAR_PROTECTION_TYPE, ElementAttributes.class);

					if (protType == ElementAttributes.WINDOW_SOLAR_PROTECTION_MOBILE)
					{
						ASTNode Fc_prot = FormulaFc.getTree(translucidElement, protection, month);

						// The comparison is strict, so the first of equal values wins. Acm always
						// comes from the same protection as the chosen Fc.
						if (Fc_prot.eval() > Fc.eval())
						{

							Fc = Fc_prot;
							Acm = FormulaAc_heat.getTree(protection, heatingType, month);
						}

						protMobile++;
					}
				}

				// S'il n'y a pas de protections mobiles, Fc=1
				if (protMobile == 0)
				{
					// If mobile protections exist but none has Fc above 0, Fc stays 0 and only the
					// fixed factor can change term1.
					Fc = new ASTNumber(1.0);
				}

				// on recherche la protection fixe de plus faible FC si
				// s'il en existe une
				ASTNode Fc_fix = getSmallestFcInFixProtections(translucidElement, protections, month);

				// Fc_tot prend en compte a la fois la protection mobile (si
				// existante), et les protections fixes
				term1 = new ASTMul(new ASTSum(new ASTMul(Acm, Fc), new ASTSub(1.0, Acm)), Fc_fix);

			}
			else
			{

				// En Ete, on cherche la protection mobile ayant la plus petite
				// valeur de Fc
				for (Protection protection : protections)
				{
					// For cooling, Fc starts at 1. Only a mobile protection with Fc below 1
					// replaces it, and if none does, Acm also stays 1.
					ElementAttributes protType = protection.getAttribute(ElementAttributes.WINDOW_SOLAR_PROTECTION_TYPE, ElementAttributes.class);
					if (protType == ElementAttributes.WINDOW_SOLAR_PROTECTION_MOBILE)
					{
						ASTNode Fc_prot = FormulaFc.getTree(translucidElement, protection, month);

						if (Fc_prot.eval() < Fc.eval())
						{
							Fc = Fc_prot;
							Acm = FormulaAc_heat.getTree(protection, heatingType, month);
						}
					}
				}

				// on recherche la protection fixe de plus faible FC si
				// s'il en existe une, meme si deja trouve une en mobile
				ASTNode Fc_fix = getSmallestFcInFixProtections(translucidElement, protections, month);

				// Fc_tot prend en compte a la fois la protection mobile (si
				// existante), et les protections fixes
				term1 = new ASTMul(new ASTSum(new ASTMul(Acm, Fc), new ASTSub(1.0, Acm)), Fc_fix);

			}

		}
		else
		{
		      term1 = new ASTSum(new ASTMul(Acm, Fc), new ASTSub(1.0, Acm));		  
		}

		// Coefficient de correction par defaut 0.9
		ASTNode valeur_correction = new ASTNumber(0.9);
		// g = 0.9 * term1 * gg_l. For example, term1 0.64 and gg_l 0.6 give 0.3456.
		ASTNode gg_l = Formula_gg_i.getTree(translucidElement);
		// Calcul final
		ASTNode g = new ASTMul(new ASTMul(valeur_correction, term1), gg_l);

		if(FormulaTracer.isDebugEnabled())
		{
		  // The Paroi context holder is cast to NamedObject for the trace.
		  FormulaTracer.trace(FORMULA_CLASS, "g_heat(" + month + ", " + heatingType +")", g, (NamedObject) translucidElement.getOneContextHolder(Paroi.class), translucidElement);
		}
		
		// On met en cache
		FormulaResultHolder.setResult(FORMULA_CLASS, g, translucidElement, month, heatingType);

		// On restitue l'ancien contexte et l'ancienne valeur
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.G_HEAT, initialContextValue);
		
		return g;

	}


	/**
	 * Returns the smallest Fc among the FIXED protections, or 1.0 when none has Fc below 1. The
	 * comparison is strict, so the first of equal values is kept.
	 */
	private static ASTNode getSmallestFcInFixProtections(TranslucidElement translucidElement, List<Protection> protections, int month) {
		// on recherche la protection fixe de plus faible FC si
		// s'il en existe une
		ASTNode Fc = new ASTNumber(1.0);// Taux de d'occultation

		for (Protection protection : protections) {
			ElementAttributes protType = protection.getAttribute(ElementAttributes.WINDOW_SOLAR_PROTECTION_TYPE, ElementAttributes.class);
			if (protType == ElementAttributes.WINDOW_SOLAR_PROTECTION_FIXED) {
				ASTNode Fc_prot = FormulaFc.getTree(translucidElement, protection, month);
				if (Fc_prot.eval() < Fc.eval()) {
					Fc = Fc_prot;
				}
			}
		}
		return Fc;
	}


}
