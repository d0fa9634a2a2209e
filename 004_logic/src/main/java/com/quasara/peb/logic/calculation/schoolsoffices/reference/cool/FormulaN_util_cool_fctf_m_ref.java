/*
 * Computes the monthly reference cooling utilization factor from the loss-to-gain ratio Lambda and
 * the parameter B. The general form is (1 - Lambda^B) / (1 - Lambda^(B+1)), with special cases.
 * The result is cached per part and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Taux d'utilisation de référence froid
 */
public class FormulaN_util_cool_fctf_m_ref {
    
    /** The formule class. */
    private static Class FORMULA_CLASS = FormulaN_util_cool_fctf_m_ref.class;
    
    /** The log. */
    protected static Logger log = LogManager.getLogger(FormulaN_util_cool_fctf_m_ref.class);
    
    /**
     * Gets the tree.
     *
     * @param functionalPart
     *            the functional part
     * @param month
     *            the month
     * @return the tree
     */
    public static ASTNode getTree(final FunctionalPart functionalPart, final int month) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month)) != null) {
            return new ASTNumber(val);
        }
        
        final ASTNode Lambda_fctf_m_ref = FormulaLambda_cool_fctf_m_ref.getTree(functionalPart, month);
        
        // A zero ratio gives 1 at once, without computing B and without caching.
        if (Lambda_fctf_m_ref.eval() == 0.0) {
            return new ASTNumber(1.0);
        }
        
        final ASTNode B_m_ref = FormulaB_m_ref.getTree(functionalPart, month);
        
        final ASTNode res;
        // At exactly 1 the general formula would give 0/0, so its limit B/(B+1) is used instead: B
        // = 3 gives 0.75.
        if (Lambda_fctf_m_ref.eval() == 1) {
            res = new ASTNumber(B_m_ref.eval() / (B_m_ref.eval() + 1));
        } else if (Lambda_fctf_m_ref.eval() >= 0.0) {
            // For Lambda = 0.5 and B = 3: (1 - 0.125) / (1 - 0.0625) = 0.933.
            res = new ASTNumber((1 - Math.pow(Lambda_fctf_m_ref.eval(), B_m_ref.eval()))
                    / (1 - Math.pow(Lambda_fctf_m_ref.eval(), B_m_ref.eval() + 1)));
        } else {
            // Negative ratios give 1, so they never reach Math.pow.
            res = new ASTNumber(1.0);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, month);
        return res;
        
    }
    
}
