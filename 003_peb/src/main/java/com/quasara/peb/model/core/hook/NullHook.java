/*
 * Fallback hook for elements that have no attribute-specific rules: beforeSet and afterSet only
 * write a debug message, and afterSet still hands the change to notifyChildHandler.
 */
package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A NullHook for class that need not special behavior
 *
 */
public class NullHook extends Hook {

	private static final Logger log = LogManager.getLogger(NullHook.class);

	@Override
	public void beforeSet(final AbstractElement element, final IElementAttributes key, final Object value,
			final Source source) {
		log.debug("no hook");
	}

	@Override
	public void afterSet(final AbstractElement element, final IElementAttributes key, final Object value,
			final Source source) {
		log.debug("no hook");
		// The change is still forwarded even though this hook adds no logic of its own, so child
		// handlers keep seeing it.
		notifyChildHandler(element, key, value, source);
	}
}
