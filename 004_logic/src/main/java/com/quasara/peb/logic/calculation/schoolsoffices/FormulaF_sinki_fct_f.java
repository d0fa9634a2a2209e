/*
 * Builds the tree for one over the number of kitchen sinks connected to a functional part; unlike
 * the "other" water points formula it neither caches nor traces, so each call counts again.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formule F_sinki_fct_f - inverse du nombre d'éviers de cuisine connectés à la partie fonctionnelle.
 */
public class FormulaF_sinki_fct_f
{
	private static Class FORMULA_CLASS = FormulaF_sinki_fct_f.class;
	protected static Logger log = LogManager.getLogger(FormulaF_sinki_fct_f.class);
	
	public static ASTNode getTree(FunctionalPart functionalPart)
	{
		// Two connected sinks give 1 / 2 = 0.5.
		return new ASTDiv(1.0, functionalPart.getConnectedWaterElements(ElementAttributes.WATER_KITCHEN_SINK).size());
	}
}
