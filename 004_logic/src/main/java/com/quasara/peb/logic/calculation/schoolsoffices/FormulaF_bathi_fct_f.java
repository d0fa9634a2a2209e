package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;

/**
 * Formule for the computation of the factor F_battti used for determining hot water needs.
 * 
 * <ul>
 * <li>if functional part Bi contains a single bath, fbathi = 1</li>
 * <li>if functional part Bi contains several baths, fbathi = 1/(nombre de baignoires)</li>
 * </ul> 
 */
public class FormulaF_bathi_fct_f {

	/**
	 * Key under which calculation results are cached, to
	 * avoid computing a result more than once 
	 */
	private static Class FORMULA_CLASS = FormulaF_bathi_fct_f.class;

	/**
	 * Entry point for AST tree creation
	 * @param functionalPart fp
	 * @return ASTNode for fbathi value.
	 */
	public static ASTNode getTree(FunctionalPart functionalPart) {

		// The first call caches and returns the ASTDiv tree. Later calls get an ASTNumber holding
		// its value.
		Double val = null;

		//result already computed for current calculated element
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null)
			return new ASTNumber(val);

		// Divides by the number of bath water elements connected to the part. For example, one
		// bath gives 1.0 and four baths give 0.25.
		ASTDiv result = (new ASTDiv(1.0, functionalPart.getConnectedWaterElements(ElementAttributes.WATER_BATH).size()));


		if(FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "F_bathi_fct_f", result, functionalPart);

		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart);
		return result;
	}
}
