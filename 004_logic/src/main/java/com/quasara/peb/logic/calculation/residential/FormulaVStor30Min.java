/*
 * Builds the 30-minute storage volume for a cogenerator as 0.44 × thermal power / deltaTheta. For
 * example, a power of 20 and a deltaTheta of 20 give 0.44 × 20 / 20 = 0.44.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.libraries.systems.HeatProductionSystem;
import com.quasara.peb.model.versionning.VersionDependantValues;

/**
 * The formula for the volume tank 30 min.
 */
public class FormulaVStor30Min {

    private static Class FORMULA_CLASS = FormulaVStor30Min.class;

    /**
     * @param cogenerator the cogenerator
     * @return the AST.
     */
    public static ASTNode getTree(HeatProductionSystem cogenerator) {
        // deltaTheta is evaluated immediately so that its sign can be tested before the division
        // is built.
        ASTNode deltaTheta = new ASTNumber(cogenerator.getAttribute(ElementAttributes.DELTA_THETA_COGEN_THETA_RETURN));

        // Only under the 2018 text does a zero or negative deltaTheta short-circuit to
        // Double.MAX_VALUE. Under other versions the division is built regardless.
        if (VersionDependantValues.getInstance().isTextPERPEN2018() && deltaTheta.eval() <= 0d) {
            return new ASTNumber(Double.MAX_VALUE); // Valeur maximale si deltaTheta <= 0
        }

        ASTNode pCogenTh = new ASTNumber((Number) cogenerator.getAttribute(ElementAttributes.GENERATOR_POWER, Double.class));

        ASTNode vStor30min = new ASTDiv(new ASTMul(0.44, pCogenTh), deltaTheta);

        return vStor30min;
    }

}
