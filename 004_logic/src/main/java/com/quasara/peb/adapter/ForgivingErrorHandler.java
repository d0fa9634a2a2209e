/*
 * Given to a parser or schema validator so that warnings and validity errors are only logged, with
 * their line and column, and processing goes on; a fatal error ends it.
 */
package com.quasara.peb.adapter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Schema validation handler that only logs warnings and validity errors, so a document that does
 * not fully follow its schema is still accepted. A fatal error (not well-formed XML) is rethrown.
 */
public class ForgivingErrorHandler implements ErrorHandler {

	private static final Logger log = LogManager.getLogger(ForgivingErrorHandler.class);

	@Override
	public void warning(SAXParseException exception) {
		log.warn("XML validation warning at line {}, column {}: {}", exception.getLineNumber(), exception.getColumnNumber(), exception.getMessage());
	}

	@Override
	public void error(SAXParseException exception) {
		// Returning without a throw lets validation continue past a violation, so every violation
		// in a document gets logged.
		log.error("XML validation error at line {}, column {}: {}", exception.getLineNumber(), exception.getColumnNumber(), exception.getMessage());
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		// Rethrows the same exception, so the parse or validate call that reported it fails with
		// it.
		throw exception;
	}
}
