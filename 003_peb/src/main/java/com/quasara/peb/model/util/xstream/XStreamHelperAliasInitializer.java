/*
 * Registers XStream aliases in two steps: first the legacy set from
 * XStreamHelperLegacyInitializer, then the set from XStreamHelperInitializer.
 */
package com.quasara.peb.model.util.xstream;

import com.quasara.peb.model.util.xstream.converter.before1550.XStreamHelperLegacyInitializer;
import com.quasara.peb.model.util.xstream.converter.since1550.XStreamHelperInitializer;

/**
 * Encapsulates XStream alias registration.
 */
public class XStreamHelperAliasInitializer {

	public static void init() {

		/* Before 1550 */
		XStreamHelperLegacyInitializer.initAliasesBefore1550();

		/* Since 1550 */
		XStreamHelperInitializer.initAliases1550();
	}
}
