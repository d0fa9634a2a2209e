/*
 * Each constant holds the class path location of one schema. getSchema loads and compiles that
 * schema with a new W3C XML Schema factory on every call. It turns a missing file or an unreadable
 * schema into an IllegalStateException.
 */
package com.quasara.peb.adapter;

import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * XML schemas of the Flemish EPB messages, read from the class path root.
 */
public enum SchemaName {

	/** Start declaration (startverklaring) message. */
	EPBSTARTVERKLARINGBERICHT("/EPBStartverklaringBericht.xsd"),
	/** EPB declaration (aangifte) message. */
	EPBAANGIFTEBERICHT("/EPBAangifteBericht.xsd");

	private final String path;

	SchemaName(String path) {
		this.path = path;
	}

	/**
	 * Builds the schema; imported and included schemas resolve relative to it.
	 *
	 * @throws IllegalStateException when the schema file is missing or cannot be read
	 */
	public static Schema getSchema(SchemaName schemaName) {
		// The leading slash makes the path absolute, so it resolves from the class path root and
		// not from this package.
		URL url = SchemaName.class.getResource(schemaName.path);
		if (url == null) {
			throw new IllegalStateException("XML schema not found: " + schemaName.path);
		}
		try {
			// The schema is built from its URL rather than from a stream, which gives relative
			// imports and includes a base location.
			return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(url);
		} catch (SAXException e) {
			throw new IllegalStateException("XML schema cannot be read: " + schemaName.path, e);
		}
	}
}
