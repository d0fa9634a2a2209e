/*
 * Keeps a ParoiTypeGroup in step with its members. A new area on a Lanterneau group is pushed to
 * the type, as both AREA and AREA_LANTERNEAU, and to every Paroi in the group before the change is
 * forwarded. The theta range and the heat-flow direction are read from the group's first Paroi.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.model.core.ParoiTypeGroup;
import com.quasara.peb.model.libraries.elements.Lanterneau;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ParoiTypeGroupHook extends Hook<ParoiTypeGroup> {
	private static Logger log = LogManager.getLogger(ParoiTypeGroupHook.class);

	@Override
	public void afterSet(ParoiTypeGroup paroiTypeGroup, IElementAttributes key, Object value, Source source) {
		switch (key.getElementAttributes()) {
			case AREA:
				if (paroiTypeGroup.getType() instanceof Lanterneau) {
					paroiTypeGroup.getType().setAttributeValue(ElementAttributes.AREA, value);
					paroiTypeGroup.getType().setAttributeValue(ElementAttributesExtend.AREA_LANTERNEAU, value);
					((Lanterneau) paroiTypeGroup.getType()).notifyChildChanged(paroiTypeGroup.getType(),
							ElementAttributesExtend.AREA_LANTERNEAU, null, null);
					// Each member Paroi receives the same area, so for a Lanterneau the group, its
					// type and all its parois share one value.
					for (Paroi paroi : paroiTypeGroup.getParoisList()) {
						paroi.setAttributeValue(ElementAttributes.AREA, value);
					}
				}
				break;
			default:
				break;
		}
		notifyChildHandler(paroiTypeGroup, key, value, source);
	}

	@Override
	public <V> V getAttribute(ParoiTypeGroup element, IElementAttributes key, Class<V> type, Source source) {
		switch (key.getElementAttributes()) {
			case THETA_RANGE:
			case LAYER_HEAT_FLOW_DIRECTION:
				// The first Paroi answers for the whole group, so the group must hold at least one
				// Paroi when these two keys are read.
				return (V) element.getParois().get(0).getAttributeValue(key, ElementAttributes.class);
			default:
				break;
		}

		return super.getAttribute(element, key, type, source);
	}

}
