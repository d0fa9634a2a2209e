/*
 * Builds a monthly heating factor for a functional part and is marked deprecated. Guest, the two
 * health functions and sport gymnasium always get 1. For other functions the heating tau is
 * evaluated against 0.2 times the minimum and 3 times the maximum unoccupied duration, and outside
 * that band the result is 1. Inside it, the result is the larger of the presence fraction and a
 * reduction term from tau0/tau, the monthly gamma and 1 minus that fraction.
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

@Deprecated
public class FormulaA_heat_int_fct_f_m {
    private static Class<FormulaA_heat_int_fct_f_m> FORMULA_CLASS = FormulaA_heat_int_fct_f_m.class;

    public static ASTNode getTree(FunctionalPart functionalPart, int month) {
        
        // FP_FUNCTION must be set; a null enum in a switch throws NullPointerException.
        switch (functionalPart.getAttribute(ElementAttributesExtend.FP_FUNCTION, ElementAttributesExtend.class)) {
        case FP_FUNCTION_GUEST:
        case FP_FUNCTION_HEALTH_WITH_STAY:
        case FP_FUNCTION_HEALTH_OPERATION:
        case FP_FUNCTION_SPORT_GYMNASIUM:
            return new ASTNumber(1.0);
        default:
            // The heating tau does not take the month, so the month affects the result only
            // through gamma.
            ASTNode tau_heat_fct_f = FormulaTau_heat_seci_m.getTree(functionalPart);
            if ( tau_heat_fct_f.eval() < ( 0.2 * FormulaT_unocc_min_fct_f.getTree(functionalPart).eval() ) ) {
                return new ASTNumber(1.0);                    
            }
            else{
                if ( tau_heat_fct_f.eval() > ( 3d * FormulaT_unocc_max_fct_f.getTree(functionalPart).eval() ) ) {
                    return new ASTNumber(1.0);
                }
                else{
                    ASTNode f_heat_fct_f = FormulaFpres_fct_f.getTree(functionalPart);
                    ASTNode tau_0_heat = new ASTNumber(UseRateRefData.TAU0_HEAT.getValue());
                    ASTNode gamma_heat_fct_f_m = FormulaGamma_heat_seci_m.getTree(functionalPart, month);
                    // Example: a fraction of 0.4, tau0/tau of 0.25 and gamma of 0.5 give 1 - 3 ×
                    // 0.25 × 0.5 × 0.6 = 0.775, which exceeds 0.4 and is returned.
                    return new ASTMax(f_heat_fct_f, 
                            new ASTSub(1d , 
                                    new ASTMultiplication(new ASTNumber(3d), 
                                            new ASTDiv(tau_0_heat, tau_heat_fct_f),
                                            gamma_heat_fct_f_m, 
                                            new ASTSub(1d , f_heat_fct_f) ) ));
                }
            }
        
        }
            
    }
}
