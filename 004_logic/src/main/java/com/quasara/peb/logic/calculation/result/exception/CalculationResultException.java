/*
 * Signals with a message only that a result structure could not be built; unlike
 * CalculationException it has no constructor that takes a cause.
 */
package com.quasara.peb.logic.calculation.result.exception;

/**
 * Checked exception thrown when the calculation result structure cannot be built (missing
 * project, null result, empty structure).
 */
public class CalculationResultException extends Exception {

	public CalculationResultException(String msg) {
		super(msg);
	}

}
