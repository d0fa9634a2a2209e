/*
 * Divides a functional zone's annual primary energy consumption by a region-dependent quantity
 * and, by default, converts the result from MJ to kWh. Residential zones take the residential
 * consumption formula and all others the schools and offices one. The one-argument overload always
 * asks for kWh. Nothing is cached here, so each call rebuilds the tree from the underlying
 * formulas.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.UnitConverterHelper;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaEchar_ann_prim_en_cons;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Besoins annuels spécifiques.
 */
public class FormulaEcharannprimenParUniteSurface {

	private static final Class<FormulaEcharannprimenParUniteSurface> FORMULA_CLASS = FormulaEcharannprimenParUniteSurface.class;

	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);


	public static ASTNode getTree(FunctionalZone functionalZone) {
		return getTree(functionalZone, true);
	}

	public static ASTNode getTree(FunctionalZone functionalZone, boolean haveResultInkW) {
		final ASTNode Echarannprimencons;
		final ASTNode dividend;
		if (functionalZone.isResidential()) {
			Echarannprimencons = FormulaEcharannprimencons.getTree(functionalZone);
		} else {
			Echarannprimencons = FormulaEchar_ann_prim_en_cons.getTree(functionalZone);
		}

		final ElementAttributes region;
		region = functionalZone.getRegion();
		// Only Wallonia residential zones divide by FormulaAch, and every other listed case uses
		// the functional zone area. An unlisted region throws IllegalArgumentException, and a null
		// region throws NullPointerException from the switch itself.
		switch (region) {
		case WALLONIE:
			if (functionalZone.isResidential()) {
				dividend = FormulaAch.getTree(functionalZone);
			} else {
				dividend = FormulaFunctionalZoneArea.getTree(functionalZone);
			}
			break;
		case BRUXELLES:
		case VLAANDEREN:
			dividend = FormulaFunctionalZoneArea.getTree(functionalZone);
			break;
		default:
			throw new IllegalArgumentException("Unknown Region : " + region);
		}

		ASTNode ret = new ASTDiv(Echarannprimencons, dividend);

		// The conversion wraps the whole quotient, so with false the result stays in MJ per unit.
		if (haveResultInkW) {
			ret = UnitConverterHelper.convertMJTOkWh(ret);
		}

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "EcharannprimenParUniteSurface", ret, functionalZone);
		}

		return ret;
	}

}
