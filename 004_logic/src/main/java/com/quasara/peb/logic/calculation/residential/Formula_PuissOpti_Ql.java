/*
 * Adds the transmission power tree from Formula_PuissOpti_Qt and the ventilation power tree from
 * Formula_PuissOpti_Qv for one energetic sector. Nothing is cached here, so each call rebuilds
 * both subtrees.
 */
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
public class Formula_PuissOpti_Ql {

    private static Class FORMULA_CLASS = Formula_PuissOpti_Ql.class;
    protected static Logger log = LogManager.getLogger(Formula_PuissOpti_Ql.class);

    public static ASTNode getTree(EnergeticSector energeticSector) {
        ASTNode res = new ASTSum(Formula_PuissOpti_Qt.getTree(energeticSector), Formula_PuissOpti_Qv
                .getTree(energeticSector));
        // Tracing runs only when the formula tracer's debug mode is on and does not change the
        // returned tree.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Formula_PuissOpti_Ql", res, energeticSector);
        }
        return res;
    }

}
