/*
 * Builds a yearly photovoltaic/cogeneration electricity expression for a zone by chaining
 * FormulaEp_pv_m for months 1 to 12. The tree is cached per zone, so later calls get a flat number
 * node. It is traced when debug is enabled.
 */
package com.quasara.peb.logic.calculation.schoolsoffices.renewable;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaEp_pv_m;
import com.quasara.peb.logic.calculation.result.cache.FormulaResultHolder;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.versionning.FormulaVersion;

@FormulaVersion(annexVersion = FormulaVersion.AnnexVersion.A3, formulaIds = {432})
public class FormulaQ_RE_el_pv_cogen {
    private static final Class<FormulaQ_RE_el_pv_cogen> FORMULA_CLASS = FormulaQ_RE_el_pv_cogen.class;

    public static ASTNode getTree(final FunctionalZone functionalZone) {
        Double val;
        // On a cache hit, the twelve monthly sub-trees are not rebuilt.
        if ((val = FormulaResultHolder.getResult(FORMULA_CLASS, functionalZone)) != null) {
            return new ASTNumber(val);
        }

        ASTNode sum = new ASTNumber(0d);
        for (int month = 1; month <= 12; month++) {
            // Each month wraps the running node, that month's node and a zero number in a new
            // ASTSummation. After month 12 the tree is nested twelve levels deep, with month 1
            // innermost.
            sum = new ASTSummation(sum, FormulaEp_pv_m.getTree(functionalZone, month), new ASTNumber(0d));
        }

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(
                    FORMULA_CLASS,
                    "FormulaQ_RE_el_pv_cogen",
                    sum,
                    functionalZone
            );

        }

        FormulaResultHolder.setResult(FORMULA_CLASS, sum, functionalZone);
        return sum;
    }


}
