/*
 * Both overloads return the tree that FormulaF_reduc_vent_heat_seci builds for the same sector or
 * functional part, so the cooling and heating ventilation reduction factors always match.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

public class FormulaF_reduc_vent_cool_seci
{
	private static Class FORMULA_CLASS = FormulaF_reduc_vent_cool_seci.class;
	
	public static ASTNode getTree(EnergeticSector es)
	{
		return FormulaF_reduc_vent_heat_seci.getTree(es);
	}
	
	public static ASTNode getTree(FunctionalPart functionalPart)
	{
		return FormulaF_reduc_vent_heat_seci.getTree(functionalPart);
	}
}
