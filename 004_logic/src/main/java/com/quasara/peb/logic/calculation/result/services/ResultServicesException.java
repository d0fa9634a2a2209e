package com.quasara.peb.logic.calculation.result.services;

/**
 * The <code>ResultServicesException</code> class handles the exceptions during the result services.
 */
public class ResultServicesException extends Exception {

	/**
	 * Checked exception. updateResults wraps calculation and unexpected failures in it, keeping
	 * the original as the cause.
	 */
	public ResultServicesException() {
		super();
	}
	
	public ResultServicesException(String msg) {
		super(msg);
	}

	public ResultServicesException(String msg, Throwable cause) {
		super(msg,cause);
	}
	
	public ResultServicesException(Throwable cause) {
		super(cause);
	}

}
