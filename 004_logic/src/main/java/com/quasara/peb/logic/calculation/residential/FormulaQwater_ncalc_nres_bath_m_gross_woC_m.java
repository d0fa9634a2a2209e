/*
 * Builds the monthly tree 213 * tm / ntubing_ncalc_nres_bathm, which varies only with the month
 * through tm and with the tubing factor.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.WaterElement;

/**
 *
 * Formula <b>Qwater_ncalc_nres_bath_m_gross_woC_m</b> : 213 * tm / ntubing_ncalc_nres_bath_m
 *
 */
	public class FormulaQwater_ncalc_nres_bath_m_gross_woC_m {
	
	
	public static ASTNode getTree(WaterElement water_element, int month) {
	
		ASTNode ntubing_ncalc_nres_bathm = Formulantubing_ncalc_nres_bathm.getTree();

		ASTNode tm = Formulatm.getTree(month);
		// For example, tm 30 and a factor of 2 give 213 * 30 / 2 = 3195.
		return new ASTDiv(new ASTMul(213.,tm), ntubing_ncalc_nres_bathm);
	}
}
