/*
 * Computes the reference cooling time constant of a functional part for a month as C / (3.6 × (HT
 * + Hv)). The heat capacity and the transmission coefficient come from the heating-side reference
 * formulas, and the ventilation coefficient comes from FormulaHv_cool_fctf_m_ref. The result is
 * cached per part and month, so repeated calls return the stored number instead of rebuilding the
 * tree.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.cool;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.heat.FormulaC_fctf_ref;
import com.quasara.peb.logic.calculation.schoolsoffices.reference.heat.FormulaHT_fctf_ref;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Constante de temps pour le refroidissement de plusieurs parties fonctionnelles de référence.
 */
public class FormulaTau_cool_fctf_m_ref {
    private static Class FORMULA_CLASS = FormulaTau_cool_fctf_m_ref.class;

    protected static Logger log = LogManager.getLogger(FormulaTau_cool_fctf_m_ref.class);

    /**
     * Constante de temps pour le refroidissement de plusieurs parties fonctionnelles de référence.
     *
     * @param functionalPart
     * @param refMonth_em
     * @return tau_cool_fctf_m_ref
     */
    public static ASTNode getTree(FunctionalPart functionalPart, int refMonth_em) {

        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, refMonth_em)) != null) {
            return new ASTNumber(val);
        }

        ASTNode C_fctf_ref = FormulaC_fctf_ref.getTree(functionalPart);
        // Passing false requests the same HT as FormulaQT_cool_fctf_m_ref does, so the time
        // constant and the transmission losses rest on one coefficient.
        ASTNode HT_fctf_m_ref = FormulaHT_fctf_ref.getTree(functionalPart, false);
        ASTNode Hv_cool_fctf_m_ref = FormulaHv_cool_fctf_m_ref.getTree(functionalPart, refMonth_em);
        // Example: C 360000, HT 60 and Hv 40 give 360000 / (3.6 × 100) = 1000. The factor 3.6
        // multiplies the whole sum, not just HT.
        ASTDiv res = new ASTDiv(C_fctf_ref, new ASTMul(3.6, new ASTSummation(HT_fctf_m_ref, Hv_cool_fctf_m_ref)));
        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart, refMonth_em);
        return res;
    }
}
