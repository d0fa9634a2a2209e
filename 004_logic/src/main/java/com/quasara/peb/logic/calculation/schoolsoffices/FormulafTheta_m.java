/*
 * Builds an unevaluated expression tree for a monthly factor of the form 1 + Ctheta1·Δθ +
 * Ctheta2·Δθ². Both coefficients are read from CThetaRefData for the given cold production system.
 * Δθ is the tree FormuladeltaTheta_m builds for the same system and month.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTPow;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.libraries.systems.ColdProductionSystem;

/**
 * Class managing FormulafTheta_m calculation.
 */
public class FormulafTheta_m {

    /** The formula class. */
    private static Class FORMULA_CLASS = FormulafTheta_m.class;

    /**
     * Gets the tree.
     *
     * @param coolingSystem      The cold production system.
     * @param month The month.
     * @return The tree.
     */
    public static ASTNode getTree(final ColdProductionSystem coolingSystem, final int month) {
        final ASTNode Ctheta1 = new ASTNumber(CThetaRefData.getCTheta1(coolingSystem));
        final ASTNode Ctheta2 = new ASTNumber(CThetaRefData.getCTheta2(coolingSystem));

        // The same deltaTheta_m node is reused in both terms rather than built twice. For example,
        // with Ctheta1 = 0.01, Ctheta2 = 0.001 and Δθ = 5, the sum is 1 + 0.05 + 0.025 = 1.075.
        final ASTNode deltaTheta_m = FormuladeltaTheta_m.getTree(coolingSystem, month);

        final ASTNode term1 = new ASTMul(Ctheta1, deltaTheta_m);
        // ASTPow with exponent 2.0 squares Δθ, which gives the quadratic term.
        final ASTNode term2 = new ASTMul(Ctheta2, new ASTPow(deltaTheta_m, 2.0));

        return new ASTSum(1.0, new ASTSum(term1, term2));
    }
}
