/*
 * Models a linear constructive node whose functional parts and parois are gathered from its
 * segments, and whose PSI values come from a list of combined components. Adding or removing a
 * component recomputes CN_NODE_TYPE first and then calls setCombinedPsiLim. setCombinedPsiLim
 * reads that type to set CN_PSI_LIM and, for the default calculation type, sets PSI to the limit
 * plus link-type deltas from PsiRefData. The five omitted fields pair with the attributes
 * registered in initMapping. toAttributes and toFields also convert every combined component, and
 * both lists are created lazily by their getters.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.libraries.ConverterUtils;
import com.quasara.peb.model.ref.PsiRefData;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.model.validation.framework.Size;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

public class AbstractLinearConstructiveNode extends AbstractConstructiveNode implements AttachmentHolder {

	/**
	 * XStream skips this and the next four fields; initMapping pairs each with the attribute of
	 * the same name, and the enum-typed ones are stored by enum name.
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
	 * Not persisted by JPA and may be null after deserialization, so read it through
	 * getLinearConstructiveNodeSegments().
	 */
	@Transient
	List<LinearConstructiveNodeSegment> segments = new ArrayList<>();
	
	/**
	 * Unlike the mirrored fields this list is not omitted from XStream;
	 * addCombinedConstructiveNodeComponent and remove(CombinedConstructiveNodeComponent) use the
	 * field directly, other code goes through the getter.
	 */
	private List<CombinedConstructiveNodeComponent> combinedConstructiveNodeComponents = new ArrayList<>();
	
	public void setPsiCalculationType(IElementAttributes calculationType) {
		setAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE, calculationType);
	}
	
	public IElementAttributes getPsiCalculationType() {
		return getAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE, IElementAttributes.class);
	}
	
	@Override
	public void initMapping() {
		// Pairs each omitted field with its attribute; PSI and CN_PSI_LIM here are the values
		// setCombinedPsiLim writes and isConform compares.
		converter.mapFieldAttributte(ElementAttributes.CN_PSI_CALCULATION_TYPE);
		converter.mapFieldAttributte(ElementAttributes.PSI);
		converter.mapFieldAttributte(ElementAttributes.CN_NODE_TYPE);
		converter.mapFieldAttributte(ElementAttributes.CN_LINK_TYPE);
		converter.mapFieldAttributte(ElementAttributes.CN_PSI_LIM);
	}
	
	
	/**
	 * A linearConstructiveNode cannot have more than 3 functionalParts
	 */
	@Override
	public void addActualFunctionalPart(FunctionalPart functionalPart) {
		// A fourth part is dropped silently: no exception and no return value tells the caller.
		if (getActualFunctionalParts().size()<3) {
			super.addActualFunctionalPart(functionalPart);
		}
	}
	
	public void addFunctionalPart(FunctionalPart functionalPart) {
		// The parts are read from the segments, so the new part gets a segment of its own.
		LinearConstructiveNodeSegment segment = new LinearConstructiveNodeSegment();
		segment.addFunctionalPart(functionalPart);
		addLinearConstructiveNodeSegment(segment);
	}
	
	public void removeFunctionalPart(FunctionalPart functionalPart) {
		// Detaches the part from every segment that holds it; the segments themselves stay in the
		// list, even if left without parts.
		for (LinearConstructiveNodeSegment segment : getLinearConstructiveNodeSegments(functionalPart)) {
			segment.remove(functionalPart);
		}
	}

	public boolean addLinearConstructiveNodeSegment(LinearConstructiveNodeSegment segment) {
		// Appends to the live list; nothing stops the same segment object being added twice.
		return getLinearConstructiveNodeSegments().add(segment);
	}	

	public String getParoiEnvironment() {
		return "";
	}

	public boolean remove(LinearConstructiveNodeSegment segment) {
		return getLinearConstructiveNodeSegments().remove(segment);
	}

	/**
	 * you should not call this method directly.
	 * Use addLinearConstructiveNodeSegment(segment) instead!
	 * except in Serialisation
	 * @return a list of segments of this object
	 */
	public List<LinearConstructiveNodeSegment> getLinearConstructiveNodeSegments() {
		if (segments == null) { // may be null after deserialization
			segments = new ArrayList<>();
		}
		// The live list is returned, so a caller's changes act on this node directly.
		return segments;
	}

	public List<CombinedConstructiveNodeComponent> getCombinedConstructiveNodeComponents() {
		if (combinedConstructiveNodeComponents == null) {
			combinedConstructiveNodeComponents = new ArrayList<>();
		}
		return combinedConstructiveNodeComponents;
	}

	public boolean remove(CombinedConstructiveNodeComponent combinedConstructiveNodeComponent) {
	    // Components match on CN_NODE_TYPE identity, not object equality, so the first stored
	    // component with the argument's node type is removed. Returning right after the removal
	    // keeps the for-each loop from continuing over the changed list. Type and PSI values are
	    // recomputed in both outcomes, and true is returned even when nothing matched.
	    for(CombinedConstructiveNodeComponent ccn : combinedConstructiveNodeComponents) {
			if(ccn.getAttributeValue(ElementAttributes.CN_NODE_TYPE,ElementAttributes.class) == combinedConstructiveNodeComponent.getAttributeValue(ElementAttributes.CN_NODE_TYPE,ElementAttributes.class)) {
				combinedConstructiveNodeComponents.remove(ccn);
				// computeNodeType must run before setCombinedPsiLim, which reads CN_NODE_TYPE.
				computeNodeType();
				setCombinedPsiLim();
				return true;
			}
		}
		computeNodeType();
		setCombinedPsiLim();
		return true;
	}
	
	/**
	 * 
	 * @param functionalPart
	 * @return a list of segments associated with this functionalPart
	 */
	public List<LinearConstructiveNodeSegment> getLinearConstructiveNodeSegments(FunctionalPart functionalPart) {
		// Collects, in segment order, each segment whose part list contains the given part; empty
		// when none do.
		List<LinearConstructiveNodeSegment> toReturn = new ArrayList<>();
		for (LinearConstructiveNodeSegment segment : getLinearConstructiveNodeSegments()) {
			if (segment.getFunctionalParts().contains(functionalPart)) {
				toReturn.add(segment);
			}
		}
		return toReturn;
	}
	@NonNull
	@Override
	public List<FunctionalPart> getFunctionalParts() {
		// A fresh list is built each call by concatenating segment parts, so a part held by two
		// segments appears twice and edits to the result don't reach the segments.
		List<FunctionalPart> toReturn = new ArrayList<>();
		for (LinearConstructiveNodeSegment segment : getLinearConstructiveNodeSegments()) {
			toReturn.addAll(segment.getFunctionalParts());
		}
		return toReturn;
	}
	@Override
	public List<Paroi> getParois() {
		// Same concatenation for parois: a fresh list with one entry per occurrence across
		// segments.
		List<Paroi> toReturn = new ArrayList<>();
		for (LinearConstructiveNodeSegment segment : getLinearConstructiveNodeSegments()) {
			toReturn.addAll(segment.getParois());
		}
		return toReturn;
	}

	@Override
	public boolean isAssociatedWith(FunctionalPart functionalPart) {
		// Both branches decide from segment contents: with a ConstructiveNodesV2 container through
		// getFunctionalParts(), otherwise by asking for the segments that hold the part.
		ConstructiveNodesV2 constructiveNodesV2 = getConstructiveNodesV2();
		if (constructiveNodesV2 != null) {
			return getFunctionalParts() != null && getFunctionalParts().contains(functionalPart);
		}else {
			return !getLinearConstructiveNodeSegments(functionalPart).isEmpty();
		}
	}
	@Override
	public Object doOperation(Operation operation, Object... params) {
		// The base operation runs first; its result is passed along while the same operation is
		// applied to every segment and every combined component, and that base result is returned.
		Object ret = super.doOperation(operation, params);
		doOperationOnCollection(operation, ret, getLinearConstructiveNodeSegments());
		doOperationOnCollection(operation, ret, getCombinedConstructiveNodeComponents());
		return ret;
	}
	
	public boolean isConform() {
		// The default calculation type never counts as conform. Otherwise both PSI and CN_PSI_LIM
		// must be set and PSI strictly below the limit: PSI 0.08 with limit 0.10 passes, 0.10 with
		// 0.10 fails.
		if (getAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE)==ElementAttributes.CN_CALCULATION_TYPE_DEFAULT) {
			return false;
		}
		Double psi = getAttributeValue(ElementAttributes.PSI, Double.class);
		Double psiLim = getAttributeValue(ElementAttributes.CN_PSI_LIM, Double.class);
		return psi != null && psiLim != null && psi < psiLim;
	}

	public String getCombinedType() {
		return "";
	}

	public void setCombinedPsiLim() {
		// Reads the node type left by computeNodeType, so that must run first.
		ElementAttributes nodeType = getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class);

		Double psiLim = null;
		// Combined node: the limit is the sum of each component's PsiRefData limit, e.g. limits
		// 0.05 and 0.10 give CN_PSI_LIM 0.15. A component without a node type ends the method at
		// once, leaving CN_PSI_LIM cleared and PSI untouched; with no components the sum stays
		// null and nothing is stored.
		if (nodeType == ElementAttributes.CN_NODE_TYPE_COMBINE) {
			clearAttributeValue(ElementAttributes.CN_PSI_LIM);

			for (CombinedConstructiveNodeComponent nodeComponent : getCombinedConstructiveNodeComponents()) {
				ElementAttributes componentType  = nodeComponent.getAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.class);
				if(componentType != null) {
					if(psiLim == null) {
						psiLim = PsiRefData.getPsilim(componentType);
					}else {
						psiLim = psiLim + PsiRefData.getPsilim(componentType);
					}
				}else {
					// Combined type uncomplete, can t have been set fully
					return;
				}
			}

			if(psiLim != null) {
				setAttributeValue(ElementAttributes.CN_PSI_LIM, psiLim, Source.ATTRIBUTE_DEPENDANCY);
			}
		}else {
			// Single type: the limit is looked up for that type and stored with the dependency
			// source, replacing any previous value.
			psiLim = PsiRefData.getPsilim(nodeType);
			clearAttributeValue(ElementAttributes.CN_PSI_LIM);
			setAttribute(ElementAttributes.CN_PSI_LIM, psiLim, Source.ATTRIBUTE_DEPENDANCY);
		}

		Double psiDelta = null;
		ElementAttributes calcType = getAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE, ElementAttributes.class);
		// PSI is only derived for the default calculation type; for any other type PSI is left as
		// it was.
		if(calcType == ElementAttributes.CN_CALCULATION_TYPE_DEFAULT) {
			// Combined: PSI = limit + the sum of each component's link-type delta, e.g. limit 0.15
			// with deltas 0.02 and 0.03 gives 0.20. A component lacking a link type returns early
			// with PSI already cleared.
			if (nodeType == ElementAttributes.CN_NODE_TYPE_COMBINE) {
				clearAttributeValue(ElementAttributes.PSI);
				for (CombinedConstructiveNodeComponent nodeComponent : getCombinedConstructiveNodeComponents()) {
					ElementAttributes linkType  = nodeComponent.getAttributeValue(ElementAttributes.CN_LINK_TYPE, ElementAttributes.class);
					if(linkType != null) {
						if(psiDelta == null) {
							psiDelta = PsiRefData.getDelta_psi(linkType);
						}else {
							psiDelta = psiDelta + PsiRefData.getDelta_psi(linkType);
						}
					}else {
						// Combined type uncomplete, can t have been set fully
						return;
					}
				}

				if(psiDelta != null &&  psiLim != null) {
					setAttributeValue(ElementAttributes.PSI, psiLim + psiDelta, Source.ATTRIBUTE_DEPENDANCY);
				}
			}else {
				// Single type: PSI = limit + the node's own link-type delta; with no link type,
				// delta or limit, PSI stays cleared.
				clearAttributeValue(ElementAttributes.PSI);
				ElementAttributes linkType = getAttributeValue(ElementAttributes.CN_LINK_TYPE, ElementAttributes.class);
				if (linkType != null) {
					psiDelta = PsiRefData.getDelta_psi(linkType);
					if (psiDelta != null &&  psiLim != null) {
						setAttribute(ElementAttributes.PSI, psiLim + psiDelta, Source.ATTRIBUTE_DEPENDANCY);
					}
				}
			}
		}
	}
	
	public boolean addCombinedConstructiveNodeComponent(CombinedConstructiveNodeComponent combinedConstructiveNodeComponent) {
		// A component whose node type matches one already stored is ignored; true is returned
		// either way, and only a real addition triggers recomputation of type and PSI values.
		for(CombinedConstructiveNodeComponent ccn : combinedConstructiveNodeComponents) {
			if(ccn.getAttributeValue(ElementAttributes.CN_NODE_TYPE,ElementAttributes.class) == combinedConstructiveNodeComponent.getAttributeValue(ElementAttributes.CN_NODE_TYPE,ElementAttributes.class)) {
				return true;
			}
		}
		combinedConstructiveNodeComponents.add(combinedConstructiveNodeComponent);
		computeNodeType();
		setCombinedPsiLim();
		return true;
	}

	public void computePsiAndCombinedNodeType() {
		// Neither call reads the other's result, since both read only the component list; only
		// CN_PSI_LIM and CN_NODE_TYPE are written, PSI is not.
		computePsi();
		computeNodeType();
	}
	
	public void computePsi() {
		Double psiLim = null;
		// Sums every component's limit regardless of node or calculation type and stores it
		// without a source; an empty list stores null.
		clearAttributeValue(ElementAttributes.CN_PSI_LIM);

		for (CombinedConstructiveNodeComponent combinedConstructiveNodeComponent : getCombinedConstructiveNodeComponents()) {
			IElementAttributes componentType = combinedConstructiveNodeComponent.getAttributeValue(ElementAttributes.CN_NODE_TYPE, IElementAttributes.class);

			if(psiLim == null) {
				psiLim = PsiRefData.getPsilim(componentType);
			}else {
				psiLim = psiLim + PsiRefData.getPsilim(componentType);
			}
		}
		setAttributeValue(ElementAttributes.CN_PSI_LIM, psiLim);
	}	

	public void computeNodeType() {

		// No components clears the type, more than one makes the node combined, and exactly one
		// copies that component's type.
		if(getCombinedConstructiveNodeComponents().isEmpty()){
			clearAttributeValue(ElementAttributes.CN_NODE_TYPE);
		}else if(getCombinedConstructiveNodeComponents().size()>1) {
			setAttributeValue(ElementAttributes.CN_NODE_TYPE, ElementAttributes.CN_NODE_TYPE_COMBINE);
		}else if(getCombinedConstructiveNodeComponents().size()==1) {
			// We suppose only one element
			CombinedConstructiveNodeComponent combinedConstructiveNodeComponent = getCombinedConstructiveNodeComponents().get(0);
			IElementAttributes nodeType = combinedConstructiveNodeComponent.getAttributeValue(ElementAttributes.CN_NODE_TYPE, IElementAttributes.class);
			setAttributeValue(ElementAttributes.CN_NODE_TYPE, nodeType);
		}
	}


	public void rebuildCombinedConstructiveNodeComponents(AbstractLinearConstructiveNode sourceLcn) {
		// Reads the source's field, not its attribute; only this node's component list is
		// reshaped, and node type and PSI values are not recomputed here.
		ElementAttributes sourceNodeType = sourceLcn.CN_NODE_TYPE;
		// No source type clears the components; a single type replaces them with one new component
		// of that type; a combined source is synchronised below.
		if(sourceNodeType == null) {
			/* The source has no node type
			 */
			getCombinedConstructiveNodeComponents().clear();
		}else if(sourceNodeType != ElementAttributes.CN_NODE_TYPE_COMBINE){
			/* The source has a single node type
			 */
			getCombinedConstructiveNodeComponents().clear();
			getCombinedConstructiveNodeComponents().add(new CombinedConstructiveNodeComponent(sourceNodeType)); 
		}else {
			/* everything in lcn not in source to be removed
			 */
			List<CombinedConstructiveNodeComponent> removeList = new ArrayList<>();
			// Two passes keyed on equalsOnNodeType: first drop local components the source lacks,
			// then add those it has that are missing here, so matching local components are kept
			// as they are.
			for(CombinedConstructiveNodeComponent dest : getCombinedConstructiveNodeComponents()) {
				boolean notFound = true;
				for(CombinedConstructiveNodeComponent src : sourceLcn.getCombinedConstructiveNodeComponents()) {
					if(src.equalsOnNodeType(dest)) {
						notFound = false;
						break;
					}
				}
				if(notFound) {
					removeList.add(dest);
				}
			}
			// Removals are gathered first because the outer loop above iterates this same list.
			getCombinedConstructiveNodeComponents().removeAll(removeList);


			/* everything in source not in lcn to be added
			 */
			List<CombinedConstructiveNodeComponent> addList = new ArrayList<>();
			for(CombinedConstructiveNodeComponent src : sourceLcn.getCombinedConstructiveNodeComponents()) {
				boolean notFound = true;
				for(CombinedConstructiveNodeComponent dest : getCombinedConstructiveNodeComponents()) {
					if(src.equalsOnNodeType(dest)) {
						notFound = false;
						break;
					}
				}
				if(notFound) {
					// A new component built from src is added, not src itself.
					CombinedConstructiveNodeComponent ccnc = new CombinedConstructiveNodeComponent(src); 
					addList.add(ccnc);
				}
			}
			getCombinedConstructiveNodeComponents().addAll(addList);

		}
	}

	@Override
	public void toAttributes() {
		super.toAttributes();
		// After the node's own conversion, every combined component is converted the same way.
		ConverterUtils.toAttributtes(getCombinedConstructiveNodeComponents());
	}

	@Override
	public void toFields() {
		super.toFields();
		ConverterUtils.toFields(getCombinedConstructiveNodeComponents());
	}
	
	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		// Copied so the inherited list is not changed; outside ConstructiveNodeV2 mode a numeric
		// calculation type adds that attribute to those needing an attachment.
		List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());
		if (!ConstructiveNodeV2Services.isConstructiveNodeV2() 
				&& getAttributeValue(ElementAttributes.CN_PSI_CALCULATION_TYPE, IElementAttributes.class) == ElementAttributes.CN_CALCULATION_TYPE_NUMERIC) {
			attachmentAttributes.add(ElementAttributes.CN_PSI_CALCULATION_TYPE);
		}
		return attachmentAttributes;
	}	
	
	/**
	 * Only delegates; the annotation limits the name to 50 characters for the VL region, up to the
	 * named regulation period.
	 */
	@Size(region = Region.VL, fieldName = "name", max = 50, validUntilRegulationPeriod = ElementAttributes.VL_REGULATION_PERIODE_23)
	@Override
	public String getName() {
		return super.getName();
	}
	
}
