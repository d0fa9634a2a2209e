/*
 * Builds the monthly reference parameter B as tau/tau0 + b0 from the tree of
 * FormulaTau_cool_fctf_m_ref and two reference constants. The result is cached per functional part
 * and month in FormulaResultHolder.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.ref.UseRateRefData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Parametre B,m de reference : tau,cool,fct,f,m,ref / tau0,cool + b0,cool.
 */
public class FormulaB_m_ref {
    
    /** The formule class. */
    private static Class FORMULA_CLASS = FormulaB_m_ref.class;
    
    /** The log. */
    protected static Logger log = LogManager.getLogger(FormulaB_m_ref.class);
    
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
        // A cached value comes back as a plain number node, not as the original subtree.
        if ((val = FormulaResultHolder.getResult(FormulaB_m_ref.FORMULA_CLASS, functionalPart, month)) != null) {
            return new ASTNumber(val);
        }
        
        final double b0_cool = UseRateRefData.B0_COOL.getValue();
        final double tau0_cool = UseRateRefData.TAU0_COOL.getValue();
        
        ASTNode n = new ASTDiv(FormulaTau_cool_fctf_m_ref.getTree(functionalPart, month), tau0_cool);
        // With tau = 30, tau0 = 15 and b0 = 1, B = 30 / 15 + 1 = 3.
        n = new ASTSum(n, b0_cool);
        
        // The tree is stored before returning, so later calls for the same part and month take the
        // cached branch.
        FormulaResultHolder.setResult(FormulaB_m_ref.FORMULA_CLASS, n, functionalPart, month);
        return n;
    }
}
