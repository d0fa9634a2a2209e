/*
 * Registers the PEB XStream converters with XStreamHelper: first the AttributesConverter used for
 * Attributes values, then the legacy converters set up by XStreamHelperLegacyInitializer.
 */
package com.quasara.peb.model.util.xstream;

import com.quasara.peb.model.util.xstream.converter.AttributesConverter;
import com.quasara.peb.model.util.xstream.converter.before1550.XStreamHelperLegacyInitializer;
import com.quasara.peb.util.xstream.XStreamHelper;

/**
 * Encapsulates XStream converters registration.
 */
public class XStreamConverterInitializer {

	/**
	 * Registers all PEB specific converters.
	 */
	public static void init() {
		XStreamHelper.registerAttributesConverter(new AttributesConverter());

		/* Before 1550 */
		XStreamHelperLegacyInitializer.registerConvertersBefore1550();
	}
}
