package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.residential.FormulaLambda_cool_seci_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gain/perte rapport de reference
 * 
 */
public class FormulaGamma_cool_fctf_m_ref {
    
    /** The formule class. */
    private static Class FORMULA_CLASS = FormulaGamma_cool_fctf_m_ref.class;
    
    /** The log. */
    protected static Logger log = LogManager.getLogger(FormulaLambda_cool_seci_m.class);
    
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
        // When a result is already held for this part and month, it is returned as a number node
        // instead of rebuilding both heat subtrees.
        if ((val = FormulaResultHolder.getResult(FormulaGamma_cool_fctf_m_ref.FORMULA_CLASS, functionalPart,
                month)) != null) {
            return new ASTNumber(val);
        }
        
        final ASTNode Qg_cool_seci_m = FormulaQG_cool_fctf_m_ref.getTree(functionalPart, month);
        final ASTNode QL_cool_seci_m = FormulaQL_cool_fctf_m_ref.getTree(functionalPart, month);
        
        // Gamma is gains over losses. Gains of 300 and losses of 200 give 1.5. Zero losses give 0,
        // as in the heating ratio, instead of a division by zero.
        final ASTNode ast = QL_cool_seci_m.eval() == 0 ? new ASTNumber(0.0) : new ASTDiv(Qg_cool_seci_m, QL_cool_seci_m);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FormulaGamma_cool_fctf_m_ref.FORMULA_CLASS, "Gamma_cool_fctf_m_ref(" + month + ")",
                    ast, functionalPart);
        }
        // The result is stored per part and month after tracing, so both calls see the same tree.
        FormulaResultHolder.setResult(FormulaGamma_cool_fctf_m_ref.FORMULA_CLASS, ast, functionalPart, month);
        
        return ast;
        
    }
    
}
