/*
 * Builds Hviu as 0.34 times the constant 0.0, so the tree always evaluates to 0. The Volume
 * argument is used only as the trace context.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.Volume;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaHviu {

	private static Class FORMULA_CLASS = FormulaHviu.class;
	
	protected static Logger log = LogManager.getLogger(FormulaHviu.class);

	public static ASTNode getTree(Volume volume) {

		final ASTNode rho_c = new ASTNumber(0.34);


		// viu is set to 0.0 here rather than read from the volume, giving 0.34 × 0 = 0.
		double viu = 0.0;
		final ASTNode res = new ASTMul(rho_c, new ASTNumber(viu));

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Hviu", res, volume);
		}

		return res;
	}
}
