/*
 * Checked exception with empty, message, message-and-cause and cause-only constructors, each
 * passing straight through to Exception.
 */
package com.quasara.peb.util.file;

public class FileCheckSumHandlerException extends Exception {
	public FileCheckSumHandlerException() {
	}

	public FileCheckSumHandlerException(String message) {
		super(message);
	}

	public FileCheckSumHandlerException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileCheckSumHandlerException(Throwable cause) {
		super(cause);
	}
}
