/*
 * Computes the mean cooling temperature of a functional part over its day in use and memoizes it
 * per part in FormulaResultHolder. Common-function parts blend 25.0 and 28.0 by the presence
 * fraction, and every other function reads a fixed average from reference data.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.FunctionalPartRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* Mean temperature of functional part over the day in use based on temperature setpoints (°C)
*
* excel ref : Formules / Formule_Theta_i_cool_fct_f_avg
*/
public class FormulaTheta_i_cool_fct_f_avg {

	private static Class FORMULA_CLASS = FormulaTheta_i_cool_fct_f_avg.class;
	protected static Logger log = LogManager.getLogger(FormulaTheta_i_cool_fct_f_avg.class);
	
	public static ASTNode getTree(FunctionalPart functionalPart) {
		
		Double val = null;
		// A cached value comes back as a new constant node, so later callers receive the number
		// rather than the tree first built.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) 
		{
			return new ASTNumber(val);
		}
		else 
		{
			ASTNode valn = null;
			if (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) == ElementAttributesExtend.FP_FUNCTION_COMMON)
				{
					ASTNode fpres_fct_f = FormulaFpres_fct_f.getTree( functionalPart);
					// Computes 25·f + 28·(1 − f). With f = 0.6 this is 15 + 11.2 = 26.2; f = 1
					// gives 25, and f = 0 gives 28.
					valn = new ASTSum(new ASTMul(fpres_fct_f, 25.0), new ASTMul(new ASTSub(1.0,fpres_fct_f), 28.0));
				}
				else
				{
					valn = new ASTNumber(FunctionalPartRefData.getTheta_i_cool_fct_f_avg(functionalPart));
				}
			// Stored before returning so the next call for the same part hits the cache above. The
			// key is the part alone, which matches a method that takes no month.
			FormulaResultHolder.setResult(FORMULA_CLASS, valn, functionalPart);
			return valn;
		}		
	}
}
