/*
 * Builds the yearly night-hours tree, with the calculation version chosen through
 * FormulaVersionHelper.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;

/**
 * t_night
 */
public class Formulat_night {
    private static Class FORMULA_CLASS = Formulat_night.class;

    public static ASTNode getTree() {
        // FormulaVersionHelper receives this class; getTreeV1 and getTreeV2 are the methods
        // annotated with @CalculationVersion.
        return FormulaVersionHelper.invoke(Formulat_night.class);
    }

    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1() {
        // Version 1 is a fixed total of 150.
        return new ASTNumber(150.0);
    }

    @CalculationVersion(version = CalculationsVersion.V2)
    public static ASTNode getTreeV2() {
        // Version 2 sums the twelve monthly trees starting from a zero node, which gives a
        // left-nested chain of twelve ASTSum nodes.
        ASTNode sum = new ASTNumber(0.0);
        for (int month = 1; month <= 12; month++) {
            sum = new ASTSum(sum, Formulat_night_m.getTree(month));
        }
        return sum;
    }
}
