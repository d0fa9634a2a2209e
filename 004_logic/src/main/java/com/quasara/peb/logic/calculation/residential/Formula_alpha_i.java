/*
 * Builds and caches the expression tree for alpha_i of a pre-cooling installation: a coefficient
 * chosen from the installation attributes, times the Formula_Nu tree, divided by the internal tube
 * diameter passed through convertmmTOm. A cached value is returned as a number node without
 * rebuilding.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.InstallationPreCooling;
import com.quasara.peb.model.services.UnitConverterServices;

/**
 * This class corresponds to the formula "alpha_i" described in the PEB documentation
 *
 */
public class Formula_alpha_i {

    private static Class FORMULA_CLASS= Formula_alpha_i.class;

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

        ASTNode coefMultiplicator;
        // The precooling type is tested first, so a SOIL_AIR_TYPE installation gets 0.026 whatever
        // its tube fluid; only otherwise does WATER_FLUID_TYPE give 0.58, and every other case
        // falls back to 0.43.
        if (preCooling.getAttribute(ElementAttributes.PRECOOLING_TYPE, ElementAttributes.class) == ElementAttributes.SOIL_AIR_TYPE)
            coefMultiplicator = new ASTNumber(0.026);
        else if (preCooling.getAttribute(ElementAttributes.TUBE_FLUID_TYPE, ElementAttributes.class) == ElementAttributes.WATER_FLUID_TYPE)
            coefMultiplicator = new ASTNumber(0.58);
        else
            coefMultiplicator = new ASTNumber(0.43);

        // With a Nu value of 100 and a converted diameter of 0.1, the fallback case evaluates to
        // 0.43 × 100 / 0.1 = 430.
        ASTNode result = new ASTMul(coefMultiplicator,
                new ASTDiv(
                        Formula_Nu.getTree(preCooling),
                        UnitConverterServices.convertmmTOm(preCooling.getAttribute(ElementAttributes.TUBE_INTERN_DIAMETER, Double.class))));
        // Add to the cache
        FormulaResultHolder.setResult(FORMULA_CLASS, result, preCooling);

        return result;
    }

}
