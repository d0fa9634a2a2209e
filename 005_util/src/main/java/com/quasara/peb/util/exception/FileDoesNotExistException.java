/*
 * Checked exception holding only a message, so callers must catch or declare it.
 */
package com.quasara.peb.util.exception;

/**
 * Checked exception, raised when a project file to open or save is not on disk.
 */
public class FileDoesNotExistException extends Exception {
	public FileDoesNotExistException(String message) {
		super(message);
	}
}
