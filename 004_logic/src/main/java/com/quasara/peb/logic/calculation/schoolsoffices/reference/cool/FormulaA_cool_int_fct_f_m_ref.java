/*
 * Builds the expression tree for a monthly reference cooling factor of one functional part. Guest
 * and health functions get a constant 1. So do parts whose value from
 * FormulaTau_cool_int_fctf_m_ref falls outside a band set by the unoccupied time limits. Other
 * parts get the larger of the cooling fraction and a reduction term. That term combines tau0, the
 * tree from FormulaTau_cool_fctf_m_ref and the ratio from FormulaLambda_cool_fctf_m_ref. Nothing
 * is cached here.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaFcool_fct_f;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaT_unocc_max_fct_f;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaT_unocc_min_fct_f;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.UseRateRefData;

/**
 * Facteur a,cool,int,fct,f,m de reference.
 */
public class FormulaA_cool_int_fct_f_m_ref {
    
    /** The formule class. */
    private static Class FORMULA_CLASS = FormulaA_cool_int_fct_f_m_ref.class;
    
    /**
     * Gets the tree.
     *
     * @param functionPart
     *            the function part
     * @param month
     *            the month
     * @return the tree
     */
    public static ASTNode getTree(final FunctionalPart functionPart, final int month) {
        
        
        // The labels are unqualified enum constants, so a null function attribute makes this
        // switch throw a NullPointerException. Any function without a label falls through to the
        // general computation.
        switch (functionPart.getAttribute(ElementAttributesExtend.FP_FUNCTION,
                ElementAttributesExtend.class)) {
            
            case FP_FUNCTION_GUEST:
                return new ASTNumber(1.0);
            
            case FP_FUNCTION_HEALTH_WITH_STAY:
            case FP_FUNCTION_HEALTH_OPERATION:
                return new ASTNumber(1.0);
        }
        
        final ASTNode tau_cool_int_fctf_ref = FormulaTau_cool_int_fctf_m_ref.getTree(functionPart, month);
        
        // This is the band check. With a minimum unoccupied time of 10, a tau below 2 returns 1.
        // With a maximum of 20, a tau above 60 also returns 1. Both trees are evaluated here
        // rather than kept in the result.
        if (tau_cool_int_fctf_ref.eval() < 0.2 * FormulaT_unocc_min_fct_f.getTree(functionPart).eval()) {
            return new ASTNumber(1.0);
        }
        if (tau_cool_int_fctf_ref.eval() > 3.0 * FormulaT_unocc_max_fct_f.getTree(functionPart).eval()) {
            return new ASTNumber(1.0);
        }
        
        final ASTNode f_cool_fct_f = FormulaFcool_fct_f.getTree(functionPart);
        final ASTNode tau_0_cool = new ASTNumber(UseRateRefData.TAU0_COOL.getValue());
        final ASTNode Lambda_cool_fctf_m_ref = FormulaLambda_cool_fctf_m_ref.getTree(functionPart, month);
        final ASTNode tau_cool_fctf_m_ref = FormulaTau_cool_fctf_m_ref.getTree(functionPart, month);
        
        // Computes max(f, 1 - 3 * tau0/tau * Lambda * (1 - f)). For f = 0.4, tau0/tau = 0.5 and
        // Lambda = 0.2 this gives 1 - 0.18 = 0.82, so the result is 0.82.
        return new ASTMax(f_cool_fct_f, new ASTSub(1.0, new ASTMultiplication(new ASTNumber(3.0), new ASTDiv(
                tau_0_cool, tau_cool_fctf_m_ref), Lambda_cool_fctf_m_ref, new ASTSub(1.0, f_cool_fct_f))));
        
    }
}
