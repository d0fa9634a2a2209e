/*
 * Builds the monthly primary-energy tree for auxiliaries of a functional zone. getTree hands the
 * call to FormulaVersionHelper, and three variants tagged with CalculationVersion V1 to V3 define
 * the formula. Every variant returns a cached number if present. Otherwise it scales electrical
 * consumption by 2.5 × 3.6, passes the result through the concept-innovation adjustment for
 * AUX_PRIMARY_NEEDS, traces it, and caches it with the applied innovation. The variants differ in
 * which consumption terms they add and whether a pilot-flame term is included.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.conceptinnovation.ConceptInnovationServices;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class FormulaEp_aux_m {

	/**
	 * All three versions read and write the cache under this single key, so a value stored by one
	 * version is returned by any other.
	 */
	private static Class FORMULA_CLASS = FormulaEp_aux_m.class;
	
	/**
	 * auxiliaires en Energie primaire
	 * 
	 * @param functionalZone
	 * @param month
	 * @return
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		// Dispatch goes through FormulaVersionHelper with this class; the variant to run is one of
		// the methods tagged with CalculationVersion below.
		return FormulaVersionHelper.invoke(FormulaEp_aux_m.class, functionalZone, month);
	}
	
	@CalculationVersion(version=CalculationsVersion.V1)
	public static ASTNode getTreeV1(FunctionalZone functionalZone, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}
			// V1 adds 2.5 × 3.6 × (fans + heating auxiliaries) to 1 × Qpilot_m. Example: fans 10,
			// heating 5, pilot 20 gives 9 × 15 + 20 = 155.
			ASTNode fp_comb_fossile=new ASTNumber(1d);
			ASTNode fp_elec=new ASTNumber(2.5d);
			ASTNode Waux_fans_m = FormulaWaux_fans_m.getTree(functionalZone, month);
			ASTNode Waux_heat_m = FormulaWaux_heat_m.getTree(functionalZone, month);
			
			ASTNode Qpilot_m =  FormulaQpilot_m.getTree(functionalZone, month);
			ASTNode term1 = new ASTMul(fp_elec, new ASTNumber(3.6d));
			ASTNode term2 = new ASTSum(Waux_fans_m, Waux_heat_m);
			ASTNode term3 = new ASTMul(fp_comb_fossile, Qpilot_m);
			ASTNode term4 = new ASTMul(term1, term2);
			ASTNode Ep_aux_m = new ASTSum(term4, term3);
			
			// The concept-innovation step may replace the tree, so it runs before tracing and
			// caching.
			Ep_aux_m=ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Ep_aux_m,ElementAttributes.AUX_PRIMARY_NEEDS);
			
			if (FormulaTracer.isDebugEnabled())
				FormulaTracer.trace(FORMULA_CLASS, "Ep_aux_m("+month+")", Ep_aux_m, functionalZone);

			// Caching after the adjustment records which concept innovation produced the stored
			// value.
			FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Ep_aux_m,ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);
			return Ep_aux_m;
	}
	
	
	@CalculationVersion(version=CalculationsVersion.V2)
	public static ASTNode getTreeV2(FunctionalZone functionalZone, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}
			ASTNode fp_comb_fossile=new ASTNumber(1d);
			ASTNode fp_elec=new ASTNumber(2.5d);
			ASTNode Waux_fans_m = FormulaWaux_fans_m.getTree(functionalZone, month);
			ASTNode Waux_heat_m = FormulaWaux_heat_m.getTree(functionalZone, month);
			
			// V2 matches V1 except that Wprecool_m joins the electrical sum before scaling.
			ASTNode Wprecool_m = FormulaWprecool_m.getTree(functionalZone, month);
			
			ASTNode Qpilot_m =  FormulaQpilot_m.getTree(functionalZone, month);
			ASTNode term1 = new ASTMul(fp_elec, new ASTNumber(3.6d));
			ASTNode term2 = new ASTSum(new ASTSum(Waux_fans_m, Waux_heat_m),Wprecool_m);
			ASTNode term3 = new ASTMul(fp_comb_fossile, Qpilot_m);
			ASTNode term4 = new ASTMul(term1, term2);
			ASTNode Ep_aux_m = new ASTSum(term4, term3);
			
			Ep_aux_m=ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Ep_aux_m,ElementAttributes.AUX_PRIMARY_NEEDS);
			
			if (FormulaTracer.isDebugEnabled())
				FormulaTracer.trace(FORMULA_CLASS, "Ep_aux_m("+month+")", Ep_aux_m, functionalZone);

			FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Ep_aux_m,ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);
			return Ep_aux_m;
	}
	@CalculationVersion(version=CalculationsVersion.V3)
	public static ASTNode getTreeV3(FunctionalZone functionalZone, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}
			// V3 has no fossil-fuel pilot term; only electrical terms remain, all scaled by 2.5 ×
			// 3.6.
			ASTNode fp_elec=new ASTNumber(2.5d);
			
			ASTNode Waux_fans_m = FormulaWaux_fans_m.getTree(functionalZone, month);
			
			ASTNode Waux_dis_m = FormulaWaux_dis_m.getTree(functionalZone, month);
			
			ASTNode Waux_gen_m = FormulaWaux_gen_m.getTree(functionalZone, month);
			
			
			ASTNode Wprecool_m = FormulaWprecool_m.getTree(functionalZone, month);
			
			// When isTextPERPEN2018 is false, this term is a zero node rather than being left out,
			// so the summation keeps the same six operands.
			ASTNode Waux_as_m =VersionDependantValues.getInstance().isTextPERPEN2018()?FormulaWaux_as_m.getTree(functionalZone, month) : new ASTNumber(0d);
			
			// Included only when isEqualOrAfterMC2019 is true; otherwise it is a zero node.
			ASTNode Waux_cool_geo_ngeo_m = VersionDependantValues.getInstance().isEqualOrAfterMC2019()?
					FormulaWaux_cool_geo_ngeo_m.getTree(functionalZone, month) : new ASTNumber(0d);
			

			
			ASTNode factor = new ASTSummation(Waux_fans_m , Waux_dis_m , Waux_gen_m , Wprecool_m, Waux_as_m, Waux_cool_geo_ngeo_m);
			// Example: if the six terms sum to 10, the result is 2.5 × 3.6 × 10 = 90 before the
			// concept-innovation step.
			ASTNode Ep_aux_m =new ASTMultiplication(fp_elec,new ASTNumber(3.6d),factor);
			Ep_aux_m=ConceptInnovationServices.applyConceptInnovation(functionalZone, month, Ep_aux_m,ElementAttributes.AUX_PRIMARY_NEEDS);
			
			if (FormulaTracer.isDebugEnabled())
				FormulaTracer.trace(FORMULA_CLASS, "Ep_aux_m("+month+")", Ep_aux_m, functionalZone);

			FormulaResultHolder.setResultWithConceptInnovation(FORMULA_CLASS, Ep_aux_m,ConceptInnovationServices.getMostRecentAppliedConceptInnovation(), functionalZone, month);
			return Ep_aux_m;
	}
	
	

}
