/*
 * Computes a monthly internal gain for an energetic sector or a functional part as the sum of four
 * terms. The terms are occupant gains from the design occupancy of the non-residual spaces,
 * appliance gains per floor area, a lighting term and a fan term. getTree(EnergeticSector, int)
 * delegates to FormulaVersionHelper.invoke beside the CalculationVersion-tagged V1 and V2 methods,
 * which evaluate every input to a double at once. The functional-part overload instead assembles
 * an AST from reference data and sub-formulas. All three paths check FormulaResultHolder first and
 * store their result there, keyed by this class, the element and the month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaPhi_i_cool_seci_m {

	/**
	 * Cache key shared by every getResult/setResult call in this class, so sector and
	 * functional-part results are stored under the same formula.
	 */
	private static Class FORMULA_CLASS = FormulaPhi_i_cool_seci_m.class;

	protected static Logger log = LogManager.getLogger(FormulaPhi_i_cool_seci_m.class);

	/**
	 * Passes this class and the arguments to FormulaVersionHelper.invoke; the getTreeV1 and
	 * getTreeV2 methods below carry the CalculationVersion tags for that call.
	 */
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		return FormulaVersionHelper.invoke(FormulaPhi_i_cool_seci_m.class, energeticSector, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(EnergeticSector energeticSector, int month) {

		Double val = null;
		// A cached value skips the whole computation, and the caller receives a plain ASTNumber
		// holding that value.
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		double f_real_sec_i = 0.3;
		double f_pres_sec_i = 0.3;
		double n_design_sec_i = 0;
		// Spaces whose functional zone utilization type is FZ_TYPE_AUTRE_RESIDUEL add nothing to
		// the design occupancy; a sector with no counted spaces leaves n_design_sec_i at 0, so the
		// first term is 0.
		for(Space space : energeticSector.getSpaces()) {
			if(space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL)
				continue;
			n_design_sec_i += FormulaN_design_rmr.getTree(space).eval();
		}

		double qi_app = 3;

		double Af_seci = FormulaAf.getTree(energeticSector).eval();

		double rlight_seci = FormulaRlight_seci.getTree(energeticSector).eval();

		double Wlight_seci = FormulaWlight_seci.getTree(energeticSector).eval();	

		double rfans_cool_seci = FormulaRfans_seci.getTree(energeticSector).eval();

		double Wfans_seci_m = FormulaWfans_seci_m.getTree(energeticSector, month).eval();

		double tm = Formulatm.getTree(month).eval();


		// Example: with n_design 10, Af 200, rlight 1, Wlight 876 and both fan values 0, the terms
		// are 0.3*0.3*10*100 = 90, 3*200 = 600 and 876/8.76 = 100, giving 790. In V1 lighting is
		// not monthly: Wlight is fetched without the month and divided by the fixed 8.76 rather
		// than by tm.
		double result = f_real_sec_i * f_pres_sec_i * n_design_sec_i * 100 + qi_app * Af_seci + rlight_seci * Wlight_seci / 8.76 + rfans_cool_seci * Wfans_seci_m * 3.6 / tm;

		ASTNumber res = new ASTNumber(result);
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);
		return res;
	}

	@CalculationVersion(version = CalculationsVersion.V2)
	public static ASTNode getTreeV2(EnergeticSector energeticSector, int month) {

		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
			return new ASTNumber(val);
		}

		double f_real_sec_i = 0.3;
		double f_pres_sec_i = 0.3;
		double n_design_sec_i = 0;
		for(Space space : energeticSector.getSpaces()) {
			if(space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL)
				continue;
			n_design_sec_i += FormulaN_design_rmr.getTree(space).eval();
		}

		double qi_app = 3;

		double Af_seci = FormulaAf.getTree(energeticSector).eval();

		double rlight_seci = FormulaRlight_seci.getTree(energeticSector).eval();

		// Unlike V1, lighting is fetched for the month, and the result below scales it by 3.6/tm,
		// the same way as the fan term.
		double Wlight_seci = FormulaWlight_seci.getTree(energeticSector, month).eval();	

		double rfans_cool_seci = FormulaRfans_seci.getTree(energeticSector).eval();

		double Wfans_seci_m = FormulaWfans_seci_m.getTree(energeticSector, month).eval();

		double tm = Formulatm.getTree(month).eval();


		double result = f_real_sec_i * f_pres_sec_i * n_design_sec_i * 100 + qi_app * Af_seci + rlight_seci * Wlight_seci * 3.6 / tm + rfans_cool_seci * Wfans_seci_m * 3.6 / tm;

		ASTNumber res = new ASTNumber(result);
		FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);
		return res;
	}


	/**
	 * Builds the functional-part value as an AST, so the person gain, the presence factor and the
	 * appliance gain come from FunctionalPartRefData and FormulaFpres_fct_f instead of the fixed
	 * 100, 0.3 and 3 of the sector versions. This overload is called directly rather than through
	 * FormulaVersionHelper, and lighting always takes the monthly value with the 3.6/tm scaling.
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
		for(Space space : functionalPart.getSpaces()) {
			if(space.getAttributeValue(ElementAttributes.FUNCTIONAL_ZONE_UTILIZATION_TYPE, ElementAttributes.class) == ElementAttributes.FZ_TYPE_AUTRE_RESIDUEL)
				continue;
			list.add(FormulaN_design_rmr.getTree(space));
		}
		// Design occupancy stays a summation node over the non-residual spaces instead of being
		// evaluated here.
		ASTNode n_design_fct_f = new ASTSummation(list);

		ASTNode qi_app_fct_f = new ASTNumber(FunctionalPartRefData.getQi_app_fct_f(functionalPart));

		ASTNode Af_fct_f = FormulaAf.getTree(functionalPart);

		ASTNode rlight_fct_f = FormulaRlight_seci.getTree(functionalPart);

		ASTNode Wlight_fct_f = FormulaWlight_seci.getTree(functionalPart, month);

		ASTNode rfans_cool_fct_f = FormulaRfans_seci.getTree(functionalPart);

		ASTNode Wfans_fct_f_m = FormulaWfans_seci_m.getTree(functionalPart, month);

		ASTNode tm = Formulatm.getTree(month);

		ASTNode term1 = new ASTMultiplication(qi_pers_fct_f, f_real_fct_f, f_pres_fct_f, n_design_fct_f);
		ASTNode term2 = new ASTMul(qi_app_fct_f, Af_fct_f);

		ASTNode term3 = new ASTDiv(new ASTMul(new ASTMul(rlight_fct_f, Wlight_fct_f), 3.6), tm);
		ASTNode term4 = new ASTDiv(new ASTMul(new ASTMul(rfans_cool_fct_f, Wfans_fct_f_m), 3.6), tm);
		ASTNode result = new ASTSum(new ASTSum(term1, term2), new ASTSum(term3, term4));

		ASTNumber res = new ASTNumber(result);
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);
		return res;
	}

}
