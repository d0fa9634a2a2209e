package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula for Waux,gen,m.
 */
public class FormulaWaux_gen_m {

	private static Class FORMULA_CLASS = FormulaWaux_gen_m.class;

	protected static Logger log = LogManager.getLogger(FormulaWaux_gen_m.class);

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
		
        // The result is not cached or traced, so each call rebuilds both parts.
        ASTNode w_throttle_fans_gen_m = FormulaW_throttle_fans_gen_m.getTree(functionalZone, month);
        // This passes true, while FormulaWaux_cool_m passes false for the same formula, so the two
        // totals take different parts of it.
        ASTNode w_electr_gen_m = FormulaW_electr_gen_m.getTree(functionalZone, month, true);
        
        return new ASTSummation(w_throttle_fans_gen_m, w_electr_gen_m);
	}
}
