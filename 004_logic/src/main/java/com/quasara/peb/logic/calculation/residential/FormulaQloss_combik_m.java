/*
 * Builds the total monthly loss of the combilus loop as tm × (f_insul × Σ pipe terms + Σ exchanger
 * terms). Each segment of the loop pipe network adds (max(60, theta_combik_m) − theta_amb) ×
 * length / Rl_j. Each connected InstallationECS whose exchanger type is COMBILUS_HEAT_EXCHANGER
 * adds (max(60, theta_combik_m) − theta_amb) × Hhx. Every segment is counted whatever its
 * location, and tm is applied once to the whole sum rather than per element.
 */
package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.ast.ASTDiv;
import com.quasara.peb.logic.calculation.ast.ASTMax;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSub;
import com.quasara.peb.logic.calculation.ast.ASTSum;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the monthly heat loss of the combilus loop pipes and heat exchangers in kWh/m.
 * 
 */
public class FormulaQloss_combik_m {

    // only for debug
    @SuppressWarnings("rawtypes")
    private static Class FORMULA_CLASS = FormulaQloss_combik_m.class;

    public static ASTNode getTree(ICombilus combilus, int m) {

        // validValues1 collects the per-segment pipe terms and validValues2 the per-exchanger
        // terms; each list becomes one ASTSummation.
        List<ASTNode> validValues1 = new ArrayList<ASTNode>();
        List<ASTNode> validValues2 = new ArrayList<ASTNode>();
        PipeNetwork pipeNetwork = combilus.getLoopCombilusPipeNetwork();
        // The insulation factor later multiplies only the pipe sum, never the exchanger sum.
        ASTNode term1 = Formulaf_insul_combik.getTree(combilus);
        // check that the distribution exists and contains at least some segment
        if (pipeNetwork.getSegments().size() == 0) {
            // the pipe network has no segment
            ValidationError validationError = new ValidationError(pipeNetwork, "missing",
                    "validation.error.pipeNetwork.distribution.segments.empty", new Object[]{pipeNetwork});
            // An empty loop network stops the whole calculation with a validation error instead of
            // yielding a zero pipe loss.
            throw new ValidationException(validationError);
        }

        /* Determine the pipe distribution loss */
        for (Segment segment : pipeNetwork.getSegments()) {

            // The ambient temperature is taken per segment, so segments in different locations can
            // contribute different temperature differences.
            ASTNode term2 = Formulatheta_amb_m_j.getTree(segment, m);
            double term3 = segment.getAttribute(ElementAttributes.SEGMENT_LENGTH);
            ASTNode term4 = FormulaRl_j.getTree(segment);

            // Example: a loop at 50 is raised to 60. With an ambient of 20 the difference is 40,
            // and a length of 8 over an Rl_j of 4 gives 2, so the segment term is 80.
            validValues1.add(new ASTMul(
                        new ASTSub(
                                    new ASTMax(60.0, FormulaTheta_combik_m.getTree(combilus, m)),
                                    term2), new ASTDiv(term3, term4)));
        }

        /* Determine heat loss of heat exchanger HX */
        // iterate over connected system of directly connected installationEcs
        for (InstallationECS installationECS : combilus.getAllConnectedSystem(InstallationECS.class)) {
            // Only the exchanger type COMBILUS_HEAT_EXCHANGER adds a term. Any other type, such as
            // storage, adds nothing to this sum.
            Boolean hasHeatExchanger = installationECS.getAttribute(ElementAttributes.COMBILUS_TYPE_EXCHANGER, ElementAttributes.class) == ElementAttributes.COMBILUS_HEAT_EXCHANGER;
            if (hasHeatExchanger) {
                // if the installationECS has a combilus heat exchanger
                CombilusHeatExchanger combilusHeatExchanger = installationECS.getCombilusHeatExchanger();
                // Ambient temperature and Hhx are read from the exchanger itself, not from the
                // InstallationECS holding it.
                ASTNode term2 = Formulatheta_amb_m_j.getTree(combilusHeatExchanger, m);
                ASTNode term3 = FormulaHhx.getTree(combilusHeatExchanger);
                validValues2.add(new ASTMul(
                            new ASTSub(
                                        new ASTMax(60.0,
                                                    FormulaTheta_combik_m.getTree(combilus, m)), term2), term3));
            }
        }

        // compute pipe distribution loss result
        ASTNode validSummation1 = new ASTSummation(validValues1);
        // compute hx heat loss result
        ASTNode validSummation2 = new ASTSummation(validValues2);
        ASTNode term5 = Formulatm.getTree(m);
        // Example: f_insul 0.5, pipe sum 200 and exchanger sum 30 give 0.5 × 200 + 30 = 130, which
        // is then multiplied by tm.
        ASTNode result = new ASTMul(term5, new ASTSum(new ASTMul(term1, validSummation1),
                    validSummation2));

        // The tracer receives the finished tree, so it shows the full expression.
        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qloss_combik_m(" + m + ")", result, combilus);
        }
        return result;
    }
}
