/*
 * Builds a summation tree for a functional zone from two of the terms used by
 * Formula_q_RE_subamount, FormulaEre_pv_m and FormulaQ_RE_as; Formula_q_RE_sun and
 * Formula_q_RE_subamount_sun_by_surface reuse it.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

public class Formula_q_RE_subamount_sun {

	private static Class FORMULA_CLASS = Formula_q_RE_subamount_sun.class;

	public static ASTNode getTree(FunctionalZone functional_zone)
	{
		List<ASTNode> list = new ArrayList<ASTNode>();
		list.add(FormulaEre_pv_m.getTree(functional_zone));
		list.add(FormulaQ_RE_as.getTree(functional_zone));
		return new ASTSummation(list);
	}
	
}
