/*
 * Builds the exchanger's average heat transfer capacity as its SURFACE_HX attribute divided by the
 * resistance tree from FormulaRhx, tracing the result when debugging is on; nothing is cached.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.CombilusHeatExchanger;

public class FormulaHhx {

	private static Class FORMULA_CLASS = FormulaHhx.class;

	/**
	 * Average heat transfer capacity of the exchanger .
	 *
	 * @param combilusHeatExchanger
	 * @return ASTNode W/K
	 */
	public static ASTNode getTree (CombilusHeatExchanger combilusHeatExchanger) {
		//Ahx / Rhx
		ASTNode Ahx = new ASTNumber(combilusHeatExchanger.getAttribute(ElementAttributes.SURFACE_HX));
		ASTNode Rhx = FormulaRhx.getTree(combilusHeatExchanger);

		// Example: a surface of 2 and a resistance of 0.5 give 2 / 0.5 = 4 W/K.
		ASTNode result = new ASTDiv(Ahx, Rhx);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hhx", result, combilusHeatExchanger);
		}

		return result;
	}

}
