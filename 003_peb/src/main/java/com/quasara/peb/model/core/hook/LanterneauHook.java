/*
 * For skylights, replaces the operational U value with a specific value derived from the Utp
 * attribute when the inherited translucent-element rule says so. Every other key, and the case
 * where the rule does not apply, goes to the translucent-element hook.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.elements.Lanterneau;

public class LanterneauHook extends TranslucidElementHook<Lanterneau> {

	@SuppressWarnings("unchecked")
	@Override
	public <V> V getAttribute(Lanterneau element, IElementAttributes key, Class<V> type, Source source) {

		switch (key.getElementAttributesExtend()) {
		case Utp_OPERATIONAL:
			if (shouldReturnSomethingSpecificForUOperational(element)) {
				return (V) getSpecificValueForUOperational(element, ElementAttributes.Utp);
			}
		default:
			break;
		}

		return super.getAttribute(element, key, type, source);
	}

}
