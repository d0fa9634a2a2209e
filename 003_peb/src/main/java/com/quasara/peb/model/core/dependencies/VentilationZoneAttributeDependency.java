/*
 * Decides which volume fields a ventilation zone shows, based on the structure view mode and the
 * building's VL construction type. The plain volume and the two protected volumes (new and
 * rebuilt) are mutually exclusive. All three stay hidden outside the mid/long view. The zone
 * contributes no named field entries.
 */
package com.quasara.peb.model.core.dependencies;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.EditorContext;
import com.quasara.peb.model.core.VentilationZone;
import com.quasara.peb.model.services.StructureViewMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Attribute dependency specific to the zones, the volume is only visible if it's not a VL building or a new VL building
 * @param <U> The entity type
 */

public class VentilationZoneAttributeDependency<U extends VentilationZone> extends AttributeDependency<VentilationZone> {

	public VentilationZoneAttributeDependency(VentilationZone element, EditorContext... icontext) {
		super(element, icontext);
	}

	@Override
	protected Map<IElementAttributes, Visibility> constructVisibilityMapKeys(VentilationZone element) {
		HashMap<IElementAttributes, Visibility> visibilityMap = new HashMap<>();
		
		StructureViewMode structureViewMode = element.getStructureViewMode();
		boolean isMidLong = structureViewMode.isMidLong();
		// Example: in mid/long view, a non-VL building, or a VL building whose construction type
		// is new, shows the plain volume. Any other VL type shows the new and rebuilt protected
		// volumes instead.
		visibilityMap.put(ElementAttributes.VOLUME, convertBooleanToVisible(isMidLong &&
			(!entity.isVL() ||
			entity.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class) == ElementAttributes.BUILDING_NEW_VL)));
		// A null construction type on a VL building is not equal to new, so it takes the
		// protected-volume branch.
		visibilityMap.put(ElementAttributesExtend.NEW_PROTECTED_VOLUME, convertBooleanToVisible(isMidLong && entity.isVL() &&
			entity.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class) != ElementAttributes.BUILDING_NEW_VL));
		visibilityMap.put(ElementAttributesExtend.REBUILT_PROTECTED_VOLUME, convertBooleanToVisible(isMidLong && entity.isVL() &&
			entity.getBuilding().getAttributeValue(ElementAttributes.CONSTRUCTION_TYPE_VL, ElementAttributes.class) != ElementAttributes.BUILDING_NEW_VL));
		
		return visibilityMap;
	}

	@Override
	protected Map<String, Visibility> constructVisibilityMapFields(VentilationZone element) {
		// Returns an empty map, so the zone itself sets no visibility for named fields.
		HashMap<String, Visibility> visibilityMap = new HashMap<>();
		
		return visibilityMap;
	}
}
