/*
 * Read hook for openings. The 10 Pa design flag is forced to false when the service reports that
 * such an opening is not possible. Attributes flagged for ventilation rounding return the value
 * rounded by SystemServices when one is produced.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.AttributeServices;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.openingsVentilation.Opening;
import com.quasara.peb.model.services.systems.SystemServices;

public class OpeningHook<T extends Opening> extends Hook<T> {

	@Override
	public <V> V getAttribute(T element, IElementAttributes key, Class<V> type, Source source) {

		switch (key.getElementAttributes()) {
		case OPENING_DESIGNED_10PA:
			if (!element.getService().isPossible10PaOpening()) {
				return (V) Boolean.FALSE;
			}
			break;

		default:
			break;
		}

		if (AttributeServices.isAttributeToBeRoundedForVentilation(key)) {
			Double aDouble = SystemServices.roundAttributeForVentilation(element, key, type, source);
			// A null result from the rounding falls back to the normal lookup.
			if (aDouble != null) {
				return (V) aDouble;
			}
		}

		return super.getAttribute(element, key, type, source);
	}
}
