/*
 * Unchecked exception whose message is prefixed to state that the divider is zero.
 */
package com.quasara.peb.model.exceptions;

public class DivideByZeroException extends RuntimeException{

	public DivideByZeroException(String msg) {
		super("DIVIDER IS '0' : " + msg);
	}

}
