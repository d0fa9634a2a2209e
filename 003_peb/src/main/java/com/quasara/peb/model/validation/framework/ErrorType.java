package com.quasara.peb.model.validation.framework;

/**
 * Various types of errors.
 * 
 *
 */
public enum ErrorType {
	/**
	 * default error type
	 */
	DEFAULT,
	/**
	 * error type for certificate establishment
	 */
	CERTIFICATE,
	/**
	 * error type for administrative procedures
	 */
	ADMINISTRATIVE,
	/**
	 * Container validators pair this with DEFAULT for failed exigence and zone calculation checks.
	 */
	RW_INITIAL_STAGE,
	/**
	 * error type for VVO 
	 */
	VVO,
	/**
	 * error type for VOS
	 */
	VOS,
	/**
	 * error type for infolabel
	 */
	INFOLABEL, IGNORE, WARNING
}
