/*
 * V_over_seci is a constant: getTree takes no input and returns a new ASTNumber of 0.0 on each
 * call, without reading the model or any cache.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaV_over_seci {

	private static Class FORMULA_CLASS = FormulaV_over_seci.class;
	protected static Logger log = LogManager.getLogger(FormulaV_over_seci.class);

	// V_over_seci
	public static ASTNode getTree() {
		return new ASTNumber(0.0D);
	}
}
