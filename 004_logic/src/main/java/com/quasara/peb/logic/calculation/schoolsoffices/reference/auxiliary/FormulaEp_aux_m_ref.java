/*
 * Builds the monthly reference primary energy tree for auxiliary electricity: the electricity
 * primary factor for the zone's region, times 3.6, times the sum of four monthly energy terms.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.auxiliary;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.Formulafp;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaW_electr_gen_m;
import com.quasara.peb.logic.calculation.schoolsoffices.FormulaW_throttle_fans_gen_m;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;

/**
 * Ep,aux,m,ref
 * Monthly primary energy for the auxiliary electricity consumption
 */
public class FormulaEp_aux_m_ref {
    private static final Class<?> FORMULA_CLASS = FormulaEp_aux_m_ref.class;

    public static ASTNode getTree(FunctionalZone functionalZone, int month) {
        // The factor depends only on the region, so every month of a zone uses the same fp.
        ASTNode fp = Formulafp.getTree(ElementAttributes.FUEL_ELECTRICITY, functionalZone.getRegion());
        // No cache lookup or storage happens here, so each call rebuilds the tree; for example fp
        // 2.5 and a term sum of 100 give 2.5 × 3.6 × 100 = 900.
        ASTNode result = new ASTMultiplication(
                fp,
                new ASTNumber(3.6),
                new ASTSummation(FormulaWfans_m_ref.getTree(functionalZone, month),
                        FormulaWaux_dis_m_ref.getTree(functionalZone, month),
                        FormulaW_throttle_fans_gen_m.getTree(functionalZone, month),
                        FormulaW_electr_gen_m.getTree(functionalZone, month, true)));
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Ep_aux_m_ref(" + month + ")", result, functionalZone);
        }
        return result;
    }

}
