/*
 * Passes the cooling transmission value straight to FormulaHt_overh_seci_m, so cooling and
 * overheating share one tree and one cached result per sector and month.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;

/**
 * 
 * 
 * Formula (2.28. SIA 380/1)
 * 
 */
public class FormulaHt_cool_seci_m {

	private static Class FORMULA_CLASS = FormulaHt_cool_seci_m.class;

	public static ASTNode getTree(EnergeticSector energetic_sector, int month) {
		return FormulaHt_overh_seci_m.getTree(energetic_sector,month);
	
	}
	
}
