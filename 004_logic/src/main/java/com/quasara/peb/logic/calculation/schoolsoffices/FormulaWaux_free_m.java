/*
 * Adds, for a functional zone and month, the free-cooling pump auxiliary term and the free-cooling
 * cooling-tower term from FormulaWaux_ct_free_m. The sum is traced when the formula tracer is in
 * debug mode. It is then cached under this class, zone and month, so a later call for the same
 * month returns the stored value as a single number leaf.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula for Waux,free,m.
 */
public class FormulaWaux_free_m {

	private static Class FORMULA_CLASS = FormulaWaux_free_m.class;

	protected static Logger log = LogManager.getLogger(FormulaWaux_free_m.class);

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
		
		// A cache hit skips both sub-formulas, including their own cache lookups.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null)
			return new ASTNumber(val);
		
        ASTNode waux_pumps_free_m = FormulaWaux_pumps_free_m.getTree(functionalZone, month);
        
        ASTNode waux_ct_free_m = FormulaWaux_ct_free_m.getTree(functionalZone, month);
        
        // Either operand may be a cached number leaf rather than a full tree if it was computed
        // earlier for the same zone and month.
        ASTNode result = new ASTSum(
        					waux_pumps_free_m,
        					waux_ct_free_m);  
        
		if (FormulaTracer.isDebugEnabled())
		{	
			FormulaTracer.trace(FORMULA_CLASS, "FormulaWaux_free_m("+month+")", result, functionalZone);
		}
		
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, month);
		
		return result;
	}
}
