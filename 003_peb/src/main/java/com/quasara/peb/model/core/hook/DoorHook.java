/*
 * Keeps a Door's solar-shadow flag, opaque flag and layer list consistent after each attribute
 * change, and adjusts one read. afterSet makes PAROI_SOLAR_SHADOW_IMPACT_CACLULATED and
 * DOOR_OR_PORTAL_OPAQUE exclusive, then reshapes the layers from the resulting flags and U_DIRECT,
 * refreshes the editor context and notifies child handlers. getAttribute answers Ug_OPERATIONAL
 * with Ug when the paroi's THETA is missing or 90.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.Door;
import com.quasara.peb.model.libraries.elements.DoorLayer;
import com.quasara.peb.model.libraries.elements.Glass;
import com.quasara.peb.model.services.AttributeAndFieldActions;
import com.quasara.peb.model.util.EditorContextHandler;

public class DoorHook extends Hook<Door>{

	@Override
	public void afterSet(Door door, IElementAttributes key, Object value, Source source) {
		if (key == ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED) {
			// Turning the shadow calculation on forces opaque off. Turning it off resets the
			// paroi's CALCUL_TYPE_ENSOLEILLEMENT to DEFAULT_VALUE through a transaction tagged
			// ATTRIBUTE_DEPENDANCY.
			if ((boolean) value == true) {
				door.setAttributeValue(ElementAttributes.DOOR_OR_PORTAL_OPAQUE, false);
			} else {
				AttributeAndFieldActions.setAttributeWithTransaction(door.getParoi(),
						ElementAttributes.CALCUL_TYPE_ENSOLEILLEMENT, ElementAttributes.DEFAULT_VALUE,
						Source.ATTRIBUTE_DEPENDANCY);
			}
		}
		if (key == ElementAttributes.DOOR_OR_PORTAL_OPAQUE && ((boolean) value == true)) {
			door.setAttributeValue(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, false);
		}
		 
		// Both flags are read after the changes above, so the layer rules use the updated values;
		// they are unboxed below and must be non-null.
		Boolean solarShadowCaclulated = door.getAttributeValue(ElementAttributes.PAROI_SOLAR_SHADOW_IMPACT_CACLULATED, Boolean.class);
		Boolean isDoorOrPortalOpaque = door.getAttributeValue(ElementAttributes.DOOR_OR_PORTAL_OPAQUE, Boolean.class);
		if(!door.getAttributeBooleanValue(ElementAttributes.U_DIRECT)) {
			if(isDoorOrPortalOpaque) {
				door.getDoorLayers().clear();
			}
			else {
				// A door that is neither direct nor opaque keeps at least one layer, and its first
				// layer carries a Glass only while the shadow calculation is on.
				if (door.getDoorLayers().size() == 0) {
					door.addDoorLayer(new DoorLayer());
				}
				if (solarShadowCaclulated) {
				  if (door.getDoorLayers().get(0).getGlass() == null) {
				    door.getDoorLayers().get(0).setGlass(new Glass());
				  }
				} else {
				  door.getDoorLayers().get(0).setGlass(null);
				}
			}
		}
		else{
			door.getDoorLayers().clear();
		}
		EditorContextHandler.refreshContext();
		notifyChildHandler(door, key, value, source);
	}
	
	@Override
	public <V> V getAttribute(Door element, IElementAttributes key, Class<V> type, Source source) {
		switch (key.getElementAttributesExtend()) {
		case Ug_OPERATIONAL:
			Double theta = element.getParoi().getAttributeValue(ElementAttributes.THETA, Double.class);
			// For example, a THETA that is null or 90.0 returns Ug directly, while a THETA of 45
			// falls through to the base lookup.
			if (theta == null || theta.doubleValue() == 90) {
				return (V) element.getAttributeValue(ElementAttributes.Ug, Double.class);
			}
			break;
		default:
			break;
		}
		return super.getAttribute(element, key, type, source);
	}
}
