package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calcul de la puissance optimal en fonction des besoins à la
 * ventilation et en fontion des performances des composants.
 */
public class Formula_PuissOpti_Qt {
    private static Class FORMULA_CLASS = Formula_PuissOpti_Qt.class;
    protected static Logger log = LogManager.getLogger(Formula_PuissOpti_Qt.class);

    /**
     * Sector transmission load is the construction part plus the junction part. Each part is
     * already divided by 1000 in its own formula, so both are in the same unit before summing.
     */
    public static ASTNode getTree(EnergeticSector energeticSector) {

        ASTNode Qtconstruct = Formula_PuissOpti_Qtconstruct.getTree(energeticSector);
        ASTNode Qtjunction = Formula_PuissOpti_Qtjunction.getTree(energeticSector);

        // The sum of the construction and junction transmission losses
        ASTNode res = new ASTSum(Qtconstruct, Qtjunction);

        // The trace records the summed node for this sector.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Formula_PuissOpti_Qt", res, energeticSector);
        }

        return res;

    }

}
