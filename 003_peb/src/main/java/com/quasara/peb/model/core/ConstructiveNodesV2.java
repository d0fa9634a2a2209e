/*
 * Holds a functional zone's own constructive nodes and builds the wider list of nodes that apply
 * to that zone. The wider list adds nodes owned by sibling zones in the same building, taken only
 * from zones with constructive nodes enabled and only when the V2 mode is active. Collecting those
 * sibling zones also fills in default calculation attributes on each of them. The propagate
 * methods push this zone's calculation application and calculation type onto the building's other
 * zones and protected volumes. Operations are forwarded only to owned nodes, while a removed wall
 * is cleared from the whole concerned list.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.composite.Operation;
import com.quasara.peb.model.services.ConstructiveNodeV2Services;
import com.quasara.peb.util.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConstructiveNodesV2 extends AbstractElement implements AttachmentHolder {
    private String justificationName;

	/**
	 * Owned nodes only. Callers see them through an unmodifiable view and change them through add
	 * and remove.
	 */
	private List<AbstractConstructiveNode> constructiveNodes = new ArrayList<>();

    @Override
    public String getName() {
        return Messages.getString("tree.constructive.nodes");
    }

    /**
     * Filters the concerned list, sibling nodes included, by runtime type. Subclasses of clazz
     * match as well.
     */
    public <T extends AbstractConstructiveNode> List<T> getConstructiveNodes(final Class<T> clazz)
    {
        final List<T> result = new ArrayList<>();
        for (final AbstractConstructiveNode constructiveNode: getConstructiveNodes())
        {
            if (clazz.isAssignableFrom(constructiveNode.getClass()))
            {
                result.add(clazz.cast(constructiveNode));
            }
        }
        return result;
    }

	public List<AbstractConstructiveNode> getConstructiveNodes() {
	    // Starts from a copy so that the sibling nodes added below never reach the owned list.
	    final List<AbstractConstructiveNode> allConcernedConstructiveNodes = new ArrayList<>(getOwnConstructiveNodes());

        // add nodes owned by other functional zones of the building which concern this functional zone
        for (final FunctionalZone functionalZone : getBuildingConcernedByConstructiveNodeV2FunctionalZones()) {
            final ConstructiveNodesV2 constructiveNodesV2 = functionalZone.getConstructiveNodesV2();
            // This zone's own nodes are already in the list, so skipping itself avoids adding them
            // twice.
            if (constructiveNodesV2 != this) {
                for (final AbstractConstructiveNode currentConstructiveNode : constructiveNodesV2.getOwnConstructiveNodes()) {
                    // A sibling's node is kept only when it reports that it concerns this zone.
                    if(currentConstructiveNode.concerns(getFunctionalZone())) {
                        allConcernedConstructiveNodes.add(currentConstructiveNode);
                    }
                }
            }
        }
        return allConcernedConstructiveNodes;
    }

	public <T extends AbstractConstructiveNode> List<T> getOwnConstructiveNodes(final Class<T> clazz)
	{
		final List<T> result = new ArrayList<>();
		for (final AbstractConstructiveNode constructiveNode: getOwnConstructiveNodes())
		{
			if (clazz.isAssignableFrom(constructiveNode.getClass()))
			{
				result.add(clazz.cast(constructiveNode));
			}
		}
		return result;
	}

	public List<AbstractConstructiveNode> getOwnConstructiveNodes() {
		// Rebuilds the list if the field is null, for example on an instance created without
		// running the field initializer.
		if (constructiveNodes == null)
		{
			constructiveNodes = new ArrayList<>();
		}
		return Collections.unmodifiableList(constructiveNodes);
	}

	public void addConstructiveNode(final AbstractConstructiveNode constructiveNode)
	{
		// Duplicates, as judged by equals, are ignored, so adding the same node twice keeps one
		// entry.
		if (!constructiveNodes.contains(constructiveNode))
		{
			constructiveNodes.add(constructiveNode);
		}
    }

    public void addLinearConstructiveNode(final LinearConstructiveNode constructiveNode)
    {
        addConstructiveNode(constructiveNode);
    }

    public void addPunctualConstructiveNode(final PunctualConstructiveNode constructiveNode)
    {
        addConstructiveNode(constructiveNode);
    }

    public void removeConstructiveNode(final AbstractConstructiveNode constructiveNode)
    {
        this.constructiveNodes.remove(constructiveNode);
    }

    public void removeAllConstructiveNodes() {
        this.constructiveNodes.clear();
    }

    public List<FunctionalZone> getBuildingConcernedByConstructiveNodeV2FunctionalZones() {

        final List<FunctionalZone> protectedVolumeFunctionalZones = new ArrayList<>();
        // Requires this element to be attached to a functional zone that belongs to a building.
        final Building building = getFunctionalZone().getBuilding();

        // Outside V2 mode the result is empty, so getConstructiveNodes then returns only the owned
        // nodes.
        if (ConstructiveNodeV2Services.isConstructiveNodeV2())
        {
            for (final FunctionalZone fz: building.getFunctionalZones()) {
                if (fz.areConstructiveNodesEnabled()) {
                    protectedVolumeFunctionalZones.add(fz);
                    // Side effect: every enabled zone that is collected gets default calculation
                    // attributes if it has none.
                    setDefaultValue(fz);
                }
            }
        }
		return protectedVolumeFunctionalZones;
	}

	/**
	 * Fills in only missing values: the application defaults to all units and the type defaults to
	 * conform nodes. Values already set are left unchanged.
	 */
	public void setDefaultValue(FunctionalZone fz) {
		if (fz.getAttributeValue(ElementAttributesExtend.CN_CALCULATION_APPLICATION)== null ) {
			fz.setAttributeValue(ElementAttributesExtend.CN_CALCULATION_APPLICATION,ElementAttributesExtend.CN_CALCULATION_APPLICATION_ALL_UPEB);
		}
		if (fz.getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE)== null ) {
			fz.setAttributeValue(ElementAttributes.CN_CALCULATION_TYPE,ElementAttributes.CN_CALCULATION_CONFORM_NODES);
		}
	}

    /**
     * Initialize the calculation application  attribute of all Functional Zones
     * which are part of the building according to the attribute of this functional zone.
     */
    public void propagateCalculationApplicationToSiblingInSameBuilding()
    {
    	boolean changeOccurred  = false;

        final IElementAttributes calculationApplication = getFunctionalZone().getAttributeValue(ElementAttributesExtend.CN_CALCULATION_APPLICATION, IElementAttributes.class);
        final Building building = getBuilding();
        // Per-unit application forces every protected volume in the building to the per-unit
        // calculation type.
        if (calculationApplication == ElementAttributesExtend.CN_CALCULATION_APPLICATION_PER_UPEB)
        {
            for (final ProtectedVolume pv : building.getProtectedVolumes())
            {
                pv.setAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, ElementAttributes.CN_CALCULATION_PER_UPEB);
            }
        }

        // Every other zone receives this zone's application value, even when that value is null.
        for (final FunctionalZone fz: building.getFunctionalZones()) {
            if (fz != getFunctionalZone())
            {
                fz.setAttributeValue(ElementAttributesExtend.CN_CALCULATION_APPLICATION, calculationApplication);
                changeOccurred = true;
            }
        }
        
        // changeOccurred is true only when the building has at least one other zone. Example:
        // zones A (this), B and C with A set to all-units. B and C receive all-units, then every
        // protected volume and B and C receive A's calculation type.
        if (changeOccurred && calculationApplication == ElementAttributesExtend.CN_CALCULATION_APPLICATION_ALL_UPEB)
        {
            propagateCalculationTypeToSiblingInSameBuilding();
        }
    }

    /**
     * Initialize the calculation type attribute of all Functional Zones and Protected Volumes
     * which are part of the building according to the attribute of this functional zone.
     */
    public void propagateCalculationTypeToSiblingInSameBuilding() {
        // Overwrites the value on every protected volume and every other zone, including with
        // null.
        final IElementAttributes calculationType = getFunctionalZone().getAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, IElementAttributes.class);
        final Building building = getBuilding();
        for (final ProtectedVolume pv : building.getProtectedVolumes())
        {
            pv.setAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, calculationType);
        }

        for (final FunctionalZone fz: building.getFunctionalZones()) {
            if (fz != getFunctionalZone())
            {
                fz.setAttributeValue(ElementAttributes.CN_CALCULATION_TYPE, calculationType);
            }
        }
    }

    @Override
    public Object doOperation(final Operation operation, Object... params) {

        final Object ret = super.doOperation(operation,params);
        // Applies the operation to owned nodes only, so nodes borrowed from sibling zones are not
        // processed here.
        doOperationOnCollection(operation, ret,getOwnConstructiveNodes());

        return ret;
    }
	public void afterParoiRemoved(final Paroi paroi) {
		// Walks the concerned list, so nodes owned by sibling zones that concern this zone also
		// drop the removed wall.
		getConstructiveNodes().forEach(
		    	acn -> acn.removeParoiEnvironment(paroi)
		    );
	}

    @Override
    public List<String> getAttachmentFields() {
        // Attachments are keyed on the name field. getName returns a fixed label from the message
        // bundle.
        return List.of("name");
    }

    @Override
    public String getJustificationName() {
        return justificationName;
    }

    @Override
    public void setJustificationName(final String justificationName) {
        this.justificationName = justificationName;
    }

}
