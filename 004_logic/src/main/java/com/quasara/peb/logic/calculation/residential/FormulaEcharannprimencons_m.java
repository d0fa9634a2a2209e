/*
 * Builds the monthly primary-energy expression tree for one functional zone and month, or returns
 * a cached value as a plain number. It validates the zone's systems and then asks six sub-formulas
 * for their trees: cogeneration, PV, cooling, auxiliaries, tap water and heating. It combines them
 * so that PV and cogeneration are subtracted from the consumption terms. The tree then passes
 * through the concept-innovation adjustment, and the final tree is traced and cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEw;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* The energy characteristic monthly. 
* 
*/
public class FormulaEcharannprimencons_m {

	private static final Logger log = LogManager.getLogger(FormulaEcharannprimencons_m.class);
	/**
	 * Key for this formula's entries in the result cache and in the tracer.
	 */
	private static Class FORMULA_CLASS = FormulaEcharannprimencons_m.class;

	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		Double val = null;
		// Results are cached per zone and month; a hit returns only the number, not the original
		// subtree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		} else {
			// valid systems
			FormulaEw.validateSystems(functionalZone);
			// cooling in energy terms  Ep_cool_m
			// auxiliaries in energy terms  Ep_aux_m
			// cogeneration in energy terms  Ep_cogen_m
			// heat in energy terms  Ep_heat_m
			// onsite PV electricity in energy terms  Ep_pv_m
			// tap water heating  Ep_water_m
			List<ASTNode> list = new ArrayList<>();
			ASTNode Ep_cogen_m = FormulaEp_cogen_m.getTree(functionalZone, month);
			ASTNode Ep_pv_m = FormulaEp_pv_m.getTree(functionalZone, month);
			ASTNode Ep_cool_m = FormulaEp_cool_m.getTree(functionalZone, month);
			ASTNode Ep_aux_m = FormulaEp_aux_m.getTree(functionalZone, month);
			ASTNode Ep_water_m = FormulaEp_water_m.getTree(functionalZone, month);
			ASTNode Ep_heat_m = FormulaEp_heat_m.getTree(functionalZone, month);

			// Echarannprimencons = Ep_heat_m + Ep_water_m + Ep_aux_m + Ep_cool_m -
			// (Ep_pv_m+Ep_cogen_m)
			// Echarannprimencons = Ep_heat_m + Ep_water_m + Ep_aux_m + (Ep_cool_m -
			// (Ep_pv_m+Ep_cogen_m))

			ASTNode term5 = new ASTSum(Ep_pv_m, Ep_cogen_m);
			// PV and cogeneration are summed and subtracted inside the cooling term. Because every
			// other node is a sum, this nesting gives the same value as subtracting them from the
			// whole total. Example: heat 100, water 20, aux 10, cool 5, PV 30, cogen 0 gives 100 +
			// 20 + 10 + (5 − 30) = 105.
			ASTNode term4 = new ASTSub(Ep_cool_m, term5);
			ASTNode term3 = new ASTSum(Ep_aux_m, term4);
			ASTNode term2 = new ASTSum(Ep_water_m, term3);
			ASTNode term1 = new ASTSum(Ep_heat_m, term2);

			// The list holds only term1, so the summation just wraps that single tree.
			list.add(term1);
			ASTNode Echarannprimencons = new ASTSummation(list);
			
			// The concept-innovation step may return a different tree, so its result replaces the
			// one built above.
			Echarannprimencons=ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Echarannprimencons,ElementAttributes.E_CHAR_M);
			
			if (FormulaTracer.isDebugEnabled())
				FormulaTracer.trace(FORMULA_CLASS, "Echarannprimencons(" + month + ")", Echarannprimencons,
						functionalZone);
			// Must run after applyConceptInnovation so the cache records the innovation that was
			// applied to this zone and month.
			FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Echarannprimencons,ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);
			return Echarannprimencons;
		}
	}
	
}
