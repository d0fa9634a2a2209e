package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaFunctionalZoneArea;
import com.quasara.peb.logic.calculation.residential.FormulaP_RE;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the sun subamount and P_RE, then divides by the area of the functional zone. It works like
 * Formula_q_RE but with only the photovoltaic and FormulaQ_RE_as terms in place of the full
 * subamount.
 */
public class Formula_q_RE_sun {

    private static Class FORMULA_CLASS = Formula_q_RE_sun.class;

    public static ASTNode getTree(FunctionalZone functionalZone) {

        List<ASTNode> list = new ArrayList<>();
        list.add(Formula_q_RE_subamount_sun.getTree(functionalZone));
        list.add(FormulaP_RE.getTree(functionalZone));

        // Example: a sun subamount of 3000 and a P_RE of 1000 over an area of 500 give 4000 / 500
        // = 8.
        return new ASTDiv(new ASTSummation(list), FormulaFunctionalZoneArea.getTree(functionalZone));
    }

}
