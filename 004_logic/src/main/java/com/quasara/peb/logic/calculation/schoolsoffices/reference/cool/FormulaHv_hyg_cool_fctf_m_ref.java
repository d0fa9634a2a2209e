/*
 * Builds the reference hygienic ventilation term for cooling as 0.34 times the heating ventilation
 * factor of the part's ventilation zone times the supply flow from FormulaVsupply_seci. The month
 * only keys the cache and labels the trace; the value itself does not depend on it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFvent_heat_fct_f;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaVsupply_seci;
import com.quasara.peb.model.core.FunctionalPart;

/**
 * 
 * Debit de ventilation hygienique refroidissement de reference
 *
 */
public class FormulaHv_hyg_cool_fctf_m_ref {
	
	/** The formule class. */
    private static Class FORMULA_CLASS = FormulaHv_hyg_cool_fctf_m_ref.class;
    
    /**
     * Gets the tree.
     *
     * @param functionalPart the functional part
     * @param month the month
     * @return the tree
     */
	public static ASTNode getTree(final FunctionalPart functionalPart, final int month) {
		 Double val;
	        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
	            return new ASTNumber(val);
	        }
	        
	        ASTNode multFact = new ASTNumber(0.34);
	        // The factor is taken from the ventilation zone of the part's energetic sector, so
	        // parts that share a zone share this factor.
	        ASTNode fvent_heat_fctf = new ASTNumber(FormulaFvent_heat_fct_f.getTree(
	                functionalPart.getEnergeticSector().getVentilationZone()));
	        ASTNode sumVhyg_rmr = FormulaVsupply_seci.getTree(functionalPart);
	        // With a factor of 1.0 and a supply flow of 500, the result is 0.34 * 1.0 * 500 = 170.
	        ASTNode result = new ASTMultiplication(multFact, fvent_heat_fctf, sumVhyg_rmr);
	        
	        if (FormulaTracer.isDebugEnabled()) {
	            // The trace label reads seci, not fctf.
	            FormulaTracer.trace(FORMULA_CLASS, "Hv_hyg_cool_seci_m(" + month + ")", result, functionalPart);
	        }
	        FormulaResultHolder.setResult(FORMULA_CLASS, result, functionalPart, month);
	        
	        return result;
	}

}
