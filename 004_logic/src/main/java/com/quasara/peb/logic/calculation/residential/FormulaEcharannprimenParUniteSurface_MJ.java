/*
 * Gives the same annual primary energy per unit as FormulaEcharannprimenParUniteSurface but passes
 * false, so the quotient is left in MJ.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Besoins annuels spécifiques, sans conversion en kWh.
 */
public class FormulaEcharannprimenParUniteSurface_MJ {

	private static Class FORMULA_CLASS = FormulaEcharannprimenParUniteSurface_MJ.class;

	protected static Logger log = LogManager.getLogger(FORMULA_CLASS);

	public static ASTNode getTree(FunctionalZone functionalZone) {
		return FormulaEcharannprimenParUniteSurface.getTree(functionalZone, false);
	}
}
