package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.elements.TrombeWall;
import com.quasara.peb.model.ref.RgRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule de calcul de geff,t,m pour un mur trombe dans la zone k au mois m
 * 
 */

public class Formulageff_t_m_k {
	// Pour les logs
	protected static Logger log = LogManager.getLogger(Formulageff_t_m_k.class);

	// Classe pour la indexation du cache
	private static Class FORMULA_CLASS = Formulageff_t_m_k.class;

	/**
	 * Retourner l'arbre de calcul
	 * 
	 * 
	 * @param trombeWall
	 * @param month
	 * @return l'arbre de calcul
	 */
	public static ASTNode getTree(TrombeWall trombeWall, int month) {

		// Recuperation des variables necessaires
		ASTNode gt_h = new ASTNumber(trombeWall.getAttribute(ElementAttributes.SOLAR_ENERGY_SYSTEM_GT_H));

		ASTNode cm_k = Formulacm_k.getTree(trombeWall, month);

		ASTNode gt_l = new ASTNumber(trombeWall.getAttribute(ElementAttributes.SOLAR_ENERGY_SYSTEM_GT_L));

		ASTNode Rse = FormulaRse.getTree(trombeWall.getParoi());

		ASTNode Rt = new ASTNumber(trombeWall.getAttribute(ElementAttributes.SOLAR_ENERGY_SYSTEM_RT));

		double d = trombeWall.getAttribute(ElementAttributes.SOLAR_ENERGY_SYSTEM_AIR_THICKNESS);

		// Calcul du Rg spécifique à la paroi
		ElementAttributes heatFlow = trombeWall.getParoi().getAttribute(ElementAttributes.LAYER_HEAT_FLOW_DIRECTION, ElementAttributes.class);
		// Ral is looked up from the air thickness d and the wall's heat flow direction.
		ASTNode Ral = new ASTNumber(RgRefData.getRg(trombeWall.getParoi(), d, heatFlow));

		ASTNode U = FormulaUi.getTree(trombeWall.getParoi());

		ASTNode node;

		// Si la coche est déclenchée, on utilise la formule alternative
		if (!(boolean) trombeWall.getAttribute(ElementAttributes.SOLAR_ENERGY_SYSTEM_TRANSMISSION_NEGLIGEABLE, Boolean.class)) {

			// This branch runs when the transmission-negligible attribute is false. The cast
			// unboxes the value, so the attribute must not be null.
			ASTNode alpha = new ASTNumber(trombeWall.getAttribute(ElementAttributes.SOLAR_ENERGY_SYSTEM_ALPHA));

			// Ra est la résistance des couches non ventilée, l'invers est donc
			// l'influence de cette résistance sur le résultat

			ASTNode Rsum_Ute = new ASTSum(Rse, new ASTSum(Rt, Ral));

			// Leve une exception si la somme des resistance (denominateur) est
			// nulle
			DivisionByZeroChecker.checkDivByZero(trombeWall, "Formulageff_t_m_k", Rsum_Ute, "Rse + Rt + Ral = 0");

			// The checkDivByZero call above guards this division.
			ASTNode Ute = new ASTDiv(1., Rsum_Ute);

			ASTNode fact1 = new ASTDiv(U, Ute);

			ASTNode sign = new ASTMul(new ASTNumber(-1.0), cm_k);
			// fact2 = gt_h - cm_k*gt_l. For example, gt_h 0.6, gt_l 0.4 and cm_k 0.5 give 0.4.
			ASTNode fact2 = new ASTSum(gt_h, new ASTMul(sign, gt_l));
			ASTNode fact3 = new ASTMul(fact1, fact2);

			// node = alpha * U * (Rse + Rt + Ral) * fact2. For example, alpha 0.9, U 1.0, a
			// resistance sum of 0.5 and fact2 0.4 give 0.18.
			node = new ASTMul(alpha, fact3);
		}
		else {

			// This form drops alpha and Ral and does not divide, so it has no zero check.
			ASTNode fact1 = new ASTSum(Rse, Rt);
			ASTNode sign = new ASTMul(new ASTNumber(-1.0), cm_k);

			ASTNode fact2 = new ASTSum(gt_h, new ASTMul(sign, gt_l));

			ASTNode fact3 = new ASTMul(fact1, fact2);

			node = new ASTMul(fact3, U);
		}

		// Results here are never cached, so every call rebuilds the tree and reads the attributes
		// again.
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Formulageff_t_m_k(" + trombeWall + ", " + month + ")", node, trombeWall);
		}

		return node;
	}

}
