/*
 * Computes the required net heating need level for a functional zone as max(70, 100 − 25 × C),
 * with C taken from FormulaC, and caches the tree per zone.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaNE_Level_Exigence {
	
	private static Class FORMULA_CLASS = FormulaNE_Level_Exigence.class;
	protected static Logger log = LogManager.getLogger(FormulaNE_Level_Exigence.class);
	
	
	/**
	 * Compute NE exigence for a given functional zone.
	 * 
	 * NE,LEVEL,exigence = max( 70 ; 100 – 25 * C )
	 * 
	 * @param functionalZone a functional zone.
	 */
	public static ASTNode getTree(FunctionalZone functionalZone){
		Double val;

		// Check cache
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
			return new ASTNumber(val);
		}

		// Get formula
		ASTNode c = FormulaC.getTree(functionalZone);
		// The floor of 70 takes over once C reaches 1.2. For example, C = 0.8 gives 100 − 20 = 80,
		// while C = 2 gives 50, which is raised to 70.
		ASTNode NE = new ASTMax(70.0, new ASTSub(100d, new ASTMul(25d, c)));
		
		// Trace
		if (FormulaTracer.isDebugEnabled()) FormulaTracer.trace(FORMULA_CLASS, "Heat_Net_needs_by_surface_Exigenc", NE, functionalZone);
		
		// The result is cached per functional zone, so later calls for the same zone get the
		// stored number without rebuilding C.
		FormulaResultHolder.setResult(FORMULA_CLASS, NE, functionalZone);
		
		return NE;
		
	}

}
