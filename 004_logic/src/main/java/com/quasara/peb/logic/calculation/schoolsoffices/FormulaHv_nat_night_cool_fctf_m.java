/*
 * Builds, per functional part and month, the night counterpart of the daytime formula. The product
 * 0.34 × c × 0.50 × f × V adds the factor c from FormulaCv_nat_night_cool_seci, and then f times
 * FormulaHv_in_exfilt_cool_seci is subtracted. ASTMax with 0 keeps the result from going negative.
 * When VENTILATION_ADD_NATURAL_NIGHT is off, the result is a zero leaf. The result is traced when
 * debugging is on and cached per part and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;

import java.util.ArrayList;
import java.util.List;

public class FormulaHv_nat_night_cool_fctf_m {

	private static Class FORMULA_CLASS = FormulaHv_nat_night_cool_fctf_m.class;

	public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) return new ASTNumber(val);
		ASTNode res = new ASTNumber(0.0);
		if (functionalPart.getAttribute(ElementAttributesExtend.VENTILATION_ADD_NATURAL_NIGHT, Boolean.class)) {
			List<ASTNode> multiList = new ArrayList<ASTNode>();
			ASTNode multFact = new ASTNumber(0.34);
			ASTNode c_V_nat_night_cool_fctf_m = FormulaCv_nat_night_cool_seci.getTree(functionalPart);
			ASTNode b_V_nat_night_cool_fctf_m = new ASTNumber(0.50);
			// This one monthly node goes into both the product and the subtracted term.
			ASTNode f_V_nat_night_cool_fctf_m = FormulaF_V_nat_night_cool_fctf_m.getTree(functionalPart, month);
			ASTNode V_v_nat_night_cool_fctf_m = FormulaV_v_nat_night_cool_fctf_m.getTree(functionalPart);
			ASTNode H_v_in_exfiltr_cool_fctf_m = FormulaHv_in_exfilt_cool_seci.getTree(functionalPart);
			multiList.add(multFact);
			multiList.add(c_V_nat_night_cool_fctf_m);
			multiList.add(b_V_nat_night_cool_fctf_m);
			multiList.add(f_V_nat_night_cool_fctf_m);
			multiList.add(V_v_nat_night_cool_fctf_m);
			// Example: c = 0.5, f = 1, V = 100, H = 5 gives 0.34 × 0.5 × 0.5 × 1 × 100 = 8.5,
			// minus 1 × 5 = 3.5.
			res = new ASTMax(0, new ASTSub(new ASTMultiplication(multiList), new ASTMul(f_V_nat_night_cool_fctf_m, H_v_in_exfiltr_cool_fctf_m)));
		}
		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "Hv_nat_night_cool_fctf_m(" + month + ")", res, functionalPart);

		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);
		return res;
	}



}
