/*
 * Returns a fresh number node of -7.0, which the loss formulas subtract from
 * FormulaTheta_i_H_Pheat's 20.0.
 */
package com.quasara.peb.logic.calculation.residential.heatNeeds;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

public class FormulaTheta_e_Pheat
{
    public static ASTNode getTree()
    {
        ASTNode result = new ASTNumber(-7.0);

        return result;
    }
}
