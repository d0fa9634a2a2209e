/*
 * Checked exception that carries an optional message and cause; its four constructors pass these
 * on to Exception and add no state of their own.
 */
package com.quasara.peb.logic.calculation.result.exception;

public class NoCalculationApplicableException extends Exception {

	public NoCalculationApplicableException() {
		super();
	}
	
	public NoCalculationApplicableException(String msg) {
		super(msg);
	}

	public NoCalculationApplicableException(String msg, Throwable cause) {
		super(msg,cause);
	}
	
	public NoCalculationApplicableException(Throwable cause) {
		super(cause);
	}

}
