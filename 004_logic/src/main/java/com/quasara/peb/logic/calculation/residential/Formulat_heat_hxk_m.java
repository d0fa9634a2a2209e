/*
 * Returns, for a combilus and month, the maximum heating time found by Formulat_heat_segmi_m, and
 * traces it when debugging is on.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.model.core.systems.Combined.ICombilus;

/**
 * t_heat_hxk_m
 */
public class Formulat_heat_hxk_m {
    private static Class FORMULA_CLASS = Formulat_heat_hxk_m.class;

    public static ASTNode getTree(final ICombilus combilus, final int month) {
        // No segment is passed; Formulat_heat_segmi_m never reads that argument.
        final ASTNode result = Formulat_heat_segmi_m.getTree(null, combilus, month);
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "t_heat_hxk_m(" + month + ")", result, combilus);
        }
        return result;
    }
}
