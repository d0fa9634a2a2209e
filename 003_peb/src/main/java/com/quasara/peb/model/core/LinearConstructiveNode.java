/*
 * Models a linear constructive node that works in one of two modes chosen by isV2. In V1 its
 * functional parts and parois are gathered from its segments; in V2 they come from the node's own
 * functional part and paroi environment lists. The PSI values, calculation type, node type and
 * link type live in fields that initMapping ties to attributes, and toAttributes and toFields
 * extend that sync to the combined node components. In V2, each change to the combined components
 * through the add and remove methods ends with computeNodeType, which derives CN_NODE_TYPE from
 * them.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.services.ConstructiveNodeServices;
import com.quasara.peb.model.validation.framework.Size;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.Setter;

public class LinearConstructiveNode extends AbstractConstructiveNode implements
                                                                     AttachmentHolder {

    /**
     * These fields are left out of XStream output, and the enum ones are stored by name for JPA;
     * initMapping ties each one to the attribute of the same name.
     */
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes CN_PSI_CALCULATION_TYPE;
    @XStreamOmitField
    Double PSI;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes CN_NODE_TYPE;
    @XStreamOmitField
    @Enumerated(EnumType.STRING)
    ElementAttributes CN_LINK_TYPE;
    @XStreamOmitField
    Double CN_PSI_LIM;

    /**
     * Transient for JPA; the getter replaces a null list, so read it through
     * getLinearConstructiveNodeSegments.
     */
    @Transient
    List<LinearConstructiveNodeSegment> segments = new ArrayList<>();
    /**
     * Components whose node types drive computeNodeType in V2; the setter replaces the list
     * without recomputing the node type.
     */
    @Setter
    private List<CombinedConstructiveNodeComponent> combinedConstructiveNodeComponents = new ArrayList<>();

    /**
     * Stored through the attribute map rather than written to the field; initMapping links the
     * two.
     */
    public void setPsiCalculationType(IElementAttributes calculationType) {
        this.setAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE, calculationType);
    }

    public IElementAttributes getPsiCalculationType() {
        return this.getAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE, IElementAttributes.class);
    }

    @Override
    public void initMapping() {
        // Each call ties one field to the attribute of the same name for the converter.
        converter.mapFieldAttributte(ElementAttributes.CN_PSI_CALCULATION_TYPE);
        converter.mapFieldAttributte(ElementAttributes.PSI);
        converter.mapFieldAttributte(ElementAttributes.CN_NODE_TYPE);
        converter.mapFieldAttributte(ElementAttributes.CN_LINK_TYPE);
        converter.mapFieldAttributte(ElementAttributes.CN_PSI_LIM);
    }

    /**
     * Add a functionalPart to a CN (3 functionalParts max)
     *
     * @param functionalPart The FunctionalPart to add to the CN
     */
    @Override
    public void addActualFunctionalPart(FunctionalPart functionalPart) {
        // At most three parts are kept: with three already present, a fourth call returns without
        // adding anything.
        if (this.getActualFunctionalParts().size() < 3) {
            super.addActualFunctionalPart(functionalPart);
        }
    }

    public List<CombinedConstructiveNodeTypeQuantityComponent> getCombinedConstructiveNodeTypeQuantityComponents() {
        // One entry per node type: components with a null node type are dropped and the rest are
        // grouped by type. For components of types A, A, B the result holds two entries, one built
        // from the first A with quantity 2 and one from B with quantity 1. Entry order follows the
        // grouping map and is not fixed.
        final List<CombinedConstructiveNodeTypeQuantityComponent> combinedConstructiveNodeTypeQuantityComponents = new ArrayList<>();

        // do group by (GroupingBy()) on node type
        final Map<Object, List<CombinedConstructiveNodeComponent>> nodeByType = getCombinedConstructiveNodeComponents().stream()
                .filter(node -> node.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class) != null)
                .collect(Collectors.groupingBy(node -> node.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class)));

        nodeByType.forEach((nodeType, value) -> {
            final CombinedConstructiveNodeTypeQuantityComponent combinedConstructiveNodeTypeQuantityComponent = new CombinedConstructiveNodeTypeQuantityComponent(value.getFirst());
            combinedConstructiveNodeTypeQuantityComponent.setAttribute(ElementAttributesExtend.COMBINED_CONSTRUCTIVE_NODE_TYPE_QUANTITY, value.size());
            // add the value in the expected list
            combinedConstructiveNodeTypeQuantityComponents.add(combinedConstructiveNodeTypeQuantityComponent);
        });

        return combinedConstructiveNodeTypeQuantityComponents;
    }

    /*
    Create nbre of combinedNode List and add it to the combinedConstructiveNodeComponents list.
    Compute the node type
     */
    public void addCombinedConstructiveNodeTypeQuantityComponent(CombinedConstructiveNodeTypeQuantityComponent combinedConstructiveNodeTypeQuantityComponent) {
        // delete node components with the same combinedNodeType
        this.removeCombinedConstructiveNodeTypeQuantityComponent(combinedConstructiveNodeTypeQuantityComponent);
        // add new element list to the combinedConstructiveNodeComponents list
        combinedConstructiveNodeComponents.addAll(ConstructiveNodeServices.getCombinedConstructiveNodeAsComponents(combinedConstructiveNodeTypeQuantityComponent));
        // then compute the nodeType, from combinedConstructiveNodeComponents list
        computeNodeType();
    }

    public List<CombinedConstructiveNodeComponent> getSortedCombinedConstructiveNodeComponents() {
        // Sorts by the label of each component's node type. Components with a null node type are
        // filtered out first because the comparator dereferences it. The result is an unmodifiable
        // list, separate from the stored one.
        final Comparator<CombinedConstructiveNodeComponent> combinedConstructiveNodeComponentComparator = Comparator.comparing(node -> node.getNodetype().getAttribLabel());
        return combinedConstructiveNodeComponents.stream()
                .filter(node -> node.getNodetype() != null)
                .sorted(combinedConstructiveNodeComponentComparator)
                .toList();
    }

    public void removeCombinedConstructiveNodeTypeQuantityComponent(CombinedConstructiveNodeTypeQuantityComponent combinedConstructiveNodeTypeQuantityComponent) {
        // Removes every component whose CN_NODE_TYPE equals that of the given quantity component,
        // with null matching null, then recomputes the node type.
        combinedConstructiveNodeComponents.removeIf(node ->
                Objects.equals(node.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class),
                        combinedConstructiveNodeTypeQuantityComponent.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class)));
        computeNodeType();
    }

    public void addFunctionalPart(FunctionalPart functionalPart) {
        // In V2 the part goes straight into the list getFunctionalParts returns, which is the
        // actual functional parts list.
        if (this.isV2()) {
            getFunctionalParts().add(functionalPart);
        } else {
            // V1 reads the parts from the segments, so the new part gets a segment of its own.
            final LinearConstructiveNodeSegment segment = new LinearConstructiveNodeSegment();
            segment.addFunctionalPart(functionalPart);
            addLinearConstructiveNodeSegment(segment);
        }
    }

    public void removeFunctionalPart(FunctionalPart functionalPart) {
        if (this.isV2()) {
            getFunctionalParts().remove(functionalPart);
        } else {
            // Removes the part from every segment holding it, which also drops that part's parois
            // from those segments; the segments themselves stay even when left empty.
            for (final LinearConstructiveNodeSegment segment : getLinearConstructiveNodeSegments(functionalPart)) {
                segment.remove(functionalPart);
            }
        }
    }

    public boolean addLinearConstructiveNodeSegment(LinearConstructiveNodeSegment segment) {
        return getLinearConstructiveNodeSegments().add(segment);
    }

    public String getParoiEnvironment() {
        return "";
    }

    public boolean remove(LinearConstructiveNodeSegment segment) {
        return getLinearConstructiveNodeSegments().remove(segment);
    }

    public List<LinearConstructiveNodeSegment> getLinearConstructiveNodeSegments() {
        // Replaces a null list with an empty one, so callers never get null.
        if (segments == null) {
            segments = new ArrayList<>();
        }
        return segments;
    }

    public List<LinearConstructiveNodeSegment> getLinearConstructiveNodeSegmentsConnectedTo(AbstractEnvelope envelope) {
        // Only functional zones and VolumeK envelopes are accepted; anything else, null included,
        // throws IllegalArgumentException.
        if (!(envelope instanceof FunctionalZone) && !(envelope instanceof VolumeK)) {
            throw new IllegalArgumentException("Cannot use this method with this kind of envelope: " + envelope);
        }
        final List<LinearConstructiveNodeSegment> toReturn = new ArrayList<>();
        for (final LinearConstructiveNodeSegment segment : getLinearConstructiveNodeSegments()) {
            for (final FunctionalPart functionalPart : segment.getFunctionalParts()) {
                // Envelopes are compared by identity: a segment matches when one of its parts lies
                // in the given zone, or in a zone whose VolumeK is the given one.
                if (functionalPart.getFunctionalZone() == envelope || functionalPart.getFunctionalZone().getVolumeK() == envelope) {
                    toReturn.add(segment);
                    // Stops at the first matching part, so a segment is added at most once.
                    break;
                }
            }
        }
        return toReturn;
    }

    public List<CombinedConstructiveNodeComponent> getCombinedConstructiveNodeComponents() {
        if (combinedConstructiveNodeComponents == null) {
            combinedConstructiveNodeComponents = new ArrayList<>();
        }
        return combinedConstructiveNodeComponents;
    }

    public boolean remove(CombinedConstructiveNodeComponent combinedConstructiveNodeComponent) {
        for (final CombinedConstructiveNodeComponent ccn : combinedConstructiveNodeComponents) {
            // Node types are compared by identity, which suffices for enum constants; only the
            // first match is removed.
            if (ccn.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class) == combinedConstructiveNodeComponent.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class)) {
                combinedConstructiveNodeComponents.remove(ccn);
                // Leaving the loop right after removing avoids a ConcurrentModificationException
                // from the for-each iterator.
                break;
            }
        }

        computeNodeType();
        return true;
    }

    public List<LinearConstructiveNodeSegment> getLinearConstructiveNodeSegments(FunctionalPart functionalPart) {
        final List<LinearConstructiveNodeSegment> toReturn = new ArrayList<>();
        for (final LinearConstructiveNodeSegment segment : getLinearConstructiveNodeSegments()) {
            // Membership uses the list's contains, so equals decides the match.
            if (segment.getFunctionalParts().contains(functionalPart)) {
                toReturn.add(segment);
            }
        }
        return toReturn;
    }

    @Override
    @NonNull
    public List<FunctionalPart> getFunctionalParts() {
        // V1 collects the functional parts from the segments
        if (this.isV2()) {
            return getActualFunctionalParts();
        } else {
            // In V1 a new list is built on each call, so adding to it changes nothing on the node;
            // that is why addFunctionalPart wraps a new part in its own segment.
            final List<FunctionalPart> toReturn = new ArrayList<>();
            for (final LinearConstructiveNodeSegment segment : getLinearConstructiveNodeSegments()) {
                toReturn.addAll(segment.getFunctionalParts());
            }
            return toReturn;
        }
    }

    @Override
    public List<Paroi> getParois() {
        // The V1 branch reads the segments through the getter, which guards against null.
        if (this.isV2()) {
            // V2 returns the paroi environments instead of the segment parois.
            return this.getParoiEnvironments();
        }
        final List<Paroi> toReturn = new ArrayList<>();
        for (final LinearConstructiveNodeSegment segment : getLinearConstructiveNodeSegments()) {
            toReturn.addAll(segment.getParois());
        }
        return toReturn;
    }

    @Override
    public Object doOperation(Operation operation, Object... params) {
        final Object ret = super.doOperation(operation, params);
        // The operation runs on the node first; doOperationOnCollection is then called with that
        // result for the segments and for the combined components, and the node's own result is
        // returned.
        doOperationOnCollection(operation, ret, getLinearConstructiveNodeSegments());
        doOperationOnCollection(operation, ret, getCombinedConstructiveNodeComponents());
        return ret;
    }

    public boolean isConform() {
        // A node with the default calculation type is never conform.
        if (this.getAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE) == ElementAttributes.CN_CALCULATION_TYPE_DEFAULT) {
            return false;
        }

        final Double psi = this.getAttributeValue(ElementAttributes.PSI, Double.class);
        final Double psiLim = this.getAttributeValue(ElementAttributes.CN_PSI_LIM, Double.class);

        // Otherwise PSI and its limit must both be set and PSI must be strictly below the limit:
        // 0.05 against 0.10 passes, 0.10 against 0.10 fails, and a missing value fails.
        return psi != null && psiLim != null && psi < psiLim;
    }

    public String getCombinedType () {
        return "";
    }

    /**
     * Add a component; components with the same node type can't be duplicated
     *
     * @param combinedConstructiveNodeComponent the combinedNodeComponent to be added into the combinedNodeComponents list
     */
    public boolean addCombinedConstructiveNodeComponent(CombinedConstructiveNodeComponent combinedConstructiveNodeComponent) {
        // if anywhere in the combinedConstructiveNodeComponents list, we found a constructiveNode with the same node type, just don't add this one
        for (final CombinedConstructiveNodeComponent ccn : combinedConstructiveNodeComponents) {
            // A component whose node type is already present ends the method without adding it or
            // recomputing the node type.
            if (ccn.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class) == combinedConstructiveNodeComponent.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class)) {
                return true;
            }
        }
        combinedConstructiveNodeComponents.add(combinedConstructiveNodeComponent);
        computeNodeType();
        return true;
    }

    public void computeNodeType () {
        // Does nothing in V1; in V2 it sets CN_NODE_TYPE from the combined components.
        if (this.isV2()) {
            // V2 logic
            final IElementAttributes nodeType;
            // No components clears the type, two or more give CN_NODE_TYPE_COMBINE, and exactly
            // one copies that component's type. So components of types A and B yield COMBINE,
            // while a single A yields A.
            if (getCombinedConstructiveNodeComponents().isEmpty()) {
                this.clearAttributeValue(ElementAttributes.CN_NODE_TYPE);
            } else if (getCombinedConstructiveNodeComponents().size() > 1) {
                this.setAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.CN_NODE_TYPE_COMBINE);
            } else if (getCombinedConstructiveNodeComponents().size() == 1) {
                //get this node type
                final CombinedConstructiveNodeComponent combinedConstructiveNodeComponent = getCombinedConstructiveNodeComponents().getFirst();
                nodeType = combinedConstructiveNodeComponent.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class);
                this.setAttributeValue(ElementAttributes.CN_NODE_TYPE, nodeType);
            }
        }
    }

    @Override
    public void toAttributes() {
        // The base conversion runs first, then each combined component is converted too, keeping
        // the components in step with the node; toFields follows the same order.
        super.toAttributes();
        ConverterUtils.toAttributtes(getCombinedConstructiveNodeComponents());
    }

    @Override
    public void toFields() {
        super.toFields();
        ConverterUtils.toFields(getCombinedConstructiveNodeComponents());
    }


    @Override
    public List<IElementAttributes> getAttachmentAttributes() {
        // V2 nodes expose no attachment attributes; V1 adds PSI to the inherited list only when
        // the calculation type is numeric and a PSI attribute exists.
        final List<IElementAttributes> attachmentAttributes = new ArrayList<>();
        if (!this.isV2()) {
            attachmentAttributes.addAll(super.getAttachmentAttributes());
            final IElementAttributes calcType = this.getPsiCalculationType();
            if (calcType == ElementAttributes.CN_CALCULATION_TYPE_NUMERIC && this.hasAttribute(ElementAttributes.PSI)) {
                attachmentAttributes.add(ElementAttributes.PSI);
            }
        }
        return attachmentAttributes;
    }

    /**
     * With the Size check, names over 50 characters fail in region VL for regulation periods up to
     * VL_REGULATION_PERIODE_23.
     */
    @Override
    @Size(region = Region.VL, fieldName = "name", max = 50, validUntilRegulationPeriod = ElementAttributes.VL_REGULATION_PERIODE_23)
    public String getName() {
        // overridden to attach the size validation
        return super.getName();
    }
}
