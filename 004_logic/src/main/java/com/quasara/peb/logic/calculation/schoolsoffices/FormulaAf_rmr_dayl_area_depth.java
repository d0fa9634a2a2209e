/*
 * Computes for a space the sum, over its windows, of daylight length times internal daylight
 * depth. Each per-window tree is evaluated on the spot, so the result is one number node with no
 * subtree. It is cached per space, and a space without windows yields 0.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.Space;
import com.quasara.peb.model.core.SpaceWindow;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// a_f_rmr_dayl_area_depth = Summe_I (ldayl_k * ddayl_int_k)


public class FormulaAf_rmr_dayl_area_depth
{
	
	
	private static Class FORMULA_CLASS = FormulaAf_rmr_dayl_area_depth.class;
	
	protected static Logger log = LogManager.getLogger(FormulaAf_rmr_dayl_area_depth.class);
	
	public static ASTNode getTree(Space space)
	{
		Double val = null;

        // On a hit the cached value returns before any window formula is evaluated.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, space)) != null)
            return new ASTNumber(val);		
		
		double Af_rmr_dayl_area_depth = 0;
		
		for (SpaceWindow spaceWindow : space.getSpaceWindows())
		{
			// eval() collapses each per-window tree to a double, so only the numeric result
			// survives into the sum.
			double ldayl_k = Formula_ldayl_k.getTree(spaceWindow).eval();
			
			double ddayl_int_k = Formula_ddayl_int_k.getTree(spaceWindow).eval();
			
			// Windows of 3 by 4 and 2 by 5 give 12 plus 10, so 22.
			Af_rmr_dayl_area_depth += ldayl_k*ddayl_int_k;
		}
		
		ASTNode valn = new ASTNumber(Af_rmr_dayl_area_depth);
		
		FormulaResultHolder.setResult(FORMULA_CLASS, valn, space);
		
		return valn;
	}


};
