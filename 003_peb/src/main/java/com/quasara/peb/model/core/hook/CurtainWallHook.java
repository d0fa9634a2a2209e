package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.CurtainWall;

/**
 * hook de la class CurtainWall.
 *
 */
public class CurtainWallHook extends Hook<CurtainWall> {

	@Override
	public void afterSet(CurtainWall cw, IElementAttributes key, Object value, Source source) {
		// Only the direct Ucw method triggers this; other methods leave the wall's protection
		// setting as it is.
		if (key == ElementAttributes.PAROI_METHOD_UCW && value == ElementAttributes.UCW_U_DIRECT) {
			//on ramène la protection solaire et masques lointains en global lorsqu'on passe en ucw directement : on resoumet la modification pour écraser, et ça notifiera bien l'updatehandler de la paroi
			cw.getParoi().setAttribute(ElementAttributes.CALCULATION_PROTECTION_AND_SHADING, ElementAttributes.CALCULATION_PROTECTION_AND_SHADING_GLOBAL);
		}

		notifyChildHandler(cw, key, value, source);
	}

	@Override
	public <V> V getAttribute(CurtainWall element, IElementAttributes key, Class<V> type, Source source) {

		switch (key.getElementAttributesExtend()) {
			case Ug_OPERATIONAL:
				Double theta = element.getParoi().getAttributeValue(ElementAttributes.THETA, Double.class);
				// With no angle, or an angle of exactly 90, the operational Ug equals the stored
				// Ug. Any other angle uses the default lookup.
				if (theta == null || theta == 90) {
					return (V) element.getAttributeValue(ElementAttributes.Ug, Double.class);
				}
				break;
			default:
				break;
		}
		return super.getAttribute(element, key, type, source);

	}
}
