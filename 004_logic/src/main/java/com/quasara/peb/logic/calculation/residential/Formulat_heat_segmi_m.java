/*
 * Picks the largest monthly heating-time tree among all heating installations connected to a
 * combilus. A residential sector contributes one candidate from Formulat_heat_seci_m, while any
 * other sector contributes one candidate per functional part from the schools-and-offices
 * Formulat_heat_fctf_m. The segment argument is not read. With no connected installation the
 * result is null.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.schoolsoffices.Formulat_heat_fctf_m;
import com.quasara.peb.model.core.EnergeticSector;
import com.quasara.peb.model.core.FunctionalPart;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.InstallationHeating;

/**
 * t_heat_segmi_m
 */
public class Formulat_heat_segmi_m {
    private static Class FORMULA_CLASS = Formulat_heat_segmi_m.class;

    public static ASTNode getTree(final Segment segment, final ICombilus combilus, final int month) {
        ASTNode t_heat_max = null;
        // Both trees are evaluated on every comparison, and the chosen tree, not its number, is
        // returned. For example, candidates 10, 12, 12 return the first tree worth 12.
        for (final InstallationHeating installationHeating: combilus.getAllConnectedSystem(InstallationHeating.class)) {
            final EnergeticSector es = installationHeating.getEnergeticSector();
            if (es.isResidential()) {
                final ASTNode t_heat_temp = Formulat_heat_seci_m.getTree(es, month);
                // on equal values the first maximum is kept
                if (t_heat_max != null && !(t_heat_temp.eval() > t_heat_max.eval())) {
                    continue;
                }
                t_heat_max = t_heat_temp;
            } else {
                for (final FunctionalPart fp: es.getFunctionalParts()) {
                    final ASTNode t_heat_temp = Formulat_heat_fctf_m.getTree(fp, month);
                    // on equal values the first maximum is kept
                    if (t_heat_max != null && !(t_heat_temp.eval() > t_heat_max.eval())) {
                        continue;
                    }
                    t_heat_max = t_heat_temp;
                }
            }
        }
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "t_heat_segmi_m(" + month + ")", t_heat_max, combilus);
        }
        return t_heat_max;
    }
}
