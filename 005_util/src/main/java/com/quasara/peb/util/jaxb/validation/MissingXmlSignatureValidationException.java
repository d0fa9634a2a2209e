/*
 * An XmlValidationException subtype that carries only a message, so callers can catch it
 * separately.
 */
package com.quasara.peb.util.jaxb.validation;

public class MissingXmlSignatureValidationException extends XmlValidationException {

	public MissingXmlSignatureValidationException(String message) {
		super(message);
	}
	
}
