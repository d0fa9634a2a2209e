/*
 * Builds the monthly cooling use-rate parameter as tau divided by the reference tau plus the
 * reference offset. One overload works on an energetic sector and one on a functional part; they
 * differ only in which tau tree they take from FormulaTau_cool_seci_m. Both cache the result per
 * element and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.UseRateRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// parameter of the use rate for cooling

public class FormulaB {
	
	private static Class FORMULA_CLASS = FormulaB.class;
	
	protected static Logger log = LogManager.getLogger(FormulaB.class);
	
	public static ASTNode getTree(EnergeticSector energeticsector, int month) {
		Double val = null;
		
		// The month is part of the cache key, so each month is built and stored separately.
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticsector, month)) != null)
			return new ASTNumber(val);
		
		// Reference constants are read only on a cache miss.
		double b0_cool = UseRateRefData.B0_COOL.getValue();
		double tau0_cool = UseRateRefData.TAU0_COOL.getValue();
		
		// tau_cool_seci_m/tau0_cool + b0_cool
		ASTNode n = new ASTDiv(FormulaTau_cool_seci_m.getTree(energeticsector, month), tau0_cool);
		// With a tau of 30, a reference tau of 15 and an offset of 1, the result is 2 plus 1, so
		// 3.
		n = new ASTSum(n, b0_cool); 
		
		FormulaResultHolder.setResult(FORMULA_CLASS, n, energeticsector, month);
		
		return n;
	}
	
	public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		Double val = null;
		
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null)
			return new ASTNumber(val);
		
		double b0_cool = UseRateRefData.B0_COOL.getValue();
		double tau0_cool = UseRateRefData.TAU0_COOL.getValue();
		
		// tau_cool_seci_m/tau0_cool + b0_cool
		ASTNode n = new ASTDiv(FormulaTau_cool_seci_m.getTree(functionalPart, month), tau0_cool);
		// Same construction as the sector overload, using the functional part's tau tree.
		n = new ASTSum(n, b0_cool); 
		
		FormulaResultHolder.setResult(FORMULA_CLASS, n, functionalPart, month);
		
		return n;
	}
}
