/*
 * Deep-copies an object graph through XML: an XStream built with registerHibernateConverters
 * writes it, and a second XStream built without that call reads the text back into new objects.
 */
package com.quasara.peb.util;

import com.quasara.peb.util.xstream.XStreamBuilder;
import com.thoughtworks.xstream.XStream;

public class DeepCopy {

	@SuppressWarnings("unchecked")
	public static <T> T deepCopyObject(T object) {
		// copy by serializing to XML and reading it back
		XStream xstreamOut = new XStreamBuilder().registerHibernateConverters().build();
		String xml = xstreamOut.toXML(object);
		XStream xstreamIn = new XStreamBuilder().build();
		Object copy = xstreamIn.fromXML(xml);

		return (T) copy;
	}
}
