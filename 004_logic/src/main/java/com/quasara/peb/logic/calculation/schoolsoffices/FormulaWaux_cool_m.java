/*
 * Builds a functional zone's monthly expression tree by adding five auxiliary subtrees: pumps and
 * fans, pumps, cooling tower, the integrated term and generator electricity. The tree is cached
 * per class, zone and month, so a repeated request for the same month returns a number leaf
 * instead of rebuilding it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula for Waux,cool,m.
 */
public class FormulaWaux_cool_m {

	private static Class FORMULA_CLASS = FormulaWaux_cool_m.class;

	protected static Logger log = LogManager
			.getLogger(FormulaWaux_cool_m.class);

	/**
	 * Gets the tree.
	 *
	 * @param functionalZone
	 *            the functional zone
	 * @param month
	 *            the month
	 * @return the ast tree
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		Double val;

		// On a cache hit only the stored value comes back, wrapped as a single leaf, so the term
		// breakdown is not rebuilt.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone,
				month)) != null) {
			return new ASTNumber(val);
		}

		ASTNode waux_pumps_fans_m = FormulaWaux_pumps_fans_m.getTree(
				functionalZone, month);

		ASTNode waux_pumps_m = FormulaWaux_pumps_m.getTree(functionalZone,
				month);

		ASTNode waux_ct_m = FormulaWaux_ct_m.getTree(functionalZone, month);

		ASTNode waux_int_m = FormulaWaux_int_m.getTree(functionalZone, month);

		// The false flag selects a variant of the generator electricity term; FormulaWaux_gen_m
		// passes true for the same call.
		ASTNode welect_gen_m = FormulaW_electr_gen_m.getTree(functionalZone,
				month, false);

		ASTNode result = new ASTSummation(waux_pumps_fans_m, waux_pumps_m,
				waux_int_m, welect_gen_m, waux_ct_m);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaWaux_cool_m("+month+")", result, functionalZone);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone,
				month);
		return result;
	}

}
