/*
 * Builds expression nodes that turn megajoules into kilowatt-hours by dividing by 3.6, so 36 MJ
 * evaluates to 10 kWh.
 */
package com.quasara.peb.logic.calculation;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;

public class UnitConverterHelper {

    private static final double DIVISOR_MJ_TO_KWH = 3.6;

    public static ASTNode convertMJTOkWh(ASTNode node) {
        return new ASTDiv(node, DIVISOR_MJ_TO_KWH);
    }

}
