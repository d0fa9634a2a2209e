/*
 * Sums a zone's Ep_pv_m over months 1 to 12, with Ep_cogen_bio_m fixed at 0 each month. The tree
 * is taken from FormulaResultHolder when present. Otherwise it is built, traced when debugging is
 * on, and stored for this zone.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaEp_pv_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.FormulaVersion;

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = 461)
public class FormulaQ_RE_el_pv_cogen {

	private static final Class<FormulaQ_RE_el_pv_cogen> FORMULA_CLASS = FormulaQ_RE_el_pv_cogen.class;

    /**
     * Q_RE_el_pv_cogen(FZ[i]) [kWh EP / m2 / an] = SUM m (Ep_pv_m(FZ) + Ep_cogen_bio_m(FZ)), Ep_cogen_bio_m being taken as 0
     */
    public static ASTNode getTree(FunctionalZone functionalZone){

		Double val;
		
	    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
	        return new ASTNumber(val);
		}   
         
    	// Seed of the running sum; each month wraps the previous tree in a new summation node.
    	ASTNode result = new ASTNumber(Double.valueOf(0));
    	
		// Months run from 1 to 12 inclusive, the month index that FormulaEp_pv_m receives.
		for (int month = 1; month <= 12; month++) {

			ASTNode Ep_pv_m = FormulaEp_pv_m.getTree(functionalZone, month);
			// A fixed 0 node, so each monthly step adds only Ep_pv_m to the total.
			ASTNode Ep_cogen_bio_m= new ASTNumber(Double.valueOf(0));
			result = new ASTSummation(result, Ep_pv_m, Ep_cogen_bio_m);					
		} 

    	
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "FormulaQ_RE_el_pv_cogen", result, functionalZone);
		}
		
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
		return result;
		
    }
}
