/*
 * Adds up the monthly reference fan energy trees of every functional part in a zone into one
 * summation. A school part contributes a zero node in July and August.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.reference.auxiliary;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

public class FormulaWfans_m_ref {

    private final static Class<?> FORMULA_CLASS = FormulaWfans_m_ref.class;

    /**
     * Get the ASTree for Wfans_m_ref
     *
     * @param fonctionnalZone
     * @param month
     * @return ASTNode
     */
    public static ASTNode getTree(FunctionalZone fonctionnalZone, int month) {
        List<ASTNode> list = new ArrayList<>();
        // One term per functional part, in the order getFunctionalParts returns them; a zone with
        // no parts gives a summation with no terms.
        for (FunctionalPart functionalPart : fonctionnalZone.getFunctionalParts()) {
            list.add(FormulaWfans_fctf_m_ref.getTree(functionalPart, month));
        }

        ASTNode result = new ASTSummation(list);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Wfans_m_ref(" + month + ")", result, fonctionnalZone);
        }
        return result;
    }
}
