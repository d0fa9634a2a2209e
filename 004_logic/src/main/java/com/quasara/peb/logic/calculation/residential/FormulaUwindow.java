/*
 * Builds the thermal transmittance tree for a window and returns a plain number when
 * FormulaResultHolder already holds a result for this window. Otherwise it uses the directly
 * entered U when U_DIRECT is set. If not, it delegates to FormulaUwT when the
 * PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION flag is true, and to FormulaUw otherwise.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * U<sub>w</sub>
 */
public class FormulaUwindow {

    private static Class FORMULA_CLASS = FormulaUwindow.class;

    protected static Logger log = LogManager.getLogger(FormulaUw.class);

    /**
     * @param window the window.
     * @return the AST.
     */
    public static ASTNode getTree(Window window) {
        Double val;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, window)) != null) {
            return new ASTNumber(val);
        }

        ASTNode result;

        // The direct value wins over both formulas, so the same flag bypasses FormulaUwT and
        // FormulaUw entirely.
        if (window.getAttribute(ElementAttributes.U_DIRECT, Boolean.class)) {
            result = new ASTNumber(window.getAttribute(ElementAttributes.U));
        } else {
            Boolean tmpBool;
            // A missing flag counts as false here, so FormulaUw is the fallback.
            if ((tmpBool = window.getAttribute(ElementAttributes.PAROI_IS_SAME_FENETRE_VITRAGE_PROFILE_VENTILATION,
                    Boolean.class)) != null && tmpBool) {
                result = FormulaUwT.getTree(window);
            } else {
                result = FormulaUw.getTree(window);
            }
        }

        // The evaluated result is written back into U as a calculation result, so readers of the
        // window's U attribute see the computed value.
        window.setAttributeValue(ElementAttributes.U, result.eval(), Source.CALCUL_RESULT);

        // Caching under FORMULA_CLASS makes later calls for the same window stop at the lookup
        // above.
        FormulaResultHolder.setResult(FORMULA_CLASS, result, window);
        return result;
    }

}
