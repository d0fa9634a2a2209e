/*
 * Computes A_cool for one energetic sector and month. It first looks in FormulaResultHolder, and
 * on a miss it builds the tree from tau_cool_seci_m, traces it, and stores it. Later calls with
 * the same sector and month get back the stored value as a plain number node.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A_cool = 1 + tau_cool_seci_m / 54000
 */
public class FormulaA_cool
{
    private static final Class FORMULA_CLASS = FormulaA_cool.class;

    protected static Logger log = LogManager.getLogger(FormulaA_cool.class);

    public static ASTNode getTree(final EnergeticSector energeticSector, final int month)
    {
        Double val = null;
        // A cache hit returns only an ASTNumber, so the tau subtree and the trace are not rebuilt
        // for that sector and month.
        if( (val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month)) != null )
        {
            return new ASTNumber(val);
        }

        // For example, a tau of 27000 gives 27000 / 54000 = 0.5, so A_cool = 1.5.
        ASTNode A = new ASTDiv(FormulaTau_cool_seci_m.getTree(energeticSector, month), new ASTNumber(54000d));

        ASTNode res = new ASTSum(new ASTNumber(1.0d), A);

        if(FormulaTracer.isDebugEnabled())
        {
            FormulaTracer.trace(FORMULA_CLASS, "A_cool(" + month + ")", res, energeticSector);
        }

        /* store the result for later use */
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector, month);

        return res;
    }
}
