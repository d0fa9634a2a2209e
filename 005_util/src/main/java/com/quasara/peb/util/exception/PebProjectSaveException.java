/*
 * Extends IOException, so handlers for I/O errors also catch it, and they can read its error code
 * when it is this type.
 */
package com.quasara.peb.util.exception;

import java.io.IOException;

/**
 * I/O failure raised when a project file cannot be written or moved in place. It carries a message
 * key (error code) that callers show to the user.
 */
public class PebProjectSaveException extends IOException {

	private final String errorCode;

	public PebProjectSaveException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
