/*
 * Gives the average heating indoor temperature of a functional part and caches the tree per
 * functional part. The common function blends 21 and 15 by the presence factor. Any other function
 * reads a fixed reference value.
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
 * Calculation class for Theta_i_heat_fct_f_avg
 */

public class FormulaTheta_i_heat_fct_f_avg
{

	private static Class FORMULA_CLASS = FormulaTheta_i_heat_fct_f_avg.class;
	protected static Logger log = LogManager.getLogger(FormulaTheta_i_heat_fct_f_avg.class);

	public static ASTNode getTree (FunctionalPart functionalPart)
	{

		Double val = null;
		// A cache hit returns only the stored number, so callers get a flat node instead of the
		// original sub-tree.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null)
		{
			return new ASTNumber(val);

		}

		ASTNode valn = null;
		if (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class) == ElementAttributesExtend.FP_FUNCTION_COMMON)
		{
			ASTNode fpres_fct_f = FormulaFpres_fct_f.getTree(functionalPart);
			// Result is 21·f + 15·(1 − f). For example, f = 0.5 gives 10.5 + 7.5 = 18.
			valn = new ASTSum(new ASTMul(fpres_fct_f, 21.0), new ASTMul(new ASTSub(1.0, fpres_fct_f), 15.0));
		}
		else
		{
			valn = new ASTNumber(FunctionalPartRefData.getTheta_i_heat_fct_f_avg(functionalPart));
		}

		// Caching happens after either branch, so the next call with the same functional part
		// takes the early return.
		FormulaResultHolder.setResult(FORMULA_CLASS, valn, functionalPart);
		return valn;
	}

}
