/*
 * Builds, for one functional zone, a summation tree of five sub-trees: those of FormulaQ_RE_hp,
 * FormulaEre_pv_m, FormulaQ_RE_bio, FormulaQ_RE_as and FormulaQ_RE_dh.
 * Formula_q_RE_subamount_surface divides this sum by the zone area.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

public class Formula_q_RE_subamount {

	private static Class FORMULA_CLASS = Formula_q_RE_subamount.class;


	public static ASTNode getTree(FunctionalZone functional_zone)
	{
		List<ASTNode> list = new ArrayList<ASTNode>();
        list.add(FormulaQ_RE_hp.getTree(functional_zone));
        list.add(FormulaEre_pv_m.getTree(functional_zone));
        list.add(FormulaQ_RE_bio.getTree(functional_zone));
        list.add(FormulaQ_RE_as.getTree(functional_zone));
        list.add(FormulaQ_RE_dh.getTree(functional_zone));

		// Nothing is evaluated here; callers decide when to eval the returned node.
		return new ASTSummation(list);
		
	}
	
}
