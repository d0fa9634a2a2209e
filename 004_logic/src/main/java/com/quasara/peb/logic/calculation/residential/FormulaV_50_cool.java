package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * v<sub>50</sub> cool value.
 */
public class FormulaV_50_cool {

    private static Class FORMULA_CLASS = FormulaV_50_cool.class;

    protected static Logger log = LogManager.getLogger(FormulaV_50_cool.class);

    /**
     * get the v<sub>50</sub> for the cooling residential computation process.
     * @param functionalZone the functional zone.
     * @return the AST.
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {
        // The flag must be set, since the cast unboxes it. Without a leak test the cooling value
        // is 0.0, not the 12.0 default used for heating.
        if (functionalZone.getAttribute(ElementAttributes.MESURE_DEBIT_FUITE_PRESENT, Boolean.class)) {
            return new ASTNumber(functionalZone.getAttribute(ElementAttributes.V_50_TEST));
        }
        return new ASTNumber(0.0);
    }



}
