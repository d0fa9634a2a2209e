/*
 * Keeps a glass brick's dependent attributes in step after a set, then passes every set on to
 * notifyChildHandler. The default-Ugl flag, the joint-width-below-3-mm flag and the joint method
 * each drive another attribute.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.GlassBrick;
import com.quasara.peb.model.ref.ReferenceValueService;

public class GlassBrickHook extends Hook<GlassBrick> {

	@Override
	public void afterSet(GlassBrick element, IElementAttributes key, Object value, Source source) {

		switch (key.getElementAttributes()) {
		case PAROI_GLASS_BRICKS_UGL_DEFAULT:
			// The value must be a non-null Boolean, because it is unboxed in the if.
			Boolean choice = (Boolean) value;
			IElementAttributes ugl = ElementAttributes.PAROI_GLASS_BRICKS_UGL;
			if (choice) {
				// When true, the user's Ugl is dropped and replaced by AttributeHelper's default.
				// When false, Ugl is cleared so that a value can be entered.
				element.deleteUserValue(ugl);
				element.setAttributeValue(ugl, AttributeHelper.getDefaultValue(ugl), Source.ATTRIBUTE_DEPENDANCY);
			} else {
				element.clearAttributeValue(ugl);
			}
			break;
		case LAYER_JOINT_WIDTH_LOWER_THAN_3_MM:
			choice = (Boolean) value;
			if (choice) {
				// A joint under 3 mm forces the joint fraction's user value to 0. Setting the flag
				// to false leaves the fraction as it is.
				element.getValueHandler(ElementAttributes.LAYER_JOINT_FRACTION).setUserValue(0d);
			}
			break;
		case LAYER_JOINT_METHOD:
			if (value == ElementAttributes.LAYER_JOINT_METHOD_SIMPLIFIED_CALCUL) {
				// Only the simplified method takes the joint fraction from ReferenceValueService.
				// The other methods keep the current fraction.
				element.setAttributeValue(ElementAttributes.LAYER_JOINT_FRACTION, ReferenceValueService.getReferenceValue(element, ElementAttributes.LAYER_JOINT_FRACTION));
			}
			break;
		default:
			break;

		}

		notifyChildHandler(element, key, value, source);
	}
}
