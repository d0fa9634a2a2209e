/*
 * Returns a new constant tree with the value 1 on every call; it takes no input and reads no
 * state.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

/**
 * Datasheet P_{cool}seci formula implementation
 */
public class FormulaP_cool_seci {

    private static Class FORMULA_CLASS = FormulaP_cool_seci.class;


    public static ASTNode getTree() {
        return new ASTNumber(1.);
    }
}
