/*
 * Gives, per zone and month, the FormulaEp_water_m tree built with its boolean argument false
 * minus the one built with it true. A cached value short-circuits this as a number node. Otherwise
 * the difference tree is stored in FormulaResultHolder and returned.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

public class FormulaEp_as_water_m {
	
	private static Class FORMULA_CLASS = FormulaEp_as_water_m.class;
	
	/**
	 * ECS en charge moins ECS hors charge
	 * @param functionalZone
	 * @param month
	 * @return
	 */
	public static ASTNode getTree(FunctionalZone functionalZone, int month) {
		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		} else {
				// The false-flag water tree is the minuend and the true-flag tree the subtrahend;
				// swapping the arguments would flip the sign.
				ASTNode Ep_as_water_m = new ASTSub(FormulaEp_water_m.getTree(functionalZone, month, false),
						FormulaEp_water_m.getTree(functionalZone, month, true));
				FormulaResultHolder.setResult(FORMULA_CLASS, Ep_as_water_m, functionalZone, month);
				return Ep_as_water_m;
		}
	}
}
