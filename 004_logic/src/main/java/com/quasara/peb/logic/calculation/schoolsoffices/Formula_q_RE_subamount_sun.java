package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaEre_pv_m;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds up only the photovoltaic term and the term from FormulaQ_RE_as of a functional zone, as a
 * summation node; the other renewable terms of Formula_q_RE_subamount are left out.
 */
public class Formula_q_RE_subamount_sun {

    private static Class FORMULA_CLASS = Formula_q_RE_subamount_sun.class;

    public static ASTNode getTree(FunctionalZone functionalZone) {

        List<ASTNode> list = new ArrayList<>();

        list.add(FormulaEre_pv_m.getTree(functionalZone));
        list.add(FormulaQ_RE_as.getTree(functionalZone));

        return new ASTSummation(list);
    }

}
