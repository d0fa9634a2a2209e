/*
 * An XmlValidationException subtype that carries only a message, so callers can catch it
 * separately.
 */
package com.quasara.peb.util.jaxb.validation;

public class InvalidXmlSignatureValidationException extends XmlValidationException {

	public InvalidXmlSignatureValidationException(String message) {
		super(message);
	}
	
}
