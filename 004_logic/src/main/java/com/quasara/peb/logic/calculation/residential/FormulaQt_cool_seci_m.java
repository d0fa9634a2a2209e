/*
 * Builds the monthly cooling transmission tree for an energetic sector as Ht_cool_seci_m × (23.0 −
 * (θe,m + Δθe,m)) × tm. Concept innovation then reworks the tree for COOL_TRANSMISSION_LOSS_FZ.
 * Results are cached per sector and month together with the concept innovation applied.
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

public class FormulaQt_cool_seci_m {

	private static Class FORMULA_CLASS = FormulaQt_cool_seci_m.class;
	
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {

		Double val = null;
		
		if((val=FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month))!=null) {
			return new ASTNumber(val);
		}
		
		// Month length and mean exterior temperature come from MonthRefData, whereas the heating
		// and overheating formulas read Theta_e_mRefData.
		ASTNumber tm = new ASTNumber(MonthRefData.getLongueurMois(month));
		ASTNumber theta_e_m = new ASTNumber(MonthRefData.getTempExtMoyenne(month));
		ASTNode delta_theta_e_m = FormulaDelta_e_m.getTree();

		ASTNode fact1 = FormulaHt_cool_seci_m.getTree(energeticSector, month);
		// Example: θe,m = 15 and Δθe,m = 2 give 23.0 − 17 = 6, which is then multiplied by tm. A
		// month warmer than 23.0 makes this factor negative.
		ASTNode term1 = new ASTSub( new ASTNumber(23.0), new ASTSum(theta_e_m, delta_theta_e_m ));
		ASTNode fact2 = new ASTMul(term1, tm);
		
		ASTNode res = new ASTMul(fact1,fact2);
		
		res = ConceptInnovationServices.applyConceptInnovation(energeticSector, month, res, ElementAttributes.COOL_TRANSMISSION_LOSS_FZ);
		
		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qt_cool_seci_m("+month+")", res, energeticSector);
		}
		
		// The store follows applyConceptInnovation, so getMostRecentAppliedConceptInnovation is
		// read after this call's apply step.
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, res, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energeticSector, month);

		return res;		
	}		
}
