/*
 * Evaluates the At formula tree for an energetic sector, and returns null when FormulaAt yields no
 * tree instead of evaluating it.
 */
package com.quasara.peb.logic.calculation;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.residential.FormulaAt;
import com.quasara.peb.model.core.EnergeticSector;

public class FormulaAccessServices {

    public static Double getAt(EnergeticSector energetic_sector) {
        ASTNode res = FormulaAt.getTree(energetic_sector);
        return res == null ? null : res.eval();
    }

}
