/*
 * Checked exception whose constructors forward an optional message and cause to Exception, so
 * callers must catch or declare it.
 */
package com.quasara.peb.util.file;

public class FileLoadSaveHandlerException extends Exception {
	public FileLoadSaveHandlerException() {
	}

	public FileLoadSaveHandlerException(String message) {
		super(message);
	}

	public FileLoadSaveHandlerException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileLoadSaveHandlerException(Throwable cause) {
		super(cause);
	}
}
