/*
 * Builds the monthly cooling ventilation tree for an energetic sector as FormulaHv_cool_seci ×
 * (23.0 − (θe,m + Δθe,m)) × tm. It follows the same cache, concept-innovation, trace and store
 * steps as the cooling transmission formula, but applies concept innovation for
 * COOL_VENTILATION_LOSS_FZ.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.ref.MonthRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQv_cool_seci_m {
	private static Class FORMULA_CLASS = FormulaQv_cool_seci_m.class;
	protected static Logger log = LogManager.getLogger(FormulaQv_cool_seci_m.class);

	public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
		
		Double val;
		
		// On a hit only a numeric leaf comes back, so neither the subtree nor any
		// concept-innovation rework is rebuilt.
		if((val=FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month))!=null) {
			return new ASTNumber(val);
		}
		
		ASTNumber tm = new ASTNumber(MonthRefData.getLongueurMois(month));
		ASTNumber theta_e_m = new ASTNumber(MonthRefData.getTempExtMoyenne(month));
		ASTNode delta_theta_e_m = FormulaDelta_e_m.getTree();
		
		// Unlike FormulaHv_heat_seci, this ventilation coefficient is requested per month.
		ASTNode fact1 = FormulaHv_cool_seci.getTree(energetic_sector, month);
		// Example: θe,m = 20 and Δθe,m = 1 leave 23.0 − 21 = 2, which is then multiplied by tm.
		ASTNode term1 = new ASTSub( new ASTNumber(23.0), new ASTSum(theta_e_m, delta_theta_e_m ));
		ASTNode fact2 = new ASTMul(term1, tm);
		
		ASTNode ast = new ASTMul(fact1,fact2);
		
		// Applied before tracing and caching, so both record the reworked tree rather than the raw
		// product.
		ast = ConceptInnovationServices.applyConceptInnovation(energetic_sector, month, ast, ElementAttributes.COOL_VENTILATION_LOSS_FZ);
		
		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qv_cool_seci_m("+month+")", ast, energetic_sector);
		}

		// Stored after the apply step, so getMostRecentAppliedConceptInnovation reflects this
		// call.
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, ast, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energetic_sector, month);

		return ast;
	}
	
}
