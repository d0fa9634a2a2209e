package com.quasara.peb.logic.calculation.residential;

import com.quasara.peb.logic.calculation.FormulaTracer;
import com.quasara.peb.logic.calculation.FormulaVersionHelper;
import com.quasara.peb.logic.calculation.ast.ASTMul;
import com.quasara.peb.logic.calculation.ast.ASTNode;
import com.quasara.peb.logic.calculation.ast.ASTSummation;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.CombilusHeatExchanger;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.systems.Combined.ICombilus;
import com.quasara.peb.model.core.systems.InstallationECS;
import com.quasara.peb.model.core.systems.PipeNetwork;
import com.quasara.peb.model.core.systems2017.CombilusExchangerDistributorContainer;
import com.quasara.peb.model.versionning.CalculationVersion;
import com.quasara.peb.model.versionning.CalculationsVersion;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the monthly heat loss of the distribution pipe that is not protected by the EP in kWh. Plugs the
 * calculation version.
 * 
 */
public class FormulaQloss_combi_nEP_m {

    @SuppressWarnings("rawtypes")
    private static Class FORMULA_CLASS = FormulaQloss_combi_nEP_m.class;

    public static ASTNode getTree(ICombilus iCombilus, int m) {
        return FormulaVersionHelper.invoke(FORMULA_CLASS, iCombilus, m);
    }

    // used only by calculation version V1
    @CalculationVersion(version = CalculationsVersion.V1)
    public static ASTNode getTreeV1(ICombilus combilus, int m) {

        // The insulation factor later scales only the pipe losses, not the exchanger or storage
        // terms.
        ASTNode term1 = Formulaf_insul_combik.getTree(combilus);
        List<ASTNode> term2 = new ArrayList<ASTNode>();
        List<ASTNode> term3 = new ArrayList<ASTNode>();
        List<ASTNode> term4 = new ArrayList<ASTNode>();
        PipeNetwork pipeNetwork = combilus.getLoopCombilusPipeNetwork();

        // check that the distribution exists and contains at least some segment
        if (pipeNetwork.getSegments().size() == 0) {
            // the pipe network has no segment
            ValidationError validationError = new ValidationError(pipeNetwork, "missing",
                    "validation.error.pipeNetwork.distribution.segments.empty", new Object[]{pipeNetwork});
            // An empty loop network is rejected with a validation error instead of yielding a zero
            // pipe loss.
            throw new ValidationException(validationError);
        }

        // A segment is skipped only when it is both inside the protected volume and flagged for
        // EP. Either condition failing keeps it in the sum. The flag is unboxed, so it must be set
        // on every inside segment.
        for (Segment segment : pipeNetwork.getSegments()) {
            // if the segment is in inside the protected volume and protected by EP then do not take this segment into
            // account by skipping it
            if (segment.getAttribute(ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class) == ElementAttributes.SEGMENT_LOCATION_INSIDE_PROTECTED_VOLUME
                        && segment.getAttribute(ElementAttributesExtend.COMBILUS_EP_SITUATION, Boolean.class)) {
                continue;
            }
            // if the segment is not in insude the protected volume or not protected by EP then we add it
            term2.add(FormulaQloss_combi_nEP_segmi_m.getTree(segment, combilus, m));
        }

        // Both tests below compare the same COMBILUS_TYPE_EXCHANGER attribute, so a container adds
        // at most one exchanger loss or one storage loss.
        for (AbstractElement ecsHeatExchangerOrStorageContainer : combilus.getEcsHeatExchangerOrStorageContainers()) {
            // if the ecs container has a heat exchanger for heating
            Boolean hasHeatExchanger = ecsHeatExchangerOrStorageContainer.getAttribute(ElementAttributes.COMBILUS_TYPE_EXCHANGER, ElementAttributes.class) == ElementAttributes.COMBILUS_HEAT_EXCHANGER;
            if (hasHeatExchanger) {
                CombilusHeatExchanger combilusHeatExchanger = null;

                // retrieve the heatexchanger either from an installationECS or CombilusExchangerDistributorContainer
                if (ecsHeatExchangerOrStorageContainer instanceof InstallationECS) {
                    // Only InstallationECS and CombilusExchangerDistributorContainer carry an
                    // exchanger. Any other container leaves it null, and the null check below
                    // skips it.
                    combilusHeatExchanger = ((InstallationECS) ecsHeatExchangerOrStorageContainer).getCombilusHeatExchanger();
                }
                if (ecsHeatExchangerOrStorageContainer instanceof CombilusExchangerDistributorContainer) {
                    combilusHeatExchanger = ((CombilusExchangerDistributorContainer) ecsHeatExchangerOrStorageContainer).getCombilusHeatExchanger();
                }

                // An exchanger is counted when it is outside the protected volume or not flagged
                // for EP, the same rule used for segments.
                if (combilusHeatExchanger != null) {
                    // if the exchanger is not in the protected volume
                    if (combilusHeatExchanger.getAttribute(ElementAttributes.LOCATION, ElementAttributes.class) != ElementAttributes.LOCATION_INSIDE_PROTECTED_VOLUME
                                || !combilusHeatExchanger.getAttribute(ElementAttributesExtend.COMBILUS_EP_SITUATION, Boolean.class)) {
                        // we add it
                        term3.add(FormulaQloss_combi_nEP_hxk_m.getTree(combilusHeatExchanger, combilus, m));
                    }
                }
            }
            // if the ecs container has a storage tank for DHW production
            Boolean hasStorage = ecsHeatExchangerOrStorageContainer.getAttribute(ElementAttributes.COMBILUS_TYPE_EXCHANGER,
                        ElementAttributes.class) == ElementAttributes.STORAGE_AFTER_COMBILUS;
            // Storage is counted only when its EP flag is false. The flag is unboxed, so it must
            // be present on such containers.
            if (hasStorage) {
                // and if the storage tank has not the EP protection
                if (!ecsHeatExchangerOrStorageContainer.getAttribute(ElementAttributesExtend.COMBILUS_EP_SITUATION,
                            Boolean.class)) {
                    // then add monthly tank heat loss to heat loss list
                    term4.add(FormulaQloss_combi_nEP_storo_m.getTree(ecsHeatExchangerOrStorageContainer, m));
                }
            }
        }

        // compute the sum of all heat loss of the pipes not protected
        ASTNode summationSurLesTero = new ASTSummation(term2);
        // compute the sum of all heat loss of the combilus exchanger
        ASTNode summationForTerm2 = new ASTSummation(term3);
        // compute the sum of all heat loss of the installation ECS tank
        ASTNode summationForTerm3 = new ASTSummation(term4);

        // Result = f_insul * Σ segment losses + Σ exchanger losses + Σ storage losses. Each term
        // already includes tm, so no month factor is applied here.
        ASTNode result = new ASTSummation(new ASTMul(term1, summationSurLesTero), summationForTerm2,
                    summationForTerm3);

        if (FormulaTracer.isDebugEnabled()) {
            FormulaTracer.trace(FORMULA_CLASS, "Qloss_combi_nEP_m(" + m + ")", result, combilus);
        }
        return result;
    }
}
