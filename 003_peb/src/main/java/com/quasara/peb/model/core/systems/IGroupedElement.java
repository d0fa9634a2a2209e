/*
 * Contract for a copy within an element group. Attribute reads go to the original, and
 * isGroupedElement is true.
 */
package com.quasara.peb.model.core.systems;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.services.ServiceOptions;

public interface IGroupedElement<U extends IElement> extends IElement {

	U getOriginal();

	default String getGroupedElementName() {
		// The number is the position in the original's group plus 2. For an original named
		// "Boiler", the entry at index 0 is "Boiler 2"; one not found in the group gets index -1
		// and becomes "Boiler 1".
		if (getOriginal() instanceof IElementGroupContainer) {
			return getOriginal().getName()
					+ " "
					+ (
							((IElementGroupContainer) getOriginal()).getElementGroup().getElementsInGroup().indexOf(this)
									+ 2
					);
		} else {
			throw new IllegalStateException("original doesn't have the correct type");
		}
	}

	@Override
	default <T> T getAttributeValue(IElementAttributes key, final Class<T> type) {
		// All three attribute reads delegate, so a grouped copy has no attribute values of its
		// own.
		return getOriginal().getAttributeValue(key, type);
	}

	@Override
	default Object getAttributeValue(IElementAttributes key) {
		return getOriginal().getAttributeValue(key);
	}

	@Override
	default <T> T getAttributeValueWithException(IElementAttributes key, final Class<T> type, String formula,
			ServiceOptions... serviceOptions) {
		return getOriginal().getAttributeValueWithException(key, type, formula, serviceOptions);
	}

	@Override
	default boolean isGroupedElement() {
		return true;
	}

}
