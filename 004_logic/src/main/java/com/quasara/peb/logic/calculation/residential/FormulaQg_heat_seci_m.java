/*
 * Builds the monthly heating gain tree of an energetic sector as the Qs gains evaluated with
 * HeatingType.HEATING plus internal gains. Nothing is cached, so each call rebuilds both subtrees.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQg_heat_seci_m {

    private static Class FORMULA_CLASS = FormulaQg_heat_seci_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQg_heat_seci_m.class);

    // Qi_seci_m + Qs_heat_seci_m
    public static ASTNode getTree(EnergeticSector energetic_sector, int month) {

        ASTNode Qi_seci_m;

        // internal gains are not counted at S level
        if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.S_LEVEL))
            Qi_seci_m = new ASTNumber(0d);
        else
            Qi_seci_m = FormulaQi_seci_m.getTree(energetic_sector, month);

        ASTNode Qs_heat_seci_m = FormulaQs_heat_seci_m.getTree(energetic_sector, month, HeatingType.HEATING);

        // The operands are ordered Qs first and Qi second, the reverse of the cooling variant; the
        // sum is the same, but traces list them in this order.
        ASTNode res = new ASTSum(Qs_heat_seci_m, Qi_seci_m);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qg_heat_seci_m(" + month + ")", res, energetic_sector);
        }
        return res;
    }

}
