/*
 * Gives a room's required supply flow by delegating straight to FormulaV_req_supply_rmr_mzonez, so
 * the result is built and cached under that class rather than this one.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.Space;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Required supply ventilation rate of the room
 *
 */

public class FormulaV_req_insuf_rmr {

    private static Class      FORMULA_CLASS = FormulaV_req_insuf_rmr.class;

    protected static Logger   log           = LogManager
                                                .getLogger(FormulaV_req_insuf_rmr.class);

  
    public static ASTNode getTree(Space space) {
        return FormulaV_req_supply_rmr_mzonez.getTree(space);
    }
  
}
