/*
 * Checked exception with the four usual constructors for an optional message and cause, so callers
 * must catch or declare it.
 */
package com.quasara.peb.util.exception;

public class FileReadOnlyException extends Exception {
	public FileReadOnlyException() {
	}

	public FileReadOnlyException(String message) {
		super(message);
	}

	public FileReadOnlyException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileReadOnlyException(Throwable cause) {
		super(cause);
	}
}
