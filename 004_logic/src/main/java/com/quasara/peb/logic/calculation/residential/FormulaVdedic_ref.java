/*
 * Builds the reference dedicated flow for a functional zone as 1.5 × (0.2 + 0.5·exp(Vper / −500))
 * × Vper, with Vper from FormulaVper, and caches the tree under the region and the zone. For Vper
 * = 500 this is 1.5 × (0.2 + 0.5 × 0.3679) × 500 ≈ 288.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTExp;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;

/**
 * This class implements the EME formula VMech:Vdedic,ref
 */
public class FormulaVdedic_ref {
    private final static Class<?> FORMULA_CLASS = FormulaVdedic_ref.class;

    /**
     * Returns the AST corresponding to the calculation
     *
     * @param region
     * @param functionalZone
     * @return The expression tree corresponding to the calculation
     */
    public static ASTNode getTree(ElementAttributes region, FunctionalZone functionalZone) {
        // attempt to return the cached result
        final Double val;
        // A cache hit returns only the stored number, so no trace is written for it.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, region, functionalZone)) != null) {
            return new ASTNumber(val);
        }

        ASTNode node = null;

        // BRUXELLES and VLAANDEREN share the same formula, and the result is cached only inside
        // this branch.
        switch (region) {
            case WALLONIE:
                assert (false);
            case BRUXELLES:
            case VLAANDEREN:

                // Dividing by −500 gives a negative exponent, so this term falls from 0.5 toward 0
                // as Vper grows.
                ASTNode term1 = new ASTMul(new ASTNumber(0.5),
                        new ASTExp(new ASTDiv(FormulaVper.getTree(functionalZone),new ASTNumber(-500.0))));

                node = new ASTMul(new ASTMul(new ASTNumber(1.5), new ASTSum(new ASTNumber(0.2), term1)),
                        FormulaVper.getTree(functionalZone));

                // save result in result holder
                FormulaResultHolder.setResult(FORMULA_CLASS, node, region, functionalZone);
                break;
        }
        // write trace
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Vdedic_ref", node, functionalZone);
        }
        return node;
    }
}
