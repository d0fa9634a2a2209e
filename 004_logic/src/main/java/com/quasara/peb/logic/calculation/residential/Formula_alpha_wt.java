/*
 * Builds and caches the expression tree for alpha_wt of a pre-cooling installation as the
 * reciprocal of three summed terms: the inverse of the Formula_alpha_i tree, a log term for the
 * tube wall using TUBE_LAMBDA, and a log term for a layer of thickness Formula_t_soil using a
 * fixed conductivity of 2. Diameter and thickness are converted once and reused as number nodes,
 * while the alpha_i and t_soil trees are embedded, so building this tree also caches alpha_i.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTLog;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.services.UnitConverterServices;

/**
 * This class corresponds to the formula "alpha_wt" described in the PEB documentation
 *
 */
public class Formula_alpha_wt {

    private static Class FORMULA_CLASS = Formula_alpha_wt.class;

    /**
     * Constructs the AST
     * @param preCooling Installation of pre cooling
     * @return the AST tree
     */
    public static ASTNode getTree(InstallationPreCooling preCooling)
    {
        Double val;
        if ((val= FormulaResultHolder.getResult(FORMULA_CLASS, preCooling)) != null) {
            return new ASTNumber(val);
        }

        ASTNode Dtube = new ASTNumber(UnitConverterServices.convertmmTOm(preCooling.getAttribute(ElementAttributes.TUBE_INTERN_DIAMETER, Double.class)));
        ASTNode thicknessTube = new ASTNumber(UnitConverterServices.convertmmTOm(preCooling.getAttribute(ElementAttributes.TUBE_THICKNESS, Double.class)));
        ASTNode lambda_soil = new ASTNumber(2d);
        ASTNode term1 = new ASTDiv(1.0, Formula_alpha_i.getTree(preCooling));
        // With D 0.1, thickness 0.01 and TUBE_LAMBDA 0.5, the ratio is 0.12/0.1 = 1.2 and ln 1.2 ≈
        // 0.182. The divisor is 2 × 0.5 / 0.1 = 10, so term2 ≈ 0.0182.
        ASTNode dividend1 = new ASTLog(new ASTDiv(new ASTSum(Dtube, new ASTMul(2,thicknessTube)),Dtube));
        ASTNode divisor1 = new ASTDiv(new ASTMul(2, preCooling.getAttribute(ElementAttributes.TUBE_LAMBDA, Double.class)), Dtube);
        ASTNode term2 = new ASTDiv(dividend1, divisor1);

        // The denominator of the ratio is D + 2 × thickness, so this term starts at the diameter
        // where term2 ends.
        ASTNode dividend2 = new ASTLog(new ASTDiv(new ASTSum(Dtube, new ASTMul(2,Formula_t_soil.getTree(preCooling))),new ASTSum(Dtube, new ASTMul(2,thicknessTube))));
        ASTNode divisor2 = new ASTDiv(new ASTMul(2, lambda_soil), Dtube);
        ASTNode term3 = new ASTDiv(dividend2, divisor2);
        ASTNode result = new ASTDiv(1.0, new ASTSum(term1, new ASTSum(term2, term3)));

        // Add to the cache
        FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling);

        return result;
    }
}
