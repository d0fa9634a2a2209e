package com.quasara.peb.logic.calculation.schoolsoffices;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.logic.calculation.residential.FormulaFunctionalZoneArea;
import com.quasara.peb.logic.calculation.residential.FormulaP_RE;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Renewable energy (q_RE subamount + P_RE) divided by the functional zone area
 */
public class Formula_q_RE {

    private static Class FORMULA_CLASS = Formula_q_RE.class;

    /**
     * Subamount plus P_RE over the zone area. For example, 3000 + 1000 over 200 gives 20. A zero
     * area only shows once the tree is evaluated.
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {

        List<ASTNode> list = new ArrayList<>();
            list.add(Formula_q_RE_subamount.getTree(functionalZone));
            list.add(FormulaP_RE.getTree(functionalZone));

        return new ASTDiv(new ASTSummation(list), FormulaFunctionalZoneArea.getTree(functionalZone));
    }


    /**
     * Applicable when a renewable system is present and its qualitative requirement
     * is respected for the source calculation.
     *
     * @param exigence
     * @return
     */
    public static boolean isApplicable(HE_AbstractExigence exigence){

        // Short-circuit: the qualitative requirement is checked only when a renewable system is
        // present.
        return exigence.isPresentRenewableSystem() &&
                exigence.isQualitativeRequirementRespected(ServiceOptions.SOURCE_CALCULATION);

    }

}
