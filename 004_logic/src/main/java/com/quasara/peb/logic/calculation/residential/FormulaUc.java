/*
 * Builds the corrected wall transmittance Uc as the U from FormulaU plus a ΔU from FormulaDelta_U,
 * or plus 0 when the wall's calculation service reports no U correction. The evaluated value is
 * cached per paroi and wall in FormulaResultHolder and traced when debugging is enabled.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.libraries.elements.AbstractWall;
import com.quasara.peb.model.services.ServiceOptions;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calcul du Uc
 */
public class FormulaUc {
	private static Class FORMULA_CLASS = FormulaUc.class;
	protected static Logger log = LogManager.getLogger(FormulaUc.class);

	public static ASTNode getTree(AbstractWall wall) {
		Double val = null;
		// On a cache hit only a number node is returned, and both sub-formulas are skipped.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, wall.getParoi(), wall)) != null) {
			return new ASTNumber(val);
		}

		//calcul des coefficients calcul U et ajustement
		ASTNode U = FormulaU.getTree(wall);
		ASTNode delta_U;
		if (wall != null && wall.getService(ServiceOptions.SOURCE_CALCULATION).hasCorrectionU()) {
			delta_U = FormulaDelta_U.getTree(wall);
		} else {
			// A zero node keeps the U + ΔU shape of the tree in both branches, so U = 0.24 simply
			// gives Uc = 0.24.
			delta_U = new ASTNumber(0.0);
		}
		ASTNode Uc = new ASTSum(U, delta_U);

		val = Uc.eval();

		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "Uc", val, wall.getParoi(), wall);
		FormulaResultHolder.setResult(FORMULA_CLASS, val, wall.getParoi(), wall);
		// The cache holds only the number, but a fresh computation returns the full tree, so
		// callers can still trace its parts.
		return Uc;
	}
}
