/*
 * Adds up the renewable energy contributions of a functional zone: heat pumps, photovoltaics,
 * biomass, the term from FormulaQ_RE_as and district heating. Each term is built by its own
 * formula; this class only gathers them into one summation node. The order of the terms has no
 * effect on the sum.
 */
package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaEre_pv_m;
import com.quasara.peb.model.core.FunctionalZone;

import java.util.ArrayList;
import java.util.List;

public class Formula_q_RE_subamount {

    private static Class FORMULA_CLASS = Formula_q_RE_subamount.class;

    public static ASTNode getTree(FunctionalZone functionalZone) {

        List<ASTNode> list = new ArrayList<>();

        list.add(FormulaQ_RE_hp.getTree(functionalZone));

        // The photovoltaic term is shared with the residential formulas.
        list.add(FormulaEre_pv_m.getTree(functionalZone));

        list.add(FormulaQ_RE_bio.getTree(functionalZone));
        list.add(FormulaQ_RE_as.getTree(functionalZone));
        list.add(FormulaQ_RE_dh.getTree(functionalZone));

        return new ASTSummation(list);
    }

}
