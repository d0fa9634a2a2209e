/*
 * Builds the monthly heating loss tree as the sum of the QT and QV heating formulas, for an
 * energetic sector or a functional part. Each overload returns a cached number when
 * FormulaResultHolder holds one for this class, object and month. Otherwise it builds both terms,
 * traces the sum when the formula tracer has debug on, and caches it.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQL_heat_seci_m {

    // ------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------

    private static Class FORMULA_CLASS = FormulaQL_heat_seci_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQL_heat_seci_m.class);


    // ------------------------------------------------------------------------
    // External access methods
    // ------------------------------------------------------------------------

    public static ASTNode getTree(EnergeticSector energeticSector, int month) {
        Double val= null;
        if ((val=FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector, month))!=null){
            return new ASTNumber(val);
        }
        ASTNode QT_heat_seci_m = FormulaQT_heat_seci_m.getTree(energeticSector, month);
        ASTNode QV_heat_seci_m = FormulaQV_heat_seci_m.getTree(energeticSector, month);

        //QL_heat_seci_m=QT_heat_seci_m + QV_heat_seci_m
        ASTNode node = new ASTSum(QT_heat_seci_m, QV_heat_seci_m);
        // Tracing happens before the cache write, so the traced tree is the full sum; later calls
        // return early from the cache and are not traced again.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "QL_heat_seci_m(" + month + ")", node, energeticSector);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, node, energeticSector, month);
        return node;

    }

    /**
     * Same steps as the sector overload, keyed by the functional part and month.
     */
    public static ASTNode getTree(FunctionalPart functionalPart, int month) {
        Double val= null;
        if ((val=FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart, month))!=null){
            return new ASTNumber(val);
        }
        ASTNode QT_heat_seci_m = FormulaQT_heat_seci_m.getTree(functionalPart, month);
        ASTNode QV_heat_seci_m = FormulaQV_heat_seci_m.getTree(functionalPart, month);

        //QL_heat_seci_m=QT_heat_seci_m + QV_heat_seci_m
        ASTNode node = new ASTSum(QT_heat_seci_m, QV_heat_seci_m);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "QL_heat_fct_f_m(" + month + ")", node, functionalPart);
        }
        FormulaResultHolder.setResult(FORMULA_CLASS, node, functionalPart, month);
        return node;

    }

}
