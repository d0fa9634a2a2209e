/*
 * Builds the monthly cooling gain tree as the sum of the Qi and Qs cooling trees, with one
 * overload for an energetic sector and one for a functional part. Nothing is cached in this class,
 * so each call builds a new sum node over whatever the two called formulas return.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FormulaQG_cool_seci_m {

    // ------------------------------------------------------------------------
    //  Constants
    // ------------------------------------------------------------------------

    private static Class FORMULA_CLASS=FormulaQG_cool_seci_m.class;
    protected static Logger log = LogManager.getLogger(FormulaQG_cool_seci_m.class);

    // ------------------------------------------------------------------------
    //  External access methods
    // ------------------------------------------------------------------------
    public static ASTNode getTree(EnergeticSector energeticsector, int month) {
        //Qg_cool_seci_m=Qi_cool_seci_m+Qs_cool_seci_m
        return new ASTSum(
                FormulaQi_cool_seci_m.getTree(energeticsector, month),
                FormulaQs_cool_seci_m.getTree(energeticsector, month));

    }

    /**
     * Same sum as the sector overload, but each term comes from the functional-part overload of
     * its formula.
     */
    public static ASTNode getTree(FunctionalPart functionalPart, int month) {
        //Qg_cool_seci_m=Qi_cool_seci_m+Qs_cool_seci_m
        return new ASTSum(FormulaQi_cool_seci_m.getTree(functionalPart, month),
                FormulaQs_cool_seci_m.getTree(functionalPart, month));

    }
}
