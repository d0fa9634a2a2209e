/*
 * Builds, per functional zone and month, an expression tree that divides the zone's monthly net
 * heating need, converted from MJ to kWh, by a surface term that depends on the region. A cached
 * numeric result skips the build. Otherwise the new tree is traced when debugging and stored in
 * FormulaResultHolder under this class, zone and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.UnitConverterHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQheat_net_by_surface_m {

	private static Class FORMULA_CLASS = FormulaQheat_net_by_surface_m.class;

	protected static Logger log = LogManager.getLogger(FormulaQheat_net_by_surface_m.class);

	public static ASTNode getTree(final FunctionalZone functionalZone, final int month) {
		Double val;

		// A cache hit returns a plain number, so callers get the value but not the subtree behind
		// it.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, month)) != null) {
			return new ASTNumber(val);
		}

		final ASTNode qheatfz = UnitConverterHelper.convertMJTOkWh(FormulaQheat_net_seci_m.getTree(functionalZone, month));

		final ElementAttributes region = functionalZone.getRegion();
		ASTNode surface;
		// Wallonia divides by FormulaAch, while Brussels and Flanders share
		// FormulaFunctionalZoneArea. Any other region value throws before anything is cached.
		switch (region) {
		case WALLONIE:
			surface = FormulaAch.getTree(functionalZone);
			break;
		case BRUXELLES:
		case VLAANDEREN:
			surface = FormulaFunctionalZoneArea.getTree(functionalZone);
			break;
		default:
			throw new IllegalArgumentException("Unknown region : " + region);
		}

		final ASTNode res = new ASTDiv(qheatfz, surface);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qheat_net_by_surface_m(" + month + ")", res, functionalZone);
		}

		FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalZone, month);

		return res;
	}

}

//end "Qheat_net_by_surface_m"
