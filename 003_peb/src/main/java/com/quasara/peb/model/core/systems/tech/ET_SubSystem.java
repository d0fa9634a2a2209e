/*
 * Base class for the technical subsystems. It builds its converter lazily on the first request and
 * then calls initMapping, which does nothing by default. It reports no justification attributes
 * unless a subclass overrides that method.
 */
package com.quasara.peb.model.core.systems.tech;

import com.quasara.peb.model.IConverter;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.systems.AbstractSystem;

import java.util.ArrayList;
import java.util.List;

public abstract class ET_SubSystem extends AbstractSystem {

	@Override
	public void initMapping() {
	}

	@Override
	public IConverter getConverter() {
		if (converter == null) {
			converter = new Converter(this);
			// Runs only once, right after the converter is first assigned, so the mapping has the
			// converter available.
			initMapping();
		}
		return converter;
	}

	public List<IElementAttributes> getJustificationAttributes() {
		return new ArrayList<>();
	}
}
