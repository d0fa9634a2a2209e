/*
 * Adds up the twelve monthly values of FormulaQheat_net_by_surface_m for a functional zone into
 * one annual number. When a value is already stored in FormulaResultHolder under this class and
 * zone, that value is returned instead.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula : sum of the monthly Qheat_net_by_surface over the twelve months<br/>
 *
 */
public class FormulaQheat_net_by_surface_a {

	private static Class FORMULA_CLASS = FormulaQheat_net_by_surface_a.class;

	protected static Logger log = LogManager.getLogger(FormulaQheat_net_by_surface_a.class);

	public static ASTNode getTree(FunctionalZone functionalZone) {

		Double val;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}

		double Qheat_net_by_surface_a = 0;

		// Each monthly tree is evaluated at once with eval(), so the result is a single ASTNumber
		// and the trace shows only the total, not the monthly terms.
		for (int m = 1; m <= 12; m++) {
			Qheat_net_by_surface_a += FormulaQheat_net_by_surface_m.getTree(functionalZone, m).eval();
		}

		ASTNumber res = new ASTNumber(Double.valueOf(Qheat_net_by_surface_a));
		if (FormulaTracer.isDebugEnabled()) {

			FormulaTracer.trace(FORMULA_CLASS, "Qheat_net_by_surface", res, functionalZone);
		}

		// The result is stored under the zone with no month, and that entry is what the lookup at
		// the top returns on later calls.
		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone);
		return res;

	}
}
