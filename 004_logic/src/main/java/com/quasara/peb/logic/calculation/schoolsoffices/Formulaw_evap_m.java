package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.core.VentilationZone;

public class Formulaw_evap_m
{
    private static Class FORMULA_CLASS = Formulaw_evap_m.class;

	/**
	 * Returns 1.0 when the summed net cooling need of all sectors in the pre-cooling's ventilation
	 * zone is positive, else 0.0. Cached per preCooling and month.
	 */
	public static ASTNode getTree(InstallationPreCooling preCooling, int month)
	{
		// save the initial value of the consider precooling flag because we have to change the value temporarily
		Boolean initialContextValue = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.CONSIDER_PRECOOLING);
		// The flag stays false for the whole computation and is restored on both return paths. Any
		// new return must restore it as well.
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.CONSIDER_PRECOOLING, false);

		// if the result for current preCooling and month has been already calculated, return the previously calculated value
		Double val = null;
		if((val = FormulaResultHolder.getResult(FORMULA_CLASS,preCooling, month)) != null)
		{
			CalculationContext.getInstance().addBoolean(CalculationContext.Key.CONSIDER_PRECOOLING, initialContextValue);
			return new ASTNumber(val);
		}
		
		// calculation formula logic
		VentilationZone ventilationZone = preCooling.getVentilationZone();
		Double Q_cool_net = 0.0d;
		
		for(EnergeticSector es : ventilationZone.getEnergeticSectors())
		{
			// Each sector tree is evaluated at once, so only the number is kept, not the tree.
			Q_cool_net += FormulaQ_cool_net_seci_m.getTree(es, month).eval();
		}
		
        ASTNode result;
		
		// A sum of exactly 0.0 also gives 0.0.
		if (Q_cool_net <= 0.0)
		{ // The cooling system is not needed
			result = new ASTNumber(0.0);
		}
		else
		{
			result = new ASTNumber(1.0);
		}

		// store the result
		FormulaResultHolder.setResult(FORMULA_CLASS,result, preCooling, month);

		// restore the initial value of the consider precooling flag
		CalculationContext.getInstance().addBoolean(CalculationContext.Key.CONSIDER_PRECOOLING, initialContextValue);
		return result;
	}
}
