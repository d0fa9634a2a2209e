/*
 * Aligns each attribute's reference value on an element with the library default from
 * AttributeHelper, marking it STATIC. executeOnce first adds any missing attributes, then runs
 * setReferenceValue over a snapshot of the attribute list. setReferenceValue is public and static,
 * so a single attribute can be refreshed without running the whole operation.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.attr.ValueHandler;
import com.quasara.peb.model.core.AbstractElement;

import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Set the reference to the value
 *
 */
public class OperationAttributesReferenceValue extends OperationUnique implements OperationMandatory {
	private static Logger log = LogManager.getLogger(OperationAttributesReferenceValue.class);
	

	@Override
	public Object executeOnce(IContextHolder element, Object... params) {
		// Elements that are not an AbstractElement are left untouched, and null is still returned.
		if (element instanceof AbstractElement ae) {
			ae.addMissingAttribute();
			// The loop runs over a copy taken after addMissingAttribute, so changes to the live
			// attribute list do not disturb it.
			for (IElementAttributes key : new ArrayList<>(ae.getAttributes())) {

				setReferenceValue(element, ae, key);
			
			}
		}
		return null;
	}

	
	/**
	 * Set reference value by using the default value of the library
	 * @param element
	 * @param ae
	 * @param key
	 */
	public static void setReferenceValue(IContextHolder element, AbstractElement ae, IElementAttributes key) {
		ValueHandler vh = ae.getValueHandler(key);
		// With no library default there is nothing to copy, so the handler is left as it is, even
		// when its reference value is null.
		if (AttributeHelper.getDefaultValue(key) == null) {
			return;
		}
		
		// && binds tighter than ||, so the update happens when there is no reference value, or
		// when the source is STATIC and the value differs from the default; a reference value from
		// another source is kept.
		if (vh.getReferenceValue() == null || vh.getSource() == Source.STATIC && !vh.getReferenceValue().equals(AttributeHelper.getDefaultValue(key)) ) {
			log.info("{} : The reference value of [{}] is updated from [{}] to [{}]", element, key, vh.getReferenceValue(), AttributeHelper.getDefaultValue(key));
			vh.setReferenceValue(AttributeHelper.getDefaultValue(key), Source.STATIC);
		}
	}
}
