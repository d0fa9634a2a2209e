/*
 * Builds a zone's Q_RE_tech as one summation node over six contributions, each built by its own
 * formula class. FormulaQ_RE_el_pv_cogen caches its own tree per zone, and FormulaQ_RE_el_REC
 * always yields 0. This class also caches the combined tree in FormulaResultHolder and traces it
 * when debugging is enabled.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.FormulaVersion;

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = 452)

public class FormulaQ_RE_tech {
	
	private static final Class<FormulaQ_RE_tech> FORMULA_CLASS = FormulaQ_RE_tech.class;

		/**
		 * Q_RE_tech(FZ[i]) [ =  Q_RE_th_HP(FZ[i]) + Q_RE_el_(pv/cogen)(FZ[i]) + Q_RE_el_REC(FZ[i]) + Q_RE_th_BIO(FZ[i]) + Q_RE_th_AS(FZ[i]) + Q_RE_th_DH(FZ[i]) ]
		 *
		 *
	     */
	
    public static ASTNode getTree(FunctionalZone functionalZone){

		Double val;
		
	    // A cached value for this zone skips building all six sub-trees.
	    if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
	        return new ASTNumber(val);
		}   
         
		ASTNode Q_RE_th_HP = FormulaQ_RE_th_HP.getTree(functionalZone);
		ASTNode Q_RE_el_pv_cogen = FormulaQ_RE_el_pv_cogen.getTree(functionalZone);
		ASTNode Q_RE_el_REC = FormulaQ_RE_el_REC.getTree(functionalZone);
		ASTNode Q_RE_th_BIO= FormulaQ_RE_th_bio.getTree(functionalZone);
		ASTNode Q_RE_th_As= FormulaQ_RE_th_as.getTree(functionalZone);
		ASTNode Q_RE_th_DH= FormulaQ_RE_th_dh.getTree(functionalZone);

		// Example: contributions 10, 5, 0, 0, 0 and 3 sum to 18; a zone whose contributions are
		// all 0 gets 0, which makes term1 zero in the percentage formulas.
		ASTNode result = new ASTSummation(Q_RE_th_HP,
				Q_RE_el_pv_cogen,
				Q_RE_el_REC,
				Q_RE_th_BIO,
				Q_RE_th_As,
				Q_RE_th_DH
				);
			
		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Q_RE_tech", result, functionalZone);
			}
		
		FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalZone);
    	
    	return result;
	    
	    }
}
