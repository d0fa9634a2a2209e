/*
 * Checked exception whose constructors forward an optional message and cause to Exception, so any
 * method throwing it must declare it.
 */
package com.quasara.peb.util.exception;

public class PebProjectHolderException extends Exception {
	public PebProjectHolderException() {
	}

	public PebProjectHolderException(String message) {
		super(message);
	}

	public PebProjectHolderException(String message, Throwable cause) {
		super(message, cause);
	}

	public PebProjectHolderException(Throwable cause) {
		super(cause);
	}
}
