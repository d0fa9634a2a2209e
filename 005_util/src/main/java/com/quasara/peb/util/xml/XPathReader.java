/*
 * Parses an XML string once into a DOM document and runs XPath queries on it, returning the text
 * under each matched node; parse failures and bad expressions are logged, not thrown.
 */
package com.quasara.peb.util.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Evaluates XPath expressions on an XML text. Text that is not XML gives a reader that matches
 * nothing.
 */
public class XPathReader {

	private static final Logger log = LogManager.getLogger(XPathReader.class);

	/**
	 * Null when parsing failed; every query then returns an empty list.
	 */
	private Document document;

	public XPathReader(String xml, boolean namespaceAware) {
		try {
			this.document = XmlUtils.newDocumentBuilderFactory(namespaceAware).newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			log.warn("Content is not readable XML: {}", e.getMessage());
		}
	}

	/**
	 * For each node matched by the expression, in document order, returns the value of its first
	 * child (the text of an element). Nodes without children are skipped.
	 */
	public List<String> getFirstChildValue(String expression) {
		List<String> values = new ArrayList<>();
		if (document == null) {
			return values;
		}
		try {
			// The expression must select nodes; one yielding a string or number throws
			// XPathExpressionException, which is logged below, and the list stays empty.
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(expression, document, XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++) {
				Node firstChild = nodes.item(i).getFirstChild();
				if (firstChild != null) {
					// For <a>x<b/>y</a> only "x" is taken; if the first child is an element, its
					// node value null is added.
					values.add(firstChild.getNodeValue());
				}
			}
		} catch (XPathExpressionException e) {
			log.error("Invalid XPath expression [{}]", expression, e);
		}
		return values;
	}
}
