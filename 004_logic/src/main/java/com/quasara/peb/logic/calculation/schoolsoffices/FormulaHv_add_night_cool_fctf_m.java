/*
 * Builds the monthly additional night-time mechanical ventilation coefficient for cooling of a
 * functional part. It is 0.0 when VENTILATION_ADD_MECA_NIGHT is false. Otherwise it is the product
 * of 0.34, the Rpreh_cool factor, the Cv_night_cool factor, the monthly F_V_add_night factor and
 * the supply flow from FormulaVsupply_seci. Unlike the daytime variant it has no version or
 * precooling branch. The result is traced under debugging and cached per part and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;

import java.util.ArrayList;
import java.util.List;

public class FormulaHv_add_night_cool_fctf_m {

	private static Class FORMULA_CLASS = FormulaHv_add_night_cool_fctf_m.class;

	public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		Double val;

		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode result = new ASTNumber(0.0);

		if ((boolean) functionalPart.getAttribute(ElementAttributesExtend.VENTILATION_ADD_MECA_NIGHT, Boolean.class)) {

			List<ASTNode> multiList = new ArrayList<ASTNode>();

			ASTNode multFact = new ASTNumber(0.34);
			ASTNode rpreh_cool_fctf = FormulaRpreh_cool_sec_i.getTree(functionalPart);
			ASTNode c_V_add_night_cool_fctf_m = FormulaCv_night_cool_seci.getTree(functionalPart);
			ASTNode f_V_add_night_cool_fctf_m = FormulaF_V_add_night_cool_fctf_m.getTree(functionalPart, month);
			ASTNode Vadd_fctf = FormulaVsupply_seci.getTree(functionalPart);

			multiList.add(multFact);
			multiList.add(rpreh_cool_fctf);
			multiList.add(c_V_add_night_cool_fctf_m);
			multiList.add(f_V_add_night_cool_fctf_m);
			multiList.add(Vadd_fctf);

			// Example: 0.34·1·1·0.5·200 = 34. Of the inputs, only F_V_add_night takes the month,
			// besides the cache key.
			result = new ASTMultiplication(multiList);
		}

		if(FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hv_add_night_cool_fctf_m(" + month + ")", result, functionalPart);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);

		return result;
	}
}
