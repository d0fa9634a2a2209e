/*
 * Builds the tree for one over the number of water points of the "other" kind connected to a
 * functional part, traces it when debugging is on and caches it per part.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;

/**
 * Formule F_other_fct_f - inverse du nombre de points d'eau de type "autre" connectés à la partie fonctionnelle.
 */
public class FormulaF_other_fct_f
{
	private static Class FORMULA_CLASS = FormulaF_other_fct_f.class;
	
	public static ASTNode getTree(FunctionalPart functionalPart)
	{
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null)
			return new ASTNumber(val);
		
		// The count is read from the model when the tree is built; four such points give 1 / 4 =
		// 0.25.
		ASTDiv result = new ASTDiv(1.0, functionalPart.getConnectedWaterElements(ElementAttributes.WATER_OTHER).size());
		
		if (FormulaTracer.isDebugEnabled())
			FormulaTracer.trace(FORMULA_CLASS, "F_other_fct_f", result, functionalPart);
		
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart);
		return result;
	}
}
