/*
 * Builds the monthly tree for one energetic sector as Qg minus Nutil times QL from the cooling
 * formulas, or a zero node when a cut-off condition holds. The condition evaluates other formula
 * trees on the spot, so their results are computed while this tree is built. A value found in
 * FormulaResultHolder is returned as a number node. Otherwise the new tree is traced when debug is
 * on, then stored.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.CalculationContext;
import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.HeatingType;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQ_cool_net_princ_seci_m {

    private static Class FORMULA_CLASS  = FormulaQ_cool_net_princ_seci_m.class;
    protected static Logger log  = LogManager.getLogger(FormulaQ_cool_net_princ_seci_m.class);

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null) {
            return new ASTNumber(val);
        }
        ASTNode res;
        boolean sLevel = CalculationContext.getInstance().getAsBoolean(CalculationContext.Key.S_LEVEL);
        // Java precedence reads this as (sLevel && Qs == 0) || Lambda >= 2.5. The Lambda test
        // applies whether or not S_LEVEL is set, and the Qs tree is built only when S_LEVEL is
        // true. Example: sLevel false and Lambda 3.0 give zero.
        if (sLevel && FormulaQs_heat_seci_m.getTree(energeticSector, month, HeatingType.COOLING).eval() == 0d ||
                FormulaLambda_cool_seci_m.getTree(energeticSector, month).eval() >= 2.5) {
            res =  new ASTNumber(0d);
        } else {
            ASTNode Qg_cool_seci = FormulaQg_cool_seci_m.getTree(energeticSector, month);
            ASTNode ntuil_cool_seci = FormulaNutil_cool_seci_m.getTree(energeticSector, month);
            ASTNode Ql_cool_seci = FormulaQL_cool_seci_m.getTree(energeticSector, month);
            res =  new ASTSub(Qg_cool_seci, new ASTMul(ntuil_cool_seci, Ql_cool_seci));
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Q_cool_net_princ_seci_m(" + month + ")", res, energeticSector);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);
        return res;
    }
}
