/*
 * Builds, for one functional zone, a tree that adds the FormulaP_RE term to the two-term
 * Formula_q_RE_subamount_sun sum and divides the whole total by the zone area, so P_RE is divided
 * by the area as well.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

public class Formula_q_RE_sun {

	public static ASTNode getTree(FunctionalZone functional_zone)
	{
		// (subamount + P_RE) / A
		List<ASTNode> list = new ArrayList<ASTNode>();
		list.add(Formula_q_RE_subamount_sun.getTree(functional_zone));
		list.add(FormulaP_RE.getTree(functional_zone));
		return new ASTDiv(new ASTSummation(list),FormulaFunctionalZoneArea.getTree(functional_zone));
	}
	
}
