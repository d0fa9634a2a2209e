/*
 * Unchecked exception that carries an HTTP status beside the message. The cause constructor always
 * sets the code to 0, so a code of 0 marks a call that got no answer.
 */
package com.quasara.peb.services.rest;

/**
 * Failure of a REST call: the message is the body the server answered (often an error key or an
 * XML error document) and the code its HTTP status, or 0 when no answer was received.
 */
public class RestException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int code;

	public RestException(String message, int code) {
		super(message);
		this.code = code;
	}

	public RestException(String message, Throwable cause) {
		super(message, cause);
		this.code = 0;
	}

	public int getCode() {
		return code;
	}
}
