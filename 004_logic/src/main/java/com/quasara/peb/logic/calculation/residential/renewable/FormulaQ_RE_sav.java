/*
 * Computes a zone's Q_RE_sav as what is left of Q_lim after subtracting the yearly sum of
 * Ep_heat_m, Ep_cool_m, Ep_water_m and Ep_aux_m, floored at 0. The four monthly trees for months 1
 * to 12 are chained into one sum before the subtraction. Cache lookup, optional tracing and
 * storing in FormulaResultHolder follow the same pattern as the other formulas here.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaEp_aux_m;
import com.quasara.peb.logic.calculation.residential.FormulaEp_cool_m;
import com.quasara.peb.logic.calculation.residential.FormulaEp_heat_m;
import com.quasara.peb.logic.calculation.residential.FormulaEp_water_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.FormulaVersion;

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = 454)
public class FormulaQ_RE_sav {
	
	private static final Class<FormulaQ_RE_sav> FORMULA_CLASS = FormulaQ_RE_sav.class;

	/**
	 * Q_RE_sav(FZ[i]) [kWh EP / m2 / an] = max( 0 ; Q_lim(FZ[i]) - SUM m ( Ep_heat(FZ[i]) + Ep_cool(FZ[i]) + Ep_water(FZ[i]) + Ep_aux(FZ[i]) ) )
	 *
	 *
     */
	
    public static ASTNode getTree(FunctionalZone functionalZone){

		Double val;
		
	    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
	        return new ASTNumber(val);
		}   
         
	    ASTNode Q_lim = FormulaQ_lim.getTree(functionalZone);
	    // Running yearly total, extended by one summation node per month that holds the four
	    // monthly terms.
	    ASTNode sum_month = new ASTNumber(Double.valueOf(0));
		
		for (int month = 1; month <= 12; month++) {
			
			ASTNode Ep_heat_m = FormulaEp_heat_m.getTree(functionalZone, month);
			ASTNode Ep_cool_m = FormulaEp_cool_m.getTree(functionalZone, month);
			ASTNode Ep_water_m = FormulaEp_water_m.getTree(functionalZone, month);
			ASTNode Ep_aux_m = FormulaEp_aux_m.getTree(functionalZone, month);
					
			sum_month = new ASTSummation(sum_month, 
					Ep_heat_m,
					Ep_cool_m,
					Ep_water_m,
					Ep_aux_m
			);	
		
		} 

		// Example: Q_lim 100 and a yearly sum of 80 give 20, while a sum of 130 gives max(0, -30)
		// = 0, so the result is never negative.
		ASTNode result = new ASTMax(0.,
			new ASTSub(
				Q_lim,				
				sum_month
			)
		);
			
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Q_RE_sav", result, functionalZone);
		}
	
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
    
		return result;
    }
}
