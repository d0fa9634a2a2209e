/*
 * Checked exception whose four constructors pass the message and cause unchanged to the Exception
 * superclass.
 */
package com.quasara.peb.util.file;

public class FileLockHandlerException extends Exception {
	public FileLockHandlerException() {
	}

	public FileLockHandlerException(String message) {
		super(message);
	}

	public FileLockHandlerException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileLockHandlerException(Throwable cause) {
		super(cause);
	}
}
