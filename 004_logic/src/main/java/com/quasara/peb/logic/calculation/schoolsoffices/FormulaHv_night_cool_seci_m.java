/*
 * Builds, per energetic sector and month, the product 0.34 × r_preh × FormulaCv_night_cool_seci ×
 * FormulaFv_night_cool_seci_m × V. It yields a zero leaf when the sector is RW or VNIGHT is false.
 * Results are cached per sector and month, and this formula does not trace.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTMultiplication;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaHv_night_cool_seci_m {

    private static Class FORMULA_CLASS = FormulaHv_night_cool_seci_m.class;
    protected static Logger log = LogManager.getLogger(FormulaHv_night_cool_seci_m.class);

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) return new ASTNumber(val);
        ASTNode res = new ASTNumber(0.0);

        // isRW is tested first, so VNIGHT is read, and unboxed, only for sectors that are not RW.
        if (!energeticSector.isRW() && energeticSector.getAttribute(ElementAttributes.VNIGHT, Boolean.class)) {
            ASTNode cvNightCoolSeci = FormulaCv_night_cool_seci.getTree(energeticSector);
            ASTNode fvNightCoolSeci_m = FormulaFv_night_cool_seci_m.getTree(energeticSector, month);
            // r_preh_cool_seci stays 1.0 unless the sector is not RB.
            ASTNode V, r_preh_cool_seci = new ASTNumber(1.0);
            if (energeticSector.isRB()) {
                // RB sectors take V straight from the NIGHT_COOLING_VALUE attribute instead of
                // FormulaVsupply_seci.
                V = new ASTNumber((Number) energeticSector.getAttribute(ElementAttributes.NIGHT_COOLING_VALUE, Double.class));
            } else {
                r_preh_cool_seci = FormulaRpreh_cool_sec_i.getTree(energeticSector);
                V = FormulaVsupply_seci.getTree(energeticSector);
            }

            // Example for an RB sector: c = 1, f = 0.5, V = 200 gives 0.34 × 1 × 1 × 0.5 × 200 =
            // 34.
            res = new ASTMultiplication(new ASTNumber(0.34), r_preh_cool_seci, cvNightCoolSeci, fvNightCoolSeci_m, V);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);
        return res;
    }

}
