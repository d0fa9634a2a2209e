/*
 * Builds the cooling ventilation coefficient tree of the class comment once per energetic sector,
 * pulling each factor from its own formula class. FormulaResultHolder keys the result by this
 * class and the sector.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Formula Hv_cool_i
 *      = 0,34 * sum(
 *                  sum(Vin_exfilt_cool_seci)
 *                , F_reduc_vent_cool_seci * Rpreh_cool_seci * Fvent_cool_j * Vsupply_seci
 *              )
 *
 */
public class FormulaHv_cool_seci {
    private static Class FORMULA_CLASS = FormulaHv_cool_seci.class;
    protected static Logger log = LogManager.getLogger(FormulaHv_cool_seci.class);


    static public ASTNode getTree(EnergeticSector energeticSector) {
        Double val = null;
        // On a stored result the whole build is skipped, and the value comes back as a bare number
        // node rather than as the tree.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
            return new ASTNumber(val);
        }

        ASTNode Sum = new ASTNumber(0.0);

        // Fvent is looked up by the sector's ventilation zone rather than by the sector, and the
        // four factors are multiplied as one n-ary node.
        Sum = new ASTMultiplication(
                FormulaF_reduc_vent_cool_seci.getTree(energeticSector)
                , FormulaRpreh_cool_sec_i.getTree(energeticSector)
                , FormulaFvent_cool_j.getTree(energeticSector.getVentilationZone())
                , FormulaVsupply_seci.getTree(energeticSector)
        );

        ASTNode n = new ASTSum(FormulaVin_exfilt_cool_seci.getTree(energeticSector), Sum);
        // E.g. an in/exfiltration flow of 100 and a factor product of 200 give 0.34 * (100 + 200)
        // = 102.
        ASTMul res = new ASTMul(new ASTNumber(0.34), n);

        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);

        return res;
    }

}
