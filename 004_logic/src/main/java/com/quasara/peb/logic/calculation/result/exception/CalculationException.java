/*
 * Carries a calculation failure either as a plain message or wrapped around another throwable, so
 * callers handle both through one checked type.
 */
package com.quasara.peb.logic.calculation.result.exception;

/**
 * Checked exception thrown when a formula or a calculation adapter cannot produce a result. A
 * ValidationException raised inside a reflectively invoked formula travels as the cause.
 */
public class CalculationException extends Exception {

	public CalculationException(String msg) {
		super(msg);
	}

	public CalculationException(Throwable cause) {
		super(cause);
	}

}
