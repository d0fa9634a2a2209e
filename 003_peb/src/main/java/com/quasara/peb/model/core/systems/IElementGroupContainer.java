/*
 * Contract for an element that owns an element group. Change notifications from children rebuild
 * the group's duplicates, and the display name shows how many elements the group's original stands
 * for.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.attr.ElementAttributesExtend;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.core.IChildObserver;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.core.IElementGroup;
import com.quasara.peb.model.core.Paroi;
import com.quasara.peb.util.GlobalValues;

import java.util.List;

public interface IElementGroupContainer<T extends IElement> extends IElement, IChildObserver {
	IElementGroup<T> getElementGroup();

	default List<T> getElementsFromGroup() {
		return getElementGroup().getElementsInGroup();
	}

	@Override
	default void notifyChildChanged(AbstractElement element, IElementAttributes key, Object value, Source source) {
		// An attribute change rebuilds duplicates unless it comes from this same element with a
		// non-null key, so changes from children and keyless changes always rebuild.
		if (!this.equals(element) || key == null) {
			getElementGroup().recreateDuplicates();
		}
	}

	@Override
	default void notifyChildChanged(AbstractElement element, String field, Object value, Source source) {
		// Any field-name change rebuilds duplicates, with no filtering on the sender.
		getElementGroup().recreateDuplicates();
	}

	/*
	 * Return name with (xN) where N is the number of original elements. This
	 * method should be overridden if this element have a different name attribute
	 * in order to show the correct name.
	 */
	@Override
	default String getDisplayName() {
		String originalName = getName();
		// The count suffix is added only outside any IElementGroup context holder and when this is
		// not itself a grouped element; the count is read from the group's original.
		if (getOneContextHolder(IElementGroup.class) == null && !isGroupedElement()) {
			Integer amountOfElements = getElementGroup().getOriginal().getAttributeValue(ElementAttributesExtend.AMOUNT_OF_ELEMENTS, Integer.class);
			if (amountOfElements > 1) {
				// With a name of "Wall" and an amount of 3, a Paroi gives "Wall 1 (3x)" in debug
				// mode and "Wall (3x)" otherwise. An amount of 1 returns the plain name.
				if (this instanceof Paroi) {
					return originalName.concat(GlobalValues.isDebug ? " 1" : "").concat(" (").concat(amountOfElements.toString()).concat("x)");
				} else
					return originalName.concat(" (").concat(amountOfElements.toString()).concat("x)");
			}
		}
		return originalName;
	}


}
