package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Waux_gen_m (W): Electricity needed for the fans in the generator, or as auxiliary electricity needed to drive
 * equipment for producing energy
 */
public class FormulaWaux_gen_m {
    private static Class FORMULA_CLASS = FormulaWaux_gen_m.class;
    protected static Logger log = LogManager.getLogger(FormulaWaux_gen_m.class);

    /**
     * Monthly generator auxiliary energy is the sum of the throttle fan part and the electronics
     * part for the same zone and month.
     */
    public static ASTNode getTree(FunctionalZone functionalZone, int m) {

        final ASTNode sum = new ASTSum(FormulaW_throttle_fans_gen_m.getTree(functionalZone, m), FormulaW_electr_gen_m.getTree(functionalZone, m));

        return sum;
    }

}
