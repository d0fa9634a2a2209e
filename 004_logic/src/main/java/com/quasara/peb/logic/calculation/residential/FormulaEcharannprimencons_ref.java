/*
 * Computes the reference threshold for the E level, either for one functional zone or for a whole
 * protected volume. For a zone, the formula depends on its region. Brussels and Flanders weight
 * the outputs of FormulaAt, FormulaVper and FormulaVdedic_ref by fixed coefficients. Wallonia adds
 * three flat or derived components and multiplies that sum by FormulaAch. The protected-volume
 * overload sums the zone thresholds, using this class for residential zones and the
 * schools/offices reference formula for the others. Both overloads store their tree in
 * FormulaResultHolder under this class.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.FormulaEchar_ann_prim_en_cons_ref;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.ProtectedVolume;
import com.quasara.peb.model.exigences.ref.Exigence;

import java.util.ArrayList;
import java.util.List;

/**
 * seuil_ref du niveau E 
 *
 */
public class FormulaEcharannprimencons_ref {

	
	/**
	 * Key for this formula's cache entries and traces, shared by both overloads.
	 */
	private static final Class<?> FORMULA_CLASS =FormulaEcharannprimencons_ref.class;

	/**
	 * Specific energy performance for a functional zone aka unit
	 */
	public static ASTNode getTree(FunctionalZone functionalZone) {
		Double val;
		// A zone's cached value comes back as a number node and the region switch is skipped.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		} else {
			ASTNode res = null;
			// These coefficients are shared by the Brussels and Flanders branches: a1 weights
			// FormulaAt, a2 weights FormulaVper and a3 weights FormulaVdedic_ref.
			ASTNode a1 = new ASTNumber(115d);
			ASTNode a2 = new ASTNumber(70d);
			ASTNode a3 = new ASTNumber(105d);
			switch (functionalZone.getRegion()) {
			case BRUXELLES:
				
				ASTNode term1 = new ASTMul(a1, FormulaAt.getTree(functionalZone));
				ASTNode term2 = new ASTMul(a2, FormulaVper.getTree(functionalZone));
				
				ASTNode term3 = new ASTMul(a3, FormulaVdedic_ref.getTree(functionalZone.getRegion(),functionalZone));
				res = new ASTSummation(term1, term2, term3);
				break;
				
			case VLAANDEREN:
				ASTNode term4 = new ASTMul(a1, FormulaAt.getTree(functionalZone));
				// Flanders replaces the FormulaVper value V with max(V, (V + 192) / 2), which
				// raises any V below 192. Example: V = 100 gives max(100, 146) = 146, while V =
				// 300 gives max(300, 246) = 300.
				ASTNode term5 = new ASTMul(a2,
						new ASTMax(FormulaVper.getTree(functionalZone),new ASTDiv(new ASTSum(FormulaVper.getTree(functionalZone),192.0),2.0)));
				ASTNode term6 = new ASTMul(a3, FormulaVdedic_ref.getTree(functionalZone.getRegion(),functionalZone));
				res = new ASTSummation(term4, term5, term6);
				break;
				
			case WALLONIE:
				ASTNode Echarannprimencons_ref_chauffage = FormulaEcharannprimencons_ref_chauffage.getTree(functionalZone);
				ASTNode Echarannprimencons_ref_ecs = FormulaEcharannprimencons_ref_ecs.getTree(functionalZone);
				ASTNode Echarannprimencons_ref_aux = FormulaEcharannprimencons_ref_aux.getTree(functionalZone);
				ASTNode term7 = new ASTSummation(Echarannprimencons_ref_chauffage, Echarannprimencons_ref_ecs,
						Echarannprimencons_ref_aux);
				// Wallonia multiplies the sum of the heating, hot-water and auxiliaries components
				// by the Ach tree.
				res = new ASTMul(term7, FormulaAch.getTree(functionalZone));
				
			}
			
			if (FormulaTracer.isDebugEnabled())
				FormulaTracer.trace(FORMULA_CLASS, "Echarannprimencons", res, functionalZone);
			FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);
			return res;
		}
	}

	/**
	 * Protected volume
	 * 
	 */
	public static ASTNode getTree(ProtectedVolume protectedVolume) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, protectedVolume)) != null) {
			return new ASTNumber(val);
		}
		List<ASTNode> list = new ArrayList<>();
		// Only zones for which the E_LEVEL requirement applies contribute. If none apply, the
		// summation is built from an empty list.
		for (FunctionalZone functionalZone : protectedVolume.getFunctionalZones()) {
			if (functionalZone.isExigenceApplicable(Exigence.E_LEVEL)) {
				if (functionalZone.isResidential()) {
					// Residential zones go through the zone overload above, so their per-zone
					// cache entries are reused.
					list.add(getTree(functionalZone));
				} else {
					list.add(FormulaEchar_ann_prim_en_cons_ref.getTree(functionalZone));
				}
			}
		}
		ASTNode Echarannprimencons = new ASTSummation(list);
		// The volume total is cached under the same class key, but against the protected volume
		// rather than a zone.
		FormulaResultHolder.setResult(FORMULA_CLASS, Echarannprimencons, protectedVolume);
		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "Echarannprimencons(", Echarannprimencons, protectedVolume);
		return Echarannprimencons;
	}

	
}
