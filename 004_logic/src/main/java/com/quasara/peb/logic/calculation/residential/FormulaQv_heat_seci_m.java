/*
 * Builds the monthly heating ventilation tree for an energetic sector as FormulaHv_heat_seci ×
 * (18.0 − θe,m) × tm. Concept innovation reworks it for HEAT_VENTILATION_LOSS_FZ; it is traced
 * when debugging and cached per sector and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.ref.Theta_e_mRefData;

public class FormulaQv_heat_seci_m {

	private static Class FORMULA_CLASS = FormulaQv_heat_seci_m.class;
	
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {

		Double val = null;
		
		if((val=FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month))!=null) {
			return new ASTNumber(val);
		}
		
		ASTNode sign = new ASTNumber(-1.0);
		// Requested with the sector alone, so only the temperature term and tm carry the month.
		ASTNode Hv_heat_seci = FormulaHv_heat_seci.getTree(energeticSector);
		ASTNode theta_m = new ASTNumber(Theta_e_mRefData.getTheta_e_m(month));
		ASTNode tm = Formulatm.getTree(month);

		// Built as 18.0 + (−1 × θe,m). For θe,m = 3 this gives 15, and it becomes negative once
		// θe,m exceeds 18.0.
		ASTNode fact1 = new ASTSum(new ASTNumber(18.0),new ASTMul(sign,theta_m));
		ASTNode fact2 = new ASTMul(Hv_heat_seci, fact1);
		ASTNode Qv_heat_seci_m = new ASTMul(fact2,tm);
		
		Qv_heat_seci_m = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, Qv_heat_seci_m, ElementAttributes.HEAT_VENTILATION_LOSS_FZ);
		
		
		if(FormulaTracer.isDebugEnabled()) {
			// The trace label carries no month, so entries for different months share the same
			// label.
			FormulaTracer.trace(FORMULA_CLASS, "Qv_heat_seci_m", Qv_heat_seci_m, energeticSector);
		}
		
		// Stored after applyConceptInnovation so the cached entry records the concept innovation
		// applied in this call.
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Qv_heat_seci_m, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);

		return Qv_heat_seci_m;
	}

}
