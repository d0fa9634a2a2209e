/*
 * Computes a sector's monthly cooling gain-to-loss ratio as Qg_cool_seci_m / QL_cool_seci_m. The
 * result is cached per sector and month in FormulaResultHolder, so later calls reuse the stored
 * number.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Calcul du rapport gains/pertes Gamma_cool_seci_m
 */
public class FormulaGamma_cool_seci_m {

    private static Class FORMULA_CLASS = FormulaGamma_cool_seci_m.class;
    protected static Logger log = LogManager.getLogger(FormulaLambda_cool_seci_m.class);

    public static ASTNode getTree(EnergeticSector energeticsector, int month) {
        Double val = null;

        // A cache hit returns a constant node and skips building both subformulas and tracing.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticsector, month)) != null) {
            return new ASTNumber(val);
        }

        ASTNode ast;

        ASTNode Qg_cool_seci_m = FormulaQg_cool_seci_m.getTree(energeticsector, month);
        ASTNode QL_cool_seci_m = FormulaQL_cool_seci_m.getTree(energeticsector, month);

        // For example, gains of 800 over losses of 1000 give a ratio of 0.8.
        ast = new ASTDiv(Qg_cool_seci_m, QL_cool_seci_m);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Gamma_cool_seci_m(" + month + ")", ast, energeticsector);
        }

        FormulaResultHolder.setResult(FORMULA_CLASS, ast, energeticsector, month);

        return ast;
    }
}
