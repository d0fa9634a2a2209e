/*
 * Builds the monthly excess photovoltaic production of a functional zone: the summed production
 * from FormulaFdim_m scaled by the share not self-consumed, taken from FormulaFsc_factor_m. The
 * tree is cached per (zone, month) and traced when formula debugging is on.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/************************************************************************************************************************
 * Wprod_excess_m														[kWh]
 * Monthly excess production of a functional zone:
 * Wprod_excess_m = (1 - fsc_factor_m) * Sum Wpv_m,i
 ************************************************************************************************************************/
public class FormulaWprod_excess_m
{
    private static final Logger log = LogManager.getLogger(FormulaWprod_excess_m.class);
    private static final Class<?> FORMULA_CLASS = FormulaWprod_excess_m.class;

    public static ASTNode getTree(FunctionalZone functionalZone, int m)
    {
    	Double val = null;
		// A cache hit returns the stored number and skips both the tree build and the trace.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone, m)) != null) 
		{
			return new ASTNumber(val);
		}

		// Example: a summed production of 500 with a self-consumption factor of 0.6 gives (1 -
		// 0.6) * 500 = 200 of excess.
		ASTNode sumWpvMi = FormulaFdim_m.computeSumWpvMi(functionalZone, m);

		// self-consumption factor
		ASTNode selfConsumptionFactor = FormulaFsc_factor_m.getTree(functionalZone, m);

		// Equations
		ASTNode result = new ASTMul(new ASTSub(1, selfConsumptionFactor), sumWpvMi);

		// Display
		if (FormulaTracer.isDebugEnabled())
		{
			FormulaTracer.trace(FORMULA_CLASS, "Wprod_excess_m(" + m + ")", result, functionalZone);
		}
		// Stored after the optional trace, under the same (zone, month) key checked at the top.
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone, m);
		return result;
    }
}
