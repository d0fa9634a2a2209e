package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractConstructiveNode;
import com.quasara.peb.model.core.ConstructiveNodesV2;
import com.quasara.peb.model.core.FunctionalZone;
import com.quasara.peb.model.core.LinearConstructiveNode;
import com.quasara.peb.model.core.PunctualConstructiveNode;
import com.quasara.peb.model.versionning.VersionDependantValues;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConstructiveNodeV2Services {
	private static final Logger log = LogManager.getLogger(ConstructiveNodeV2Services.class);
	private final ConstructiveNodesV2 constructiveNodesV2;

	public ConstructiveNodeV2Services(ConstructiveNodesV2 constructiveNodesV2) {
		this.constructiveNodesV2 = constructiveNodesV2;
	}

	public static boolean isConstructiveNodeV2() {
		return VersionDependantValues.getInstance().isEqualOrAfter2026();
	}

	/**
	 * Checks the given regulation period instead of the current one.
	 */
	public static boolean isConstructiveNodeV2(ElementAttributes projectRegulationPeriod) {
		return VersionDependantValues.getInstance().isEqualOrAfter2026(projectRegulationPeriod);
	}

	/**
	 * Create a {@code ConstructiveNodeV2Services} object
	 *
	 * @param constructiveNodesV2 the {@code ConstructiveNodesV2} for all constructive nodes
	 * @return the {@code ConstructiveNodeV2Services} object
	 */
	public static ConstructiveNodeV2Services create(ConstructiveNodesV2 constructiveNodesV2) {
		return new ConstructiveNodeV2Services(constructiveNodesV2);
	}

	public List<ConstructiveNodesV2> getBuildingConcernedByConstructiveNodeV2FunctionalZones() {
		// return a list of ConstructiveNodesV2
		return constructiveNodesV2.getBuildingConcernedByConstructiveNodeV2FunctionalZones().stream()
				.map(FunctionalZone::getConstructiveNodesV2).toList();
	}

	/////////// Linear Links ///////////

	/**
	 * Return all diverging links for the given functional zone
	 *
	 * @return all diverging links
	 */
	public List<LinearConstructiveNode> getDefaultLinearConstructiveNodes() {
		// Nodes whose psi type is neither DEFAULT nor NUMERIC, or is null, appear in neither this
		// list nor the computed one.
		return constructiveNodesV2.getConstructiveNodes(LinearConstructiveNode.class).stream()
				.filter(lcn -> lcn.getPsiCalculationType() == ElementAttributes.CN_CALCULATION_TYPE_DEFAULT)
				.collect(Collectors.toList());
	}

	/**
	 * Link a diverging link to the current functional zone and add it to current model
	 *
	 * @param lcn the link to be added
	 */
	public void addDefaultLinearConstructiveNode(LinearConstructiveNode lcn) {
		// The type is set before the node is added, so it is immediately returned by
		// getDefaultLinearConstructiveNodes.
		lcn.setPsiCalculationType(ElementAttributes.CN_CALCULATION_TYPE_DEFAULT);
		constructiveNodesV2.addConstructiveNode(lcn);
	}

	/**
	 * Return all convergent links for the given functional zone
	 *
	 * @return all convergent links
	 */
	public List<LinearConstructiveNode> getComputedLinearConstructiveNodes() {
		return constructiveNodesV2.getConstructiveNodes(LinearConstructiveNode.class).stream()
				.filter(lcn -> lcn.getPsiCalculationType() == ElementAttributes.CN_CALCULATION_TYPE_NUMERIC)
				.collect(Collectors.toList());
	}

	/**
	 * Link a convergent link to the current functional zone and add it to current model
	 *
	 * @param lcn the link to be added
	 */
	public void addComputedLinearConstructiveNode(LinearConstructiveNode lcn) {
		// The type is set before the node is added, so it is immediately returned by
		// getComputedLinearConstructiveNodes.
		lcn.setPsiCalculationType(ElementAttributes.CN_CALCULATION_TYPE_NUMERIC);
		constructiveNodesV2.addConstructiveNode(lcn);
	}

	/**
	 * call the remove method of a linear constructive node (node with a psi parameter)
	 *
	 * @param lcn the linear constructive node to be removed
	 */
	public void remove(LinearConstructiveNode lcn) {
		// Removal goes through the node's own V2 set, not the one held by this service, so it also
		// works for nodes stored in another zone's set.
		lcn.getConstructiveNodesV2().removeConstructiveNode(lcn);
	}

	/////////// Punctual Links ///////////

	public List<PunctualConstructiveNode> getDefaultPunctualConstructiveNodes() {
		List<PunctualConstructiveNode> pcnList = constructiveNodesV2.getConstructiveNodes(PunctualConstructiveNode.class);
		return pcnList.stream()
				.filter(pcn -> pcn.getChiCalculationType() == ElementAttributes.CN_CALCULATION_TYPE_DEFAULT)
				.collect(Collectors.toList());
	}

	public List<PunctualConstructiveNode> getComputedPunctualConstructiveNodes() {
		List<PunctualConstructiveNode> pcnList = constructiveNodesV2.getConstructiveNodes(PunctualConstructiveNode.class);
		return pcnList.stream()
				.filter(pcn -> pcn.getChiCalculationType() == ElementAttributes.CN_CALCULATION_TYPE_NUMERIC)
				.collect(Collectors.toList());
	}

	/**
	 * Create and link a punctual constructive node with a default calculation type
	 *
	 * @param pcn punctual constructive node
	 */
	public void addDefaultPunctualConstructiveNode(PunctualConstructiveNode pcn) {
		// Setting the chi type first makes the node show up at once in the default list.
		pcn.setChiCalculationType(ElementAttributes.CN_CALCULATION_TYPE_DEFAULT);
		constructiveNodesV2.addConstructiveNode(pcn);
	}

	/**
	 * Create and link a punctual constructive node with a computed calculation type
	 *
	 * @param pcn punctual constructive node
	 */
	public void addComputedPunctualConstructiveNode(PunctualConstructiveNode pcn) {
		// Setting the chi type first makes the node show up at once in the computed list.
		pcn.setChiCalculationType(ElementAttributes.CN_CALCULATION_TYPE_NUMERIC);
		constructiveNodesV2.addConstructiveNode(pcn);
	}
	/**
	 * Get the associated constructive node with the given one.
	 *
	 * @param <T> the type for retrievable constructive node
	 * @param constructiveNode the constructive node
	 * @return the list of associated constructive node with the given one
	 */
	public static <T extends AbstractConstructiveNode> List<? extends AbstractConstructiveNode> getAllSimilarConstructiveNodes(T constructiveNode) {
		// The holder's own nodes of the exact runtime class are returned, not those of other sets.
		ConstructiveNodesV2 constructiveNodes = constructiveNode.getOneContextHolder(ConstructiveNodesV2.class);
		return constructiveNodes.getOwnConstructiveNodes(constructiveNode.getClass());
	}

	/**
	 * call the remove method of a punctual constructive node
	 *
	 * @param pcn the punctual constructive node to be removed
	 */
	public void remove(PunctualConstructiveNode pcn) {
		// As for linear nodes, removal uses the set stored on the node itself.
		pcn.getConstructiveNodesV2().removeConstructiveNode(pcn);
	}

	/**
	 * Create a new list of ElementAttributes that will contain the types of the linear link
	 *
	 * @return a new list of linear link types
	 */
	public static List<IElementAttributes> getTypes() {
		// A new list is built on each call, so callers may modify it. The insertion order is the
		// returned order.
		List<IElementAttributes> elementAttributeList = new ArrayList<>();
		elementAttributeList.add(ElementAttributes.CN_NODE_TYPE_ANGLE_SORTANT_AUTRES);
		elementAttributeList.add(ElementAttributes.CN_NODE_TYPE_ANGLE_RENTRANT);
		elementAttributeList.add(ElementAttributes.CN_NODE_TYPE_RACCORD_FENETRE_PORTE);
		elementAttributeList.add(ElementAttributes.CN_NODE_TYPE_APPUI_FONDATION);
		elementAttributeList.add(ElementAttributes.CN_NODE_TYPE_BALCON);
		elementAttributeList.add(ElementAttributes.CN_NODE_TYPE_STRUCTUREL);
		elementAttributeList.add(ElementAttributes.CN_NODE_TYPE_COMBINE);
		elementAttributeList.add(ElementAttributes.CN_NODE_TYPE_AUTRE);
		return elementAttributeList;
	}

	public static List<IElementAttributes> getInterruptionTypes() {
		List<IElementAttributes> elementAttributeList = new ArrayList<>();
		elementAttributeList.add(ElementAttributes.CN_LINK_TYPE_ACIER_BETON_SANS_COUPURE_THERMIQUE);
		elementAttributeList.add(ElementAttributes.CN_LINK_TYPE_ACIER_AVEC_COUPURE_THERMIQUE);
		elementAttributeList.add(ElementAttributes.CN_LINK_TYPE_AUTRE);
		return elementAttributeList;
	}

	public static List<IElementAttributes> getPunctualInterruptionTypes() {
		List<IElementAttributes> elementAttributeList = new ArrayList<>();
		elementAttributeList.add(ElementAttributes.CN_PUNCTUAL_LINK_TYPE_METAL);
		elementAttributeList.add(ElementAttributes.CN_PUNCTUAL_LINK_TYPE_AUTRE);
		return elementAttributeList;
	}

	public ConstructiveNodesV2 getConstructiveNodesV2() {
		return this.constructiveNodesV2;
	}
}
