/*
 * Builds a combilus's monthly loss as the insulation factor times the losses of its pipe segments,
 * plus the losses of its heat exchangers and of its storages. Each term is a tree built by its own
 * formula class. getTree dispatches through FormulaVersionHelper to the annotated version method.
 * The result is traced when debugging but not cached.
 */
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

public class FormulaQloss_combi_EP_m {

	private static Class FORMULA_CLASS = FormulaQloss_combi_EP_m.class;

	public static ASTNode getTree(final ICombilus combilus, final int month) {
		return FormulaVersionHelper.invoke(FORMULA_CLASS, combilus, month);
	}

	@CalculationVersion(version = CalculationsVersion.V1)
	public static ASTNode getTreeV1(final ICombilus combilus, final int month) {

		final ASTNode f_insul_combik = Formulaf_insul_combik.getTree(combilus);

		final List<ASTNode> sumQloss_combi_EP_segmi_m = new ArrayList<>();
		final List<ASTNode> sumQloss_combi_EP_hxk_m = new ArrayList<>();
		final List<ASTNode> sumQloss_combi_EP_storo_m = new ArrayList<>();

		final PipeNetwork pipeNetwork = combilus.getLoopCombilusPipeNetwork();
		// A loop pipe network with no segments fails validation instead of producing an empty
		// segment sum.
		if (pipeNetwork.getSegments().size() == 0) {
			throw new ValidationException(
					new ValidationError(pipeNetwork, "missing", "validation.error.pipeNetwork.distribution.segments.empty", new Object[] { pipeNetwork }));
		}

		for (final Segment segment : pipeNetwork.getSegments()) {
			// Only segments that lie inside the protected volume and are flagged for the combilus
			// EP situation contribute. All other segments are left out of the sum without notice.
			if ((segment.getAttribute(ElementAttributes.SEGMENT_LOCATION, ElementAttributes.class) == ElementAttributes.SEGMENT_LOCATION_INSIDE_PROTECTED_VOLUME)
					&& segment.getAttribute(ElementAttributesExtend.COMBILUS_EP_SITUATION, Boolean.class) == true) {
				sumQloss_combi_EP_segmi_m.add(FormulaQloss_combi_EP_segmi_m.getTree(segment, combilus, month));
			}
		}

		// Each container is tested for a heat exchanger and for storage through the same
		// COMBILUS_TYPE_EXCHANGER attribute. Because that attribute holds one value, a container
		// contributes to at most one of the two lists.
		for (final AbstractElement container : combilus.getEcsHeatExchangerOrStorageContainers()) {

			final Boolean hasHeatExchanger = (container
					.getAttribute(ElementAttributes.COMBILUS_TYPE_EXCHANGER, ElementAttributes.class) == ElementAttributes.COMBILUS_HEAT_EXCHANGER);
			if (hasHeatExchanger) {

				CombilusHeatExchanger combilusHeatExchanger = null;

				// The exchanger is read from InstallationECS or
				// CombilusExchangerDistributorContainer. Any other container type leaves it null
				// and adds no exchanger loss.
				if (container instanceof InstallationECS) {
					combilusHeatExchanger = ((InstallationECS) container).getCombilusHeatExchanger();
				}
				if (container instanceof CombilusExchangerDistributorContainer) {
					combilusHeatExchanger = ((CombilusExchangerDistributorContainer) container).getCombilusHeatExchanger();
				}

				// Exchangers count only when they are inside the protected volume and flagged for
				// the EP situation, the same rule as for segments.
				if (combilusHeatExchanger != null
						&& (combilusHeatExchanger.getAttribute(ElementAttributes.LOCATION, ElementAttributes.class) == ElementAttributes.LOCATION_INSIDE_PROTECTED_VOLUME) &&
						combilusHeatExchanger.getAttribute(ElementAttributesExtend.COMBILUS_EP_SITUATION, Boolean.class) == true) {
					sumQloss_combi_EP_hxk_m.add(FormulaQloss_combi_EP_hxk_m.getTree(combilusHeatExchanger, combilus, month));
				}

			}

			final Boolean hasStorage =
					(container.getAttribute(ElementAttributes.COMBILUS_TYPE_EXCHANGER, ElementAttributes.class) == ElementAttributes.STORAGE_AFTER_COMBILUS);
			if (hasStorage) {
				// Storage containers need only the EP flag; no location test is applied to them.
				if (container.getAttribute(ElementAttributesExtend.COMBILUS_EP_SITUATION, Boolean.class) == true) {
					sumQloss_combi_EP_storo_m.add(FormulaQloss_combi_EP_storo_m.getTree(container, combilus, month));
				}
			}

		}

		final ASTNode sum1 = new ASTSummation(sumQloss_combi_EP_segmi_m);
		final ASTNode sum2 = new ASTSummation(sumQloss_combi_EP_hxk_m);
		final ASTNode sum3 = new ASTSummation(sumQloss_combi_EP_storo_m);

		// Only the segment sum is scaled by f_insul_combik. For example, factor 0.5 with segment
		// losses 200, exchanger 30 and storage 10 gives 0.5 × 200 + 30 + 10 = 140.
		final ASTNode result = new ASTSummation(
				new ASTMul(f_insul_combik, sum1), sum2, sum3);

		if (FormulaTracer.isDebugEnabled()) {
			FormulaTracer.trace(FORMULA_CLASS, "Qloss_combi_EP_m(" + month + ")", result, combilus);
		}
		return result;
	}

}

// end "Qloss_combi_EP_m"
