/*
 * Computes the monthly heating utilisation factor from gamma and the parameter a, for either a
 * whole energetic sector or one functional part. Each result is cached per object and month. Both
 * overloads use (1 - gamma^a) / (1 - gamma^(a+1)). When gamma is exactly 1 they switch to a / (a +
 * 1), because the general form would divide zero by zero.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaNutil_heat_seci_m {

	private static Class FORMULA_CLASS = FormulaNutil_heat_seci_m.class;

	protected static Logger log = LogManager.getLogger(FormulaNutil_heat_seci_m.FORMULA_CLASS);
	
	public static ASTNode getTree(EnergeticSector energeticSector, int month) {
		
		Double val = null;
		if( (val=FormulaResultHolder.getResult(FORMULA_CLASS,energeticSector,month))!=null ) {
			return new ASTNumber(val);
		}
		
		double gamma_heat_seci_m = FormulaGamma_heat_seci_m.getTree(energeticSector, month).eval(); //TODO rename gamma HEAT-seci
		double a = Formula_a.getTree(energeticSector).eval();

		double nutil_heat_seci_m;

		if(gamma_heat_seci_m != 1) {
			// Example: gamma 0.5 and a 2 give (1 - 0.25) / (1 - 0.125) = 0.75 / 0.875, about
			// 0.857; with gamma 1 and a 2 the other branch gives 2 / 3.
			nutil_heat_seci_m = (1 - Math.pow(gamma_heat_seci_m, a)) / (1 - Math.pow(gamma_heat_seci_m, a + 1));
			
		}else {
			nutil_heat_seci_m = a / (a + 1);
			
		}
		ASTNumber res = new ASTNumber(nutil_heat_seci_m);
		
		FormulaResultHolder.setResult(FORMULA_CLASS,res,energeticSector,month);

		return res;
	}
	
	
	public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		
		Double val = null;
		if( (val=FormulaResultHolder.getResult(FORMULA_CLASS,functionalPart,month))!=null ) {
			return new ASTNumber(val);
		}
		
		double gamma_heat_fct_f_m = FormulaGamma_heat_seci_m.getTree(functionalPart, month).eval(); 
		
		// A zero gamma returns 1 straight away, before a is evaluated and without caching the
		// value.
		if (gamma_heat_fct_f_m == 0){
			return new ASTNumber(1.);
		}
		
		double a = Formula_a.getTree(functionalPart).eval();

		double nutil_heat_fct_f_m;

		if(gamma_heat_fct_f_m != 1) {
			// A NaN quotient, detected by the value not equalling itself, is replaced by 0, and
			// only in this functional-part overload.
			nutil_heat_fct_f_m = (1 - Math.pow(gamma_heat_fct_f_m, a)) / (1 - Math.pow(gamma_heat_fct_f_m, a + 1));
			// NaN check
			if (nutil_heat_fct_f_m != nutil_heat_fct_f_m) {
				nutil_heat_fct_f_m = 0;
			}
		}else {
			nutil_heat_fct_f_m = a / (a + 1);
		}

		ASTNumber res = new ASTNumber(nutil_heat_fct_f_m);
		
		FormulaResultHolder.setResult(FORMULA_CLASS,res,functionalPart,month);

		return res;
	}

}
