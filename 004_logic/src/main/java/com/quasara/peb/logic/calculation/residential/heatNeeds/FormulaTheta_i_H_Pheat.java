/*
 * Returns a fresh number node of 20.0, from which the loss formulas subtract
 * FormulaTheta_e_Pheat's -7.0, giving 27.
 */
package com.quasara.peb.logic.calculation.residential.heatNeeds;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;

public class FormulaTheta_i_H_Pheat
{
    public static ASTNode getTree()
    {
        ASTNode result = new ASTNumber(20.0);

        return result;
    }
}
