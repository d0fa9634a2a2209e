/*
 * Carries XML failures as an unchecked exception, with a message and, where there is one, the
 * underlying cause.
 */
package com.quasara.peb.logic.administrative.document.xml;

/**
 * Unchecked exception for XML building, parsing and date conversion failures.
 */
public class XmlException extends RuntimeException {

	public XmlException(String msg) {
		super(msg);
	}

	public XmlException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
