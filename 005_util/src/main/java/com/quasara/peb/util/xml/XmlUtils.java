/*
 * Builds XML parsers that refuse DOCTYPE declarations and external entities. It offers a
 * namespace-aware DOM parse of a file, a DOM factory also used by XPathReader, and a StAX scan
 * that stops at the first matching element instead of building a tree.
 */
package com.quasara.peb.util.xml;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XML parsing helpers. External DTDs and entities are never resolved.
 */
public class XmlUtils {

	private static final Logger log = LogManager.getLogger(XmlUtils.class);

	private XmlUtils() {
	}

	/**
	 * Parses the file into a namespace-aware DOM document, as XML signature checks need.
	 */
	public static Document getDocument(File xmlFile) throws IOException, SAXException, ParserConfigurationException {
		// A DOCTYPE anywhere in the file makes parse throw SAXException.
		return newDocumentBuilderFactory(true).newDocumentBuilder().parse(xmlFile);
	}

	static DocumentBuilderFactory newDocumentBuilderFactory(boolean namespaceAware) throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(namespaceAware);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		// A DOCTYPE becomes a fatal error, which shuts out all entity definitions; a parser that
		// does not know this feature makes setFeature throw ParserConfigurationException.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		return factory;
	}

	/**
	 * Streams through the XML until the first element named tagName and returns its trimmed text,
	 * so large project files are not read whole. Returns null when the tag is absent or the text
	 * is not well-formed XML.
	 */
	public static String readXmlVersionTag(String xml, String tagName) {
		if (xml == null) {
			return null;
		}
		XMLInputFactory factory = XMLInputFactory.newFactory();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader reader = null;
		try {
			reader = factory.createXMLStreamReader(new StringReader(xml));
			while (reader.hasNext()) {
				// Only the local name is compared, so the tag matches in any namespace; for
				// "<p><version> 15.5 </version></p>" and "version" the result is "15.5".
				if (reader.next() == XMLStreamConstants.START_ELEMENT && tagName.equals(reader.getLocalName())) {
					// An element holding child elements makes getElementText throw, which is
					// logged and gives null.
					return reader.getElementText().trim();
				}
			}
		} catch (XMLStreamException e) {
			log.warn("Could not read tag [{}] from XML: {}", tagName, e.getMessage());
		} finally {
			if (reader != null) {
				try {
					// Runs on every path, including the early return; a close failure is only
					// logged at debug level.
					reader.close();
				} catch (XMLStreamException e) {
					log.debug(e.getMessage());
				}
			}
		}
		return null;
	}
}
