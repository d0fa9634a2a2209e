/*
 * Builds the heating ventilation coefficient as the sum of an in/exfiltration tree and a hygiene
 * tree, with one overload for an energetic sector and one for a functional part. Each overload
 * checks FormulaResultHolder first, keyed by this class and its own argument, so sector results
 * and part results are stored apart.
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

/**
 * Formula Hv_heat_i
 *      = Hv_heat_inexfilt_i + Hv_heat_hyg_i
 */
public class FormulaHv_heat_seci {
    private static Class FORMULA_CLASS = FormulaHv_heat_seci.class;
    protected static Logger log = LogManager.getLogger(FormulaHv_heat_seci.class);


    static public ASTNode getTree(EnergeticSector energeticSector) {
        Double val = null;
        // A hit returns the stored value as a number node and skips both sub-formulas.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, energeticSector)) != null) {
            return new ASTNumber(val);
        }


        //  * Hv_heat_inexfilt_i
        ASTNode Hv_inexfilt = FormulaHv_in_exfilt_heat_seci.getTree(energeticSector);

        //  * Hv_heat_hyg_i
        ASTNode Hv_hyg = FormulaHv_hyg_heat_seci.getTree(energeticSector);

        // Hv_heat_i = Hv_heat_inexfilt_i + Hv_heat_hyg_i
        ASTNode res = new ASTSum(Hv_inexfilt, Hv_hyg);


        // The result is stored before tracing, and the tracer receives the same tree object; e.g.
        // in/exfiltration 50 plus hygiene 30 yields 80.
        FormulaResultHolder.setResult(FORMULA_CLASS, res, energeticSector);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_heat_seci", res, energeticSector);
        }

        return res;
    }

    /**
     * Mirrors the sector overload, but both sub-formulas are asked for the functional part itself,
     * so their part-keyed results and inputs apply.
     */
    static public ASTNode getTree(FunctionalPart functionalPart) {
        Double val = null;
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalPart)) != null) {
            return new ASTNumber(val);
        }


        //  * Hv_heat_inexfilt_i
        ASTNode Hv_inexfilt = FormulaHv_in_exfilt_heat_seci.getTree(functionalPart);

        //  * Hv_heat_hyg_i
        ASTNode Hv_hyg = FormulaHv_hyg_heat_seci.getTree(functionalPart);

        // Hv_heat_i = Hv_heat_inexfilt_i + Hv_heat_hyg_i
        ASTNode res = new ASTSum(Hv_inexfilt, Hv_hyg);


        FormulaResultHolder.setResult(FORMULA_CLASS, res, functionalPart);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Hv_heat_seci", res, functionalPart);
        }

        return res;
    }

}
