package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class implements the EME formula VMech:Vin,infiltr,cool,seci
 */
public class FormulaVin_exfilt_cool_seci {

    private static Class FORMULA_CLASS = FormulaVin_exfilt_cool_seci.class;

    protected static Logger log = LogManager.getLogger(FormulaVin_exfilt_cool_seci.class);

    /**
     * Returns the AST corresponding to the calculation
     *
     * @param energeticsector
     * @return The expression tree corresponding to the calculation
     */
    public static ASTNode getTree(EnergeticSector energeticsector) {
        // 0.04·V50,cool·At for the sector. For example, V50 = 6 and At = 200 give 48. Nothing is
        // cached, rounded or traced here.
        ASTNode fact = new ASTMul(new ASTNumber(0.04),FormulaV_50_cool.getTree(energeticsector.getVentilationZone().getFunctionalZone()));
        return new ASTMul(
                fact,
                FormulaAt.getTree(energeticsector));
    }
}
