/*
 * Supplies the soil temperature for this calculation set by passing the same installation and
 * month to the residential formula, so both sets share one definition.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.InstallationPreCooling;

public class FormulaTheta_soil_m
{
	private static Class FORMULA_CLASS = FormulaTheta_soil_m.class;

	
	public static ASTNode getTree (InstallationPreCooling preCooling, int month)
	{
		return com.quasara.peb.logic.calculation.residential.FormulaTheta_soil_m.getTree(preCooling, month);
	}
	
}
