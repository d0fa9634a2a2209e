/*
 * Models a railing window component whose area, U values, length, psi value and border-fixing flag
 * are fields registered with the converter. getWindow looks through the paroi reached via
 * getParoi, and getAttachmentAttributes adds directly entered or border-related values to a copy
 * of the inherited list.
 */
package com.quasara.peb.model.libraries.elements;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AttachmentHolder;
import com.quasara.peb.model.core.ParoiType;
import com.quasara.peb.model.dao.IEntity;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;

public class Railing extends AbstractUserElement implements IEntity, WindowComponent, AttachmentHolder {

	// attributes

	// Railing
	@XStreamOmitField
	Double Ar;

	@XStreamOmitField
	Double Ur;

	@XStreamOmitField
	Double lp;

	@XStreamOmitField
	Double psi_p;
	
	/**
	 * When its attribute is true, getAttachmentAttributes lists Ur_DIRECT_VALUE if that attribute
	 * exists.
	 */
	@XStreamOmitField
	Boolean Ur_DIRECT;

	@XStreamOmitField // keeps the value shown as attachment
	Double Ur_DIRECT_VALUE;

	@XStreamOmitField
	Boolean IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED;
	
	
	
	@Override
	void initMapping() {
		converter.mapFieldAttributte(ElementAttributes.Ar);
		converter.mapFieldAttributte(ElementAttributes.Ur);
		converter.mapFieldAttributte(ElementAttributes.lp);
		converter.mapFieldAttributte(ElementAttributes.Ur_DIRECT);
		converter.mapFieldAttributte(ElementAttributes.psi_p);
		converter.mapFieldAttributte(ElementAttributes.Ur_DIRECT_VALUE);
		converter.mapFieldAttributte(ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED);
	}

	@Override
	public Window getWindow() {
		// Reads the type through getParoi instead of a stored paroi type and returns null when it
		// is not a Window.
		ParoiType type = getParoi().getType();
		if (type instanceof Window)
			return (Window) type;
		return null;
	}
	
	@Override
	public List<IElementAttributes> getEnabledWhenParoiInGroup() {
		List<IElementAttributes> toReturn = new ArrayList<>();
		for (IElementAttributes attr : getAttributes()) {
			if (attr.isEnabledWhenParoiInGroup()) {
				toReturn.add(attr);
			}
		}
		return toReturn;
	}

	@Override
	public List<IElementAttributes> getAttachmentAttributes() {
		// Copied so the additions below leave the inherited list untouched.
		List<IElementAttributes> attachmentAttributes = new ArrayList<>(super.getAttachmentAttributes());

		if(getAttributeBooleanValue(ElementAttributes.Ur_DIRECT)) {
			if (hasAttribute(ElementAttributes.Ur_DIRECT_VALUE)) {
				attachmentAttributes.add(ElementAttributes.Ur_DIRECT_VALUE);
			}
		}

		// psi_p is listed only when isRB() holds, the border-fixing flag is true and psi_p exists;
		// when isRB() is false it is never listed.
		if(isRB() && getAttributeBooleanValue(ElementAttributes.IS_FIXED_TO_BORDER_WITH_INTER_LESS_ISOLATED)){
			if (hasAttribute(ElementAttributes.psi_p)) {
				attachmentAttributes.add(ElementAttributes.psi_p);
			}
		}

		return attachmentAttributes;
	}
	
}
