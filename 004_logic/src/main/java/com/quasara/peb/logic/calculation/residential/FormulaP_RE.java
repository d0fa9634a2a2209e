/*
 * Builds the expression tree for renewable energy credited to a functional zone through
 * participation. The result stays the constant 0 unless the participation exigence applies and the
 * qualitative requirement for participation is met. When both hold, the value comes from one of
 * two zone attributes, chosen by the isVLRenewableEnergy2023 flag.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTNumber;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.exigences.ref.Exigence;
import com.quasara.peb.model.exigences.ref.exigenceFlander.HE_AbstractExigence;
import com.quasara.peb.model.services.QualitativeRequirementServices;
import com.quasara.peb.model.services.ServiceOptions;

public class FormulaP_RE {

    private static Class FORMULA_CLASS = FormulaP_RE.class;

    /**
     * Energy produced by installation using renewable energy sources
     * through participation.
     *
     * @param functionalZone the Functional Zone.
     * @return Energy produced by installation using renewable energy sources
     */
    public static ASTNode getTree(FunctionalZone functionalZone) {

        // Zero is the result whenever the participation exigence is not applicable or its
        // qualitative requirement fails.
        ASTNode result = new ASTNumber(0.0d);

        // The zone's HE_PARTICIPATION exigence is cast to HE_AbstractExigence before Formula_q_RE
        // decides applicability.
        if (Formula_q_RE.isApplicable((HE_AbstractExigence) functionalZone.getExigence(Exigence.HE_PARTICIPATION))) {
            boolean respectedForParticipation = QualitativeRequirementServices.getInstance().isQualitativeRequirementRespectedForParticipation(functionalZone, ServiceOptions.SOURCE_CALCULATION);
            if (respectedForParticipation) {
                if (functionalZone.isVLRenewableEnergy2023()) {
                    // the participation amount in euro is divided by 0.75
                    ASTNode amountInEuroParticipation = new ASTNumber(functionalZone.getAttribute(ElementAttributes.PARTICIPATION_AMOUNT_IN_EURO, Double.class));
                    // Example: a participation amount of 1500 gives 1500 / 0.75 = 2000.
                    result= new ASTDiv(amountInEuroParticipation, 0.75d);
                } else {
                    // Without the flag, the participation energy amount is taken directly as a
                    // constant.
                    result= new ASTNumber(functionalZone.getAttribute(ElementAttributes.AMOUNT_OF_ENERGY_PARTICIPATION, Double.class));
                }
            }
        }

        return result;
    }

}
