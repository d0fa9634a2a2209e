/*
 * Builds the tree 1 / (1 / Uw + delta_r) for a window combined with the delta_r of its wall. For
 * example, Uw = 2.0 and delta_r = 0.5 give 1 / (0.5 + 0.5) = 1.0.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.libraries.elements.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * U<sub>ws</sub> : 1 / (1 / U<sub>w</sub> + delta_r of the wall).
 */
public class FormulaUws {

    private static Class FORMULA_CLASS = FormulaUws.class;

    protected static Logger log = LogManager.getLogger(FormulaUws.class);

    /**
     * @param window
     * @return the AST
     */
    public static ASTNode getTree(Window window) {
        ASTNode res = null;
        // FormulaUw is called directly, not FormulaUwindow, so neither a directly entered U nor
        // the FormulaUwT branch applies here.
        ASTNode tmpDiv = new ASTDiv(new ASTNumber(1.0), FormulaUw.getTree(window));
        // delta_r is taken from the element returned by window.getParoi().
        ASTNode denom = new ASTSum(tmpDiv, FormulaDetla_r.getTree(window.getParoi()));
        res = new ASTDiv(new ASTNumber(1.0), denom);
        return res;
    }

}
