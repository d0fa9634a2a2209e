/*
 * Builds a monthly cooling factor for a functional part. Guest and the two health functions always
 * get 1. Other functions evaluate the monthly tau tree at once and compare it with 0.2 times the
 * minimum and 3 times the maximum unoccupied duration; outside that band the factor is 1. Inside
 * the band it returns the larger of f_cool and a reduction term driven by tau0/tau, the monthly
 * Lambda and 1 - f_cool.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.UseRateRefData;

public class FormulaA_cool_int_fct_f_m {
    private static Class<FormulaA_cool_int_fct_f_m> FORMULA_CLASS = FormulaA_cool_int_fct_f_m.class;
	
    public static ASTNode getTree(FunctionalPart functionalPart, int month) {
		
        // FP_FUNCTION must be set; switching on a null enum throws NullPointerException.
        switch (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
            case FP_FUNCTION_GUEST:
            case FP_FUNCTION_HEALTH_WITH_STAY:
            case FP_FUNCTION_HEALTH_OPERATION:
                return new ASTNumber(1.0);
            default:
                ASTNode tau_cool_fct_f = FormulaTau_cool_seci_m.getTree(functionalPart, month);
                // Example: a minimum unoccupied duration of 10 makes any tau below 2 return 1.
                if ( tau_cool_fct_f.eval() < ( 0.2 * FormulaT_unocc_min_fct_f.getTree(functionalPart).eval() ) ) {
                    return new ASTNumber(1.0);                    
                }
                else{
                    // Example: a maximum unoccupied duration of 10 makes any tau above 30 return
                    // 1.
                    if ( tau_cool_fct_f.eval() > ( 3 * FormulaT_unocc_max_fct_f.getTree(functionalPart).eval() ) ) {
                        return new ASTNumber(1.0);
                    }
                    else{
                        ASTNode f_cool_fct_f = FormulaFcool_fct_f.getTree(functionalPart);
                        ASTNode tau_0_cool = new ASTNumber(UseRateRefData.TAU0_COOL.getValue());
                        ASTNode Lambda_cool_seci_m = FormulaLambda_cool_seci_m.getTree(functionalPart, month);
                        // Example: f_cool 0.5, tau0/tau 0.5 and Lambda 0.4 give 1 - 3 × 0.5 × 0.4
                        // × 0.5 = 0.7, and the max with 0.5 gives 0.7.
                        return new ASTMax(f_cool_fct_f, 
                                new ASTSub(1d , 
                                        new ASTMultiplication(new ASTNumber(3d), 
                                                new ASTDiv(tau_0_cool, tau_cool_fct_f),
                                                Lambda_cool_seci_m, 
                                                new ASTSub(1d , f_cool_fct_f) ) ));
                    }
                }
        
        }
		
    }
}
