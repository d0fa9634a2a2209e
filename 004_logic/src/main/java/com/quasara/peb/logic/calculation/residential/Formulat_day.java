/*
 * Provides a yearly total as an expression tree, with the implementation chosen per calculation
 * version. V1 is the constant 2200.0, and V2 is the sum of the twelve monthly trees from
 * Formulat_day_m.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

public class Formulat_day {

    private static Class FORMULA_CLASS = Formulat_day.class;

    public static ASTNode getTree() {
        // Dispatches through FormulaVersionHelper to one of the version-annotated getTreeV methods
        // below.
        return FormulaVersionHelper.invoke(Formulat_day.class);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1() {
        return new ASTNumber(2200.0);
    }

    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2() {
        ASTNode sum = new ASTNumber(0.0);
        // Builds a left-nested tree 0.0 + m1 + … + m12, so each month stays a separate node rather
        // than being folded into a number.
        for (int month = 1; month <= 12; ++month) {
            sum = new ASTSum(sum, Formulat_day_m.getTree(month));
        }
        return sum;
    }
}
