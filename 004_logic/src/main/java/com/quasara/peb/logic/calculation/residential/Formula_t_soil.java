/*
 * Computes a value for a pre-cooling installation from the tube spacing minus the internal tube
 * diameter, and caches it per installation in FormulaResultHolder so later calls return a plain
 * number node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.services.UnitConverterServices;

public class Formula_t_soil {

	private static Class FORMULA_CLASS = Formula_t_soil.class;

	public static ASTNode getTree(InstallationPreCooling installation)
	{
		Double result;
		// A cached value for this class and installation is returned as a number node, and the
		// calculation is skipped.
		if ((result=FormulaResultHolder.getResult(FORMULA_CLASS,installation))!=null)
		{
			return new ASTNumber(result);
		}

		ASTNode e46param = new ASTSub(                      (Number)installation.getAttribute(ElementAttributes.TUBE_DISTANCE_BETWEEN, Double.class),
						UnitConverterServices.convertmmTOm(installation.getAttribute(ElementAttributes.TUBE_INTERN_DIAMETER, Double.class))
						);

		ASTNode treeE = null;
		// The diameter is converted from millimetres to metres before the subtraction. Example:
		// spacing 0.4 and diameter 100 mm give 0.4 - 0.1 = 0.3, which is below 0.5, so the result
		// is 0.15. Any gap of 0.5 or more yields 0.25, which equals half the gap at exactly 0.5.
		if (e46param.eval() < 0.5 )
		{
			treeE = new ASTDiv(e46param,2d);
		}
		else
		{
			treeE = new ASTNumber(0.25);
		}
		FormulaResultHolder.setResult(FORMULA_CLASS,treeE,installation);

		return treeE;
	}

}
