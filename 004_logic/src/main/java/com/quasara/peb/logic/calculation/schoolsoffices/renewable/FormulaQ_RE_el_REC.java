/*
 * Returns a constant zero node; the zone argument is ignored and nothing is cached or traced.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.renewable;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.FunctionalZone;

public class FormulaQ_RE_el_REC {

    public static ASTNode getTree(final FunctionalZone functionalZone) {
        return new ASTNumber(0d);
    }
}
