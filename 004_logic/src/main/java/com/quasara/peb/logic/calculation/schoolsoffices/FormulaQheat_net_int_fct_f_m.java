/*
 * Wraps the per-part monthly net need in a usage filter. Technical spaces give 0 in every month
 * and school spaces give 0 in July and August; every other case defers to
 * FormulaQheat_net_fct_f_m.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Qheat,int,net,fct,f,m vaut 0 pour les locaux techniques et, pendant les vacances scolaires
 * (juillet et août), pour les locaux scolaires.
 */
public class FormulaQheat_net_int_fct_f_m {

	private static Class FORMULA_CLASS = FormulaQheat_net_int_fct_f_m.class;
	protected static Logger log = LogManager.getLogger(FormulaQheat_net_int_fct_f_m.class);
	
	
	public static ASTNode getTree(FunctionalPart functionalPart, int month) {
	    ASTNode res = null;
		ElementAttributesExtend fpFunction = functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class);
		// Because && binds tighter than ||, the month test applies only to schools. A technical
		// space in March gives 0, while a school in March and an office in July both go to the
		// full calculation.
		if(fpFunction == ElementAttributesExtend.FP_FUNCTION_TECHNICAL_SPACES || fpFunction == ElementAttributesExtend.FP_FUNCTION_SCHOOL && (month == 7 || month == 8)){
            res = new ASTNumber(0.0);
		} else{
		    res = FormulaQheat_net_fct_f_m.getTree(functionalPart, month);

		}
	    	    
        return res;
	    
	}
	
}
