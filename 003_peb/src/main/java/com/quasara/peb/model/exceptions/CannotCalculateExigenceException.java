/*
 * Unchecked exception for an exigence that cannot be calculated; it can carry the element
 * attribute involved, which getAttribute returns as null when the message-only constructor was
 * used.
 */
package com.quasara.peb.model.exceptions;

import com.quasara.peb.model.attr.IElementAttributes;

public class CannotCalculateExigenceException extends RuntimeException{
	private IElementAttributes attribute;
	public CannotCalculateExigenceException(String message) {
		super(message);
	}

	public CannotCalculateExigenceException(String message, IElementAttributes key) {
		super(message);
		this.attribute = key;
	}

	public IElementAttributes getAttribute() {
		return attribute;
	}
}
