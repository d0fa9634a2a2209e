/*
 * Computes a monthly heating-side internal gain for an energetic sector or a functional part as
 * 0.8 times the sum of four terms. The terms are occupant gains from the design occupancy of
 * non-residual spaces, appliance gains per floor area, a lighting term and a fan term scaled by
 * 3.6 and divided by tm. Each path keeps the result as an AST, passes it to FormulaTracer when
 * debugging is enabled, and stores it in FormulaResultHolder under this class, the element and the
 * month. getTree(EnergeticSector, int) delegates to FormulaVersionHelper.invoke beside the
 * CalculationVersion-tagged V1 and V2 methods. The functional-part overload is called directly and
 * first checks that the part has spaces.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulatm;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.ref.FunctionalPartRefData;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaPhi_i_heat_seci_m {

	/**
	 * Key under which every result of this class is read from and written to FormulaResultHolder.
	 */
	private static Class FORMULA_CLASS = FormulaPhi_i_heat_seci_m.class;

	protected static Logger log = LogManager.getLogger(FormulaPhi_i_heat_seci_m.class);

	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		return FormulaVersionHelper.invoke(FormulaPhi_i_heat_seci_m.class, energeticSector, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {

		Double val = null;
		// On a cache hit only the stored number comes back, so the caller gets an ASTNumber where
		// a first call returns and traces the full tree.
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode f_real_sec_i = new ASTNumber(0.3);
		ASTNode f_pres_sec_i = new ASTNumber(0.3);
		List<ASTNode> list = new ArrayList<ASTNode>();
		// Residual zones (FZ_TYPE_AUTRE_RESIDUEL) are left out of the occupancy sum; a sector with
		// no counted spaces gives an empty summation list.
		for(Space space : energeticSector.getSpaces()) {
			if(space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL)
				continue;
			list.add(FormulaN_design_rmr.getTree(space));
		}
		ASTNode n_design_sec_i = new ASTSummation(list);

		ASTNode qi_app = new ASTNumber(3d);

		ASTNode Af_seci = FormulaAf.getTree(energeticSector);

		ASTNode rlight_seci = FormulaRlight_seci.getTree(energeticSector);

		ASTNode Wlight_seci = FormulaWlight_seci.getTree(energeticSector);

		ASTNode rfans_heat_seci = FormulaRfans_seci.getTree(energeticSector);

		ASTNode Wfans_seci_m = FormulaWfans_seci_m.getTree(energeticSector, month);

		ASTNode tm = Formulatm.getTree(month);


		ASTNode term1 = new ASTMul(new ASTMul(f_real_sec_i, f_pres_sec_i), new ASTMul(n_design_sec_i, 100));
		ASTNode term2 = new ASTMul(qi_app, Af_seci);
		// V1 lighting term: rlight times a Wlight fetched without the month, divided by 8760/1000
		// = 8.76 regardless of the month; for example 1 * 876 / 8.76 = 100.
		ASTNode term3 = new ASTDiv(new ASTMul(rlight_seci, Wlight_seci), 8760d /1000);
		ASTNode term4 = new ASTDiv(new ASTMul(new ASTMul(rfans_heat_seci, Wfans_seci_m), 3.6), tm); 

		// Example: terms of 90, 600, 100 and 10 sum to 800, and the 0.8 factor gives 640.
		ASTNode result = new ASTMul(0.8, new ASTSum(new ASTSum(term1, term2), new ASTSum(term3, term4)));

		// The trace label is only concatenated when debugging is enabled, so normal runs skip
		// building the string.
		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Phi_i_heat_seci_m(" + energeticSector + ", " + month + ")", result);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, month);
		return result;
	}


	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector energeticSector, int month) {

		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode f_real_sec_i = new ASTNumber(0.3);
		ASTNode f_pres_sec_i = new ASTNumber(0.3);
		List<ASTNode> list = new ArrayList<ASTNode>();
		for(Space space : energeticSector.getSpaces()) {
			if(space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL)
				continue;
			list.add(FormulaN_design_rmr.getTree(space));
		}
		ASTNode n_design_sec_i = new ASTSummation(list);

		ASTNode qi_app = new ASTNumber(3d);

		ASTNode Af_seci = FormulaAf.getTree(energeticSector);

		ASTNode rlight_seci = FormulaRlight_seci.getTree(energeticSector);

		// V2 fetches the monthly lighting value, which the lighting term below converts with
		// 3.6/tm like the fan term.
		ASTNode Wlight_seci = FormulaWlight_seci.getTree(energeticSector, month);

		ASTNode rfans_heat_seci = FormulaRfans_seci.getTree(energeticSector);

		ASTNode Wfans_seci_m = FormulaWfans_seci_m.getTree(energeticSector, month);

		ASTNode tm = Formulatm.getTree(month);


		ASTNode term1 = new ASTMul(new ASTMul(f_real_sec_i, f_pres_sec_i), new ASTMul(n_design_sec_i, 100));
		ASTNode term2 = new ASTMul(qi_app, Af_seci);
		ASTNode term3 = new ASTDiv(new ASTMul(new ASTMul(rlight_seci, Wlight_seci), 3.6), tm); 
		ASTNode term4 = new ASTDiv(new ASTMul(new ASTMul(rfans_heat_seci, Wfans_seci_m), 3.6), tm); 

		ASTNode result = new ASTMul(0.8, new ASTSum(new ASTSum(term1, term2), new ASTSum(term3, term4)));

		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Phi_i_heat_seci_m(" + energeticSector + ", " + month + ")", result);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, energeticSector, month);
		return result;
	}

	/**
	 * Functional-part variant: the per-person gain, the presence factor and the appliance gain
	 * come from the part's reference data and FormulaFpres_fct_f instead of the sector constants
	 * 100, 0.3 and 3. The 0.8 factor and the monthly lighting and fan scaling match V2.
	 */
	public static ASTNode getTree(FunctionalPart functionalPart, int month) {

		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
			return new ASTNumber(val);
		}

		functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);

		ASTNode qi_pers_fct_f = new ASTNumber(FunctionalPartRefData.getQi_pers_fct_f(functionalPart));
		ASTNode f_real_fct_f = new ASTNumber(FunctionalPartRefData.getFreal_fct_f(functionalPart));
		ASTNode f_pres_fct_f = FormulaFpres_fct_f.getTree(functionalPart);
		List<ASTNode> list = new ArrayList<ASTNode>();
		// A part with no spaces at all raises a ValidationException tied to its spaces handler; a
		// part whose spaces are all residual still passes and yields an empty summation.
		if(functionalPart.getSpaces().isEmpty())
			throw new ValidationException(new ValidationError(functionalPart.getSpacesHandler(), "spaces", "functional.part.no.space"));
		for(Space space : functionalPart.getSpaces()) {
			if(space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL)
				continue;
			list.add(FormulaN_design_rmr.getTree(space));
		}
		ASTNode n_design_fct_f = new ASTSummation(list);
		ASTNode qi_app_fct_f = new ASTNumber(FunctionalPartRefData.getQi_app_fct_f(functionalPart));
		ASTNode Af_fct_f = FormulaAf.getTree(functionalPart);
		ASTNode Wlight_fct_f = FormulaWlight_seci.getTree(functionalPart, month);
		ASTNode rlight_fct_f = FormulaRlight_seci.getTree(functionalPart);
		ASTNode rfans_heat_fct_f = FormulaRfans_seci.getTree(functionalPart);
		ASTNode Wfans_fct_f_m = FormulaWfans_seci_m.getTree(functionalPart, month);

		ASTNode tm = Formulatm.getTree(month);

		// ASTMultiplication takes all four factors in one node, where the sector versions nest
		// binary ASTMul nodes with a literal 100.
		ASTNode term1 = new ASTMultiplication(qi_pers_fct_f, f_real_fct_f, f_pres_fct_f, n_design_fct_f);
		ASTNode term2 = new ASTMul(qi_app_fct_f, Af_fct_f);
		ASTNode term3 = new ASTDiv(new ASTMul(new ASTMul(rlight_fct_f, Wlight_fct_f), 3.6), tm);
		ASTNode term4 = new ASTDiv(new ASTMul(new ASTMul(rfans_heat_fct_f, Wfans_fct_f_m), 3.6), tm);

		ASTNode result = new ASTMul(0.8, new ASTSum(new ASTSum(term1, term2), new ASTSum(term3, term4)));

		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Phi_i_heat_seci_m(" + functionalPart + ", " + month + ")", result);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);
		return result;
	}

}
