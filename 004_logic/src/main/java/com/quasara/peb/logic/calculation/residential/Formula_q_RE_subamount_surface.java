/*
 * Builds a division tree: the five-term sum from Formula_q_RE_subamount over the area from
 * FormulaFunctionalZoneArea, both taken from the same functional zone.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.FunctionalZone;

public class Formula_q_RE_subamount_surface {

	public static ASTNode getTree(FunctionalZone functional_zone)
	{
		return new ASTDiv(Formula_q_RE_subamount.getTree(functional_zone),FormulaFunctionalZoneArea.getTree(functional_zone));
	}
	
}
