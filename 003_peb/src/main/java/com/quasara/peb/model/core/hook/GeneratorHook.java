/*
 * Clears a generator's fuel type each time its generator type is set, so a fuel chosen under the
 * previous type is not kept. Every set, whatever its key, is then passed on to notifyChildHandler.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.libraries.systems.Generator;

public class GeneratorHook extends Hook<Generator> {

	@Override
	public void afterSet(Generator generator, IElementAttributes key, Object value, Source source) {
		switch (key.getElementAttributes()) {
		case GENERATOR_TYPE:
			generator.clearAttributeValue(ElementAttributes.GENERATOR_FUEL_TYPE);
			break;
		default:
			break;
		}
		notifyChildHandler(generator, key, value, source);
	}
}
