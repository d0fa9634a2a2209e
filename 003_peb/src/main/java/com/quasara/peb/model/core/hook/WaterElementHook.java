/*
 * Keeps segment lengths of water elements in step with the element's settings, then notifies child
 * handlers. When the type or the "length known" flag changes, segments of elements with unknown
 * lengths get a default length by type. That length is then propagated to duplicated elements. A
 * changed element count updates the group's duplicates under the 2017 systems rules and propagates
 * again.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Segment;
import com.quasara.peb.model.core.WaterElement;
import com.quasara.peb.model.services.systems.WaterElementService;
import com.quasara.peb.model.versionning.VersionDependantValues;

public class WaterElementHook extends Hook<WaterElement> {

	@Override
	public void afterSet(WaterElement waterElement, IElementAttributes key, Object value, Source source) {
		switch (key.getElementAttributes()) {
			case WATER_TYPE:
			case SEGMENT_LENGTH_KNOWN:
				for (Segment s : waterElement.getSegments()) {
					// Example: a kitchen sink with an unknown length sets every segment to 20.0,
					// and a bath sets 10.0. Other types, or a known length, leave the segments
					// unchanged.
					if (!waterElement.getAttributeValue(ElementAttributes.SEGMENT_LENGTH_KNOWN, Boolean.class)) {
						ElementAttributes waterType = waterElement.getAttributeValue(ElementAttributes.WATER_TYPE, ElementAttributes.class);
						if (waterType != null) {
							if (waterType == ElementAttributes.WATER_BATH) {
								s.setAttributeValue(ElementAttributes.SEGMENT_LENGTH_TO_WATER_ELEMENT, 10.0);
							}
							if (waterType == ElementAttributes.WATER_SINK || waterType == ElementAttributes.WATER_KITCHEN_SINK || waterType == ElementAttributes.WATER_OTHER) {
								s.setAttributeValue(ElementAttributes.SEGMENT_LENGTH_TO_WATER_ELEMENT, 20.0);
							}
						}
					}
				}
				// Propagation runs even when no default was written.
				WaterElementService.propagateSegmentLengthToDuplicatedElements(waterElement);
				break;
			default:
				break;
		}

		switch (key.getElementAttributesExtend()) {
			case AMOUNT_OF_ELEMENTS:
				if (VersionDependantValues.getInstance().isSystems2017()) {
					// The new value is cast to Integer and used as the new duplicate count.
					waterElement.getElementGroup().updateDuplicates((Integer) value);
				}
				// Propagation runs after updateDuplicates, so it covers the group as just updated.
				WaterElementService.propagateSegmentLengthToDuplicatedElements(waterElement);
				break;
		}

		notifyChildHandler(waterElement, key, value, source);
	}
}
