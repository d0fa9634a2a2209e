/*
 * Gives a constant reduction factor of 1.0 for any water element of this kind. Nothing is read
 * from the element, and nothing is cached or traced.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.WaterElement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaRwater_other_net {
    private static Class FORMULA_CLASS = FormulaRwater_other_net.class;
    protected static Logger log = LogManager.getLogger(FormulaRwater_other_net.class);


    /**
     * The element is ignored; every call builds a new ASTNumber(1.0).
     */
    public static ASTNode getTree(WaterElement waterElement) {
        return new ASTNumber(1.0);
    }

}
