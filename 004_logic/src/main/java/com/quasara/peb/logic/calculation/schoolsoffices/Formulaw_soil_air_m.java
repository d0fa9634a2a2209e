package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.ref.Theta_e_mRefData;

public class Formulaw_soil_air_m
{
    private static Class FORMULA_CLASS = Formulaw_soil_air_m.class;

	/**
	 * Weight from outdoor minus soil temperature: 0 when the difference is at most 0, 0.5 up to 2,
	 * and 1.0 above. For example, 18 - 15 = 3 gives 1.0. Cached per preCooling and month.
	 */
	public static ASTNode getTree(InstallationPreCooling preCooling, int month)
	{
		// if the result for current preCooling and month has been already calculated, return the previously calculated value
		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS,preCooling, month)) != null)
			return new ASTNumber(val);
		
		// calculation formula logic
		ASTNode ThetaSub = new ASTSub(Theta_e_mRefData.getTheta_e_m(month), FormulaTheta_soil_m.getTree(preCooling,month));
		ASTNode result;

		// The difference tree is evaluated again for each comparison.
		if (ThetaSub.eval() <= 0.0)
		{ // The cooling system is not needed
			result = new ASTNumber(0.0);
		}
		else if (ThetaSub.eval() <= 2.0)
		{
			result = new ASTNumber(0.5);
		}
		else
		{
			result = new ASTNumber(1.0);
		}

		// store the result
		FormulaResultHolder.setResult(FORMULA_CLASS,result, preCooling, month);
		return result;
	}
}
