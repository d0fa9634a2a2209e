/*
 * Returns a constant zero exfiltration term for a functional part in the reference case. It is
 * cached per part, with no month key.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Debit d'exfiltration de reference (valeur fixe a 0).
 *
 */

public class FormulaHv_in_exfilt_cool_fctf_ref {
    
    /** The formule class. */
    private static Class FORMULA_CLASS = FormulaHv_in_exfilt_cool_fctf_ref.class;
    
    /** The log. */
    protected static Logger log = LogManager.getLogger(FormulaHv_in_exfilt_cool_fctf_ref.class);
    
    /**
     * Gets the tree.
     *
     * @param functionalPart the functional part
     * @return the tree
     */
    public static ASTNode getTree(final FunctionalPart functionalPart) {
        Double val;
        // The cache key is only the class and the part, so one entry serves every month for
        // callers such as FormulaHv_ext_cool_fctf_m_ref.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
            return new ASTNumber(val);
        }
        
        final ASTNode res;
        
        // The value is fixed at 0.0, whatever the part's data.
        res = new ASTNumber(0.0);
        
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_in_exfilt_cool_fctf_ref", res, functionalPart);
        }
        // The value is stored so that the next call for this part takes the early return.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);
        return res;
        
    }
}
