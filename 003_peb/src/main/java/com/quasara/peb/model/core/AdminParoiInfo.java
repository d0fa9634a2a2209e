/*
 * Wraps a Paroi as an element for an administrative listing, exposing its type, a display name and
 * per-attribute impact text; the impact values are read from this wrapper's own attributes, not
 * from the Paroi.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.util.Messages;

public class AdminParoiInfo extends AbstractElement {
	
	private final Paroi paroi;
	
	public AdminParoiInfo(Paroi paroi) {
		this.paroi = paroi;
	}
	
	public String getType() {
		return this.paroi.getTypeOf().toString();
	}
	
	@Override
	public String getName() {
		String s = this.paroi.getName();
		if (getParoi().getParoiTypeGroup() != null) {
			// E.g. paroi "W1" in group G shows as "W1 [G]".
			s = s + " " + "[" + this.paroi.getParoiTypeGroup() + "]";
		}
		return s;
	}

	public String getImpact(String attribute) {
		// Only a paroi in progress has an impact: the attribute is looked up by name, a set
		// Boolean gives localized yes or no, an unset one "?", and any other state "-".
		if(getAttributeValue(ElementAttributesExtend.PAROI_STATE, ElementAttributesExtend.class) != null 
				&& getAttributeValue(ElementAttributesExtend.PAROI_STATE, ElementAttributesExtend.class) == ElementAttributesExtend.PAROI_STATE_IN_PROGRESS) {
			IElementAttributes elementAttributes = AttributeHelper.valueOf(attribute);
			Boolean attribValue = getAttributeValue(elementAttributes, Boolean.class); 
			if(attribValue != null) {
				return attribValue ? Messages.getString("yes") : Messages.getString("no");
			}else {
				return "?";
			}
		}else {
			return "-";
		}
	}

	public Paroi getParoi() {
		return paroi;
	}

}
