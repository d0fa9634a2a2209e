/*
 * Returns a constant zero tree for renewable heat from district heating, whatever zone is passed.
 */
package com.quasara.peb.logic.calculation.residential.renewable;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.FormulaVersion;

/**
 * Annual generated renewable thermal energy from district heating; always zero
 */
@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A1, formulaIds = 464)
public class FormulaQ_RE_th_dh {

    public static ASTNode getTree(FunctionalZone functionalZone) {

        // A new node is built on every call; nothing is cached or traced.
        ASTNode result = new ASTNumber(0.);

        return result;
    }
}
