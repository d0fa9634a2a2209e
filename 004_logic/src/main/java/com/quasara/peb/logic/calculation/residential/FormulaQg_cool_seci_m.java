/*
 * Builds the monthly cooling gain tree of an energetic sector as internal gains plus the Qs gains
 * evaluated with HeatingType.COOLING. Nothing is cached here, so each call rebuilds both subtrees.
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

public class FormulaQg_cool_seci_m {
    private static Class FORMULA_CLASS = FormulaQg_cool_seci_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQg_cool_seci_m.class);

    // Qi_seci_m + Qs_cool_seci_m
    public static ASTNode getTree(EnergeticSector energeticsector, int month) {

        ASTNode Qi_seci_m;

        // internal gains are not counted at S level
        if (CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.S_LEVEL))
            Qi_seci_m = new ASTNumber(0d);
        else
            Qi_seci_m = FormulaQi_seci_m.getTree(energeticsector, month);

        // The same Qs formula serves heating, cooling and overheating; only the HeatingType
        // argument differs.
        ASTNode Qs_cool_seci_m = FormulaQs_heat_seci_m.getTree(energeticsector, month, HeatingType.COOLING);

        ASTNode res = new ASTSum(Qi_seci_m, Qs_cool_seci_m);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qg_cool_seci_m(" + month + ")", res, energeticsector);
        }
        return res;
    }
}
