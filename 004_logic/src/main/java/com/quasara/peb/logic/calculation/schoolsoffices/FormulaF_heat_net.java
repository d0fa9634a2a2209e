/*
 * Builds the expression tree for the heating share of a sector's net energy need, Qheat_net_seci_a
 * over heating plus cooling need, bounds it, then caches it per sector so a repeat call returns a
 * plain number.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaF_heat_net
{
	private static Class FORMULA_CLASS = FormulaF_heat_net.class;
	protected static Logger log = LogManager.getLogger(FormulaF_heat_net.class);
	
	// f_heat_net
	public static ASTNode getTree(EnergeticSector energeticSector)
	{
		Double val = null;
		if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null)
			return new ASTNumber(val);
		
		ASTNode Qheat_net_seci_a = FormulaQheat_net_seci_a.getTree(energeticSector);
		ASTNode Qcool_net_seci_a = FormulaQcool_net_seci_a.getTree(energeticSector);
		ASTNode divisor = new ASTSum(Qheat_net_seci_a, Qcool_net_seci_a);
		
		ASTNode f_heat_net = new ASTNumber(0.0);
		// The divisor is evaluated while building; a zero sum leaves the share at 0, which the
		// floor below raises to 0.1.
		if (divisor.eval() != 0.0)
			f_heat_net = new ASTDiv(Qheat_net_seci_a, divisor);
		
		// Si f_cool_net est inférieur à 0,1, f_heat_net est plafonné à 0,9 ; f_heat_net vaut au minimum 0,1
		double f_cool_net = 1 - f_heat_net.eval();
		// Example: heat 95 and cool 5 give 0.95, so f_cool_net is 0.05 and the share becomes 0.9;
		// heat 5 and cool 95 give 0.05, which the max raises to 0.1.
		if (f_cool_net < 0.1)
			f_heat_net = new ASTNumber(0.9);
		ASTNode valn = new ASTMax(0.1, f_heat_net);
		
		FormulaResultHolder.setResult(FORMULA_CLASS, valn, energeticSector);
		
		return valn;
	}
}
