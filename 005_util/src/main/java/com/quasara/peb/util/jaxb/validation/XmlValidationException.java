/*
 * Checked exception built either from a message or by wrapping an underlying cause.
 */
package com.quasara.peb.util.jaxb.validation;

/**
 * Checked exception for an XML document that fails schema or signature validation.
 */
public class XmlValidationException extends Exception {

	public XmlValidationException(String message) {
		super(message);
	}

	public XmlValidationException(Throwable cause) {
		super(cause);
	}
}
