/*
 * Builds the q_RE tree for a zone as a per-area quantity and decides whether that check applies to
 * a given exigence.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.ArrayList;
import java.util.List;

public class Formula_q_RE {

    private static Class FORMULA_CLASS = Formula_q_RE.class;

    public static ASTNode getTree(FunctionalZone functionalZone) {
        List<ASTNode> list = new ArrayList<>();
        list.add(Formula_q_RE_subamount.getTree(functionalZone));
        list.add(FormulaP_RE.getTree(functionalZone));
        // The sub-amount and P_RE trees are summed, then divided by the zone's floor area tree;
        // e.g. (1200 + 800) / 100 gives 20.
        return new ASTDiv(
                new ASTSummation(
                        list
                ),
                FormulaFunctionalZoneArea.getTree(functionalZone)
        );
    }

    public static boolean isApplicable(HE_AbstractExigence exigence) {
        // Applies only when a renewable system is present and the qualitative requirement holds
        // for the source-calculation option; with no renewable system the qualitative check is
        // never asked.
        if (!exigence.isPresentRenewableSystem()) {
            return false;
        }

        return exigence.isQualitativeRequirementRespected(ServiceOptions.SOURCE_CALCULATION);
    }
}
