/*
 * Builds the monthly overheating transmission tree for an energetic sector; getTree delegates to
 * FormulaVersionHelper to pick V1 or V2. Both versions multiply FormulaHt_overh_seci_m by a
 * temperature difference and by Formulatm. Both pass the product through concept innovation for
 * OVERHEAT_TRANSMISSION_LOSS, trace it when debugging and cache it with the applied concept
 * innovation. They differ only in the temperature difference: V1 uses 18.0 − θe,m, while V2 uses
 * 23.0 − (θe,m + Δθe,m).
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.ref.Theta_e_mRefData;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQt_overh_seci_m {

	private static Class FORMULA_CLASS = FormulaQt_overh_seci_m.class;
	protected static Logger log = LogManager.getLogger(FormulaQt_overh_seci_m.class);

	public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
		
		return FormulaVersionHelper.invoke(FormulaQt_overh_seci_m.class, energetic_sector, month);
		
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energetic_sector, int month) {

		Double val = null;
		
		// The cache key carries no version. A value stored by V2 is therefore returned by V1 for
		// the same sector and month, and the reverse also holds.
		if((val=FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month))!=null) {
			return new ASTNumber(val);
		}
		
		ASTNode sign = new ASTNumber(-1.0);
		ASTNode Ht_overh_seci_m = FormulaHt_overh_seci_m.getTree(energetic_sector, month);
		ASTNode Teta_m = new ASTNumber(Theta_e_mRefData.getTheta_e_m(month));
		ASTNode tm = Formulatm.getTree(month);

		// The difference is built as 18.0 + (−1 × θe,m). For θe,m = 5 it gives 13, and for any
		// θe,m above 18.0 it turns negative.
		ASTNode fact1 = new ASTSum(new ASTNumber(18.0),new ASTMul(sign,Teta_m));
		ASTNode fact2 = new ASTMul(Ht_overh_seci_m, fact1);
		ASTNode Qt_overh_seci_m = new ASTMul(fact2,tm);
		
		Qt_overh_seci_m = ConceptInnovationServices.applyConceptInnovation(energetic_sector, month, Qt_overh_seci_m, ElementAttributes.OVERHEAT_TRANSMISSION_LOSS);
		
		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qt_overh_seci_m("+month+")", Qt_overh_seci_m, energetic_sector);
		}
		
		// Stored after applyConceptInnovation so the recorded concept innovation is the one
		// applied just above.
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Qt_overh_seci_m, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energetic_sector, month);
		
		return Qt_overh_seci_m;
	}

	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector energetic_sector, int month) {

		Double val = null;
		
		if((val=FormulaResultHolder.getResult(FORMULA_CLASS, energetic_sector, month))!=null) {
			return new ASTNumber(val);
		}
		
		ASTNode Ht_overh_seci_m = FormulaHt_overh_seci_m.getTree(energetic_sector, month);
		ASTNode Teta_m = new ASTNumber(Theta_e_mRefData.getTheta_e_m(month));
		ASTNode tm = Formulatm.getTree(month);
		ASTNode delta_theta_e_m = FormulaDelta_e_m.getTree();
		
		// ASTMultiplication takes all three factors at once, where V1 nests binary ASTMul nodes.
		// For θe,m = 5 and Δθe,m = 2 the middle factor is 23.0 − 7 = 16.
		ASTNode Qt_overh_seci_m = new ASTMultiplication(Ht_overh_seci_m,
														 new ASTSub(new ASTNumber(23.0), new ASTSum(Teta_m, delta_theta_e_m)),
														 tm);
		
		// The tree returned here, not the raw product, is what gets traced, cached and returned.
		Qt_overh_seci_m = ConceptInnovationServices.applyConceptInnovation(energetic_sector, month, Qt_overh_seci_m, ElementAttributes.OVERHEAT_TRANSMISSION_LOSS);
		
		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qt_overh_seci_m("+month+")", Qt_overh_seci_m, energetic_sector);
		}
		
		FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Qt_overh_seci_m, ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), energetic_sector, month);
		
		return Qt_overh_seci_m;
	}

}
