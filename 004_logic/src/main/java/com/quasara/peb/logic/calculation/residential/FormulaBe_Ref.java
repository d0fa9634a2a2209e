/*
 * Derives Be_Ref for a functional zone from Be_Pertes and Ach as Be_Pertes − 4500/Ach − 100, and
 * returns the constant 0 when Ach evaluates to zero.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.DivisionByZeroChecker;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.model.core.FunctionalZone;

/**
 * Collection of facilities to create the ASTNode corresponding to the Be_Ref calculation formula.
 */
public class FormulaBe_Ref {

    private static final Class<?> FORMULA_CLASS = FormulaBe_Ref.class;

    public static ASTNode getTree(FunctionalZone functionalZone) {
        ASTNode Be_pertes = FormulaBe_Pertes.getTree(functionalZone);
        ASTNode Ach = FormulaAch.getTree(functionalZone);

        DivisionByZeroChecker.checkDivByZero(functionalZone, "FormulaBe_Ref", Ach, "Ach");

        ASTNode term1 = new ASTDiv(new ASTNumber(4500.0), Ach);
        ASTNode term2 = new ASTSub(Be_pertes, term1);

        //If Ach is equal to 0 the result must be equal to 0 too
        if (Ach.eval() == 0) {
            ASTNode res = new ASTNumber(0.0);
            // Both branches trace under the same Be_Ref label, so a trace does not show which
            // branch was taken.
            if (FormulaTracer.isDebugEnabled()) {
                FormulaTracer.trace(FORMULA_CLASS, "Be_Ref", res, functionalZone);
            }
            return res;
        } else {
            ASTNode res = new ASTSub(term2, new ASTNumber(100.0));
            if (FormulaTracer.isDebugEnabled()) {
                FormulaTracer.trace(FORMULA_CLASS, "Be_Ref", res, functionalZone);
            }
            return res;
        }
    }
}
