/*
 * Unchecked exception built from a message only, so throwing it needs no declaration.
 */
package com.quasara.peb.util.exception;

public class UnsupportedPebVersion extends RuntimeException {
	public UnsupportedPebVersion(String s) {
		super(s);
	}
}
